// Stand-in for the task library's app.tasks.dispatch.DownloadCallback (result listeners and their dispatch).
package app.tasks.dispatch;

final class DownloadCallback implements Runnable {
    final FailureDispatcher dispatcher;
    final Result result;

    @Override
    public final void run() {
        synchronized (FailureDispatcher.getLock(dispatcher)) {
            if (FailureDispatcher.getListener(dispatcher) != null) {
                FailureDispatcher.getListener(dispatcher).onFailure(result.getException());
            }
        }
    }

    DownloadCallback(FailureDispatcher dispatcher, Result result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }
}
