/*
 * Maps web console messages onto AppLog levels, using the source id as the tag.
 */
package app.logging;

import android.webkit.ConsoleMessage;

public class ConsoleMessageForwarder {

    public static void logConsoleMessage(ConsoleMessage.MessageLevel level, String sourceId, String message) {
        // A missing level is treated as debug.
        if (level == null) {
            AppLog.debug(sourceId, message);
        } else {
            switch (level) {
                // TIP and LOG both go to debug.
                case TIP:
                case LOG:
                    AppLog.debug(sourceId, message);
                    break;
                case WARNING:
                    AppLog.warn(sourceId, message);
                    break;
                case ERROR:
                    AppLog.error(sourceId, message);
                    break;
                // Any other level, such as DEBUG, also goes to debug.
                default:
                    AppLog.debug(sourceId, message);
            }
        }
    }
}
