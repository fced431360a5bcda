/*
 * Writes log messages to the platform log and copies each one to an optional listener.
 */
package app.logging;

import android.util.Log;

public class AndroidLogger implements Logger {

    /**
     * When false, nothing is written and the listener is not called.
     */
    private final boolean enabled;
    private SymbolFactory listener;

    public AndroidLogger(boolean debugEnabled, boolean enabled) {
        this.debugEnabled = debugEnabled;
        this.enabled = enabled;
    }

    /**
     * Only gates the platform debug output; the listener still receives debug messages.
     */
    private final boolean debugEnabled;

    @Override
    public void warn(String tag, String msg, Throwable throwable) {
        log(LogLevel.WARN, tag, msg, throwable);
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        log(LogLevel.ERROR, tag, msg, throwable);
    }

    public void setListener(SymbolFactory listener) {
        this.listener = listener;
    }

    @Override
    public void debug(String tag, String msg, Throwable throwable) {
        log(LogLevel.DEBUG, tag, msg, throwable);
    }

    private void log(LogLevel logLevel, String tag, String msg, Throwable throwable) {
        if (!enabled) {
            return;
        }
        // Example: tag "Net" and msg "timeout" become "Net : timeout", and every message shares
        // one fixed platform tag.
        msg = tag + " : " + msg;
        switch (logLevel) {
            case ERROR:
                Log.e("Helpshift", msg, throwable);
                break;
            case WARN:
                Log.w("Helpshift", msg, throwable);
                break;
            case DEBUG:
                if (debugEnabled) {
                    Log.d("Helpshift", msg, throwable);
                }
                break;
        }

        // The listener receives the message with its tag already prefixed, together with its
        // level.
        if (listener != null) {
            listener.onLog("Helpshift", msg, throwable, logLevel);
        }
    }
}
