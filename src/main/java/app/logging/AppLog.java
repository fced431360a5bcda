/*
 * Static front for a single shared Logger.
 */
package app.logging;

public class AppLog {

    /**
     * Shared by all callers, so setLogger changes the output for the whole process.
     */
    private static Logger logger;

    public static void error(String tag, String msg) {
        // The two-argument forms pass a null throwable.
        error(tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void setLogger(Logger logger) {
        AppLog.logger = logger;
    }

    public static void error(String tag, String msg, Throwable throwable) {
        // Until a logger is set, or after it is set to null, messages are silently dropped.
        if (logger == null) {
            return;
        }
        logger.error(tag, msg, throwable);
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        if (logger == null) {
            return;
        }
        logger.warn(tag, msg, throwable);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        if (logger == null) {
            return;
        }
        logger.debug(tag, msg, throwable);
    }
}
