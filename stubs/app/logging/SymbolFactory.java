// Stand-in for the support-desk SDK's app.logging.SymbolFactory: receives each line the SDK logs.
package app.logging;

public interface SymbolFactory {
    void onLog(String tag, String msg, Throwable throwable, Logger.LogLevel logLevel);
}
