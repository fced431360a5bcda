/*
 * Logging contract with three severities; LogLevel labels the messages that are passed on to log
 * listeners.
 */
package app.logging;

public interface Logger {

    enum LogLevel {
        DEBUG,
        WARN,
        ERROR
    }

    void warn(String tag, String msg, Throwable throwable);

    void error(String tag, String msg, Throwable throwable);

    void debug(String tag, String msg, Throwable throwable);
}
