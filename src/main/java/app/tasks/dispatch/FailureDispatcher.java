/*
 * Filters results by isSuccess(): only failures are passed to the executor, wrapped with this
 * dispatcher in a DownloadCallback. Successful results, and any result while the listener is null,
 * are dropped without reaching the executor.
 */
package app.tasks.dispatch;

import java.util.concurrent.Executor;

final class FailureDispatcher implements GameState {
    private final Object lock = new Object();
    private final Executor executor;
    private final FailureListener listener;

    @Override
    public final void apply(Result r) {
        if (!r.isSuccess()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new DownloadCallback(this, r));
        }
    }

    public FailureDispatcher(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(FailureDispatcher fd) {
        return fd.lock;
    }

    static FailureListener getListener(FailureDispatcher fd) {
        return fd.listener;
    }
}
