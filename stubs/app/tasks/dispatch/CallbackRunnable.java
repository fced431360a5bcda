// Stand-in for the task library's app.tasks.dispatch.CallbackRunnable (result listeners and their dispatch).
package app.tasks.dispatch;

final class CallbackRunnable implements Runnable {
    final CallbackDispatcher dispatcher;
    final Result result;

    @Override
    public final void run() {
        synchronized (CallbackDispatcher.getLock(dispatcher)) {
            if (CallbackDispatcher.getListener(dispatcher) != null) {
                CallbackDispatcher.getListener(dispatcher).onComplete(result);
            }
        }
    }

    CallbackRunnable(CallbackDispatcher dispatcher, Result result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }
}
