/*
 * Executor task that passes a successful result's value to the dispatcher's SuccessListener.
 */
package app.tasks.dispatch;

final class SuccessRunnable implements Runnable {
    final SuccessDispatcher dispatcher;
    final Result result;

    @Override
    public final void run() {
        // onSuccess runs while holding the dispatcher's lock, so a slow listener delays other
        // apply calls on that dispatcher.
        synchronized (SuccessDispatcher.getLock(dispatcher)) {
            if (SuccessDispatcher.getListener(dispatcher) != null) {
                SuccessDispatcher.getListener(dispatcher).onSuccess(result.getValue());
            }
        }
    }

    SuccessRunnable(SuccessDispatcher dispatcher, Result result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }
}
