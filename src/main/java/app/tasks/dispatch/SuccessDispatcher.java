/*
 * Mirror of the failure dispatcher: only results whose isSuccess() is true go to the executor as a
 * SuccessRunnable. That runnable later reads the listener and lock back through getListener and
 * getLock to deliver the result's value.
 */
package app.tasks.dispatch;

import java.util.concurrent.Executor;

final class SuccessDispatcher implements GameState {
    private final Object lock = new Object();
    private final Executor executor;
    private final SuccessListener listener;

    @Override
    public final void apply(Result r) {
        if (r.isSuccess()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new SuccessRunnable(this, r));
        }
    }

    public SuccessDispatcher(Executor executor, SuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(SuccessDispatcher sd) {
        return sd.lock;
    }

    static SuccessListener getListener(SuccessDispatcher sd) {
        return sd.listener;
    }
}
