/*
 * Hands each result to the executor as a CallbackRunnable built from this dispatcher and the
 * result, unless the listener is null, a check made under the lock that the static accessors
 * expose together with the listener.
 */
package app.tasks.dispatch;

import java.util.concurrent.Executor;

final class CallbackDispatcher implements GameState {
    private final Object lock = new Object();
    private final Executor executor;
    private final ActionFactory listener;

    @Override
    public final void apply(Result r) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        // The task is submitted after the lock is released, so even an executor that runs it
        // inline does so outside that lock.
        executor.execute(new CallbackRunnable(this, r));
    }

    public CallbackDispatcher(Executor executor, ActionFactory listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(CallbackDispatcher cd) {
        return cd.lock;
    }

    static ActionFactory getListener(CallbackDispatcher cd) {
        return cd.listener;
    }
}
