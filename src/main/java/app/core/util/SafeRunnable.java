package app.core.util;

import app.logging.AppLog;

/**
 * Wraps a runnable so that any exception it throws is logged instead of reaching the running
 * thread.
 */
public class SafeRunnable implements Runnable {

    private final Runnable delegate;

    public SafeRunnable(Runnable runnable) {
        delegate = runnable;
    }

    @Override
    public void run() {
        // Only Exception is caught, so an Error still reaches the running thread.
        try {
            delegate.run();
        } catch (Exception exception) {
            AppLog.error("SfeWrpRnnble", "Error running operation", exception);
        }
    }
}
