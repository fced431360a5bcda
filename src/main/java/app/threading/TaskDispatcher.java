/*
 * Routes work to three injected TaskRunners. execute and runAndWait use the worker runner, and
 * postToMain goes through the worker runner to the main runner. The primary runner is only handed
 * out through its getter.
 */
package app.threading;

public class TaskDispatcher {
    private final Object lock = new Object();
    private final TaskRunner mainRunner;
    private final TaskRunner primaryRunner;
    private final TaskRunner workerRunner;

    public TaskDispatcher(TaskRunner primaryRunner, TaskRunner workerRunner, TaskRunner mainRunner) {
        this.primaryRunner = primaryRunner;
        this.workerRunner = workerRunner;
        this.mainRunner = mainRunner;
    }

    public void execute(Runnable runnable) {
        this.workerRunner.submit(runnable);
    }

    public void runAndWait(Runnable runnable) {
        WaitableTask waitableTask = new WaitableTask(runnable);
        // Holding the lock across submit and wait lets one caller at a time block on a task, while
        // other callers wait for the lock.
        synchronized (this.lock) {
            execute(waitableTask);
            waitableTask.waitForCompletion();
        }
    }

    public TaskRunner getPrimaryRunner() {
        return this.primaryRunner;
    }

    public void postToMain(final Runnable runnable) {
        // Hops through the worker runner first so main-thread work stays ordered after queued worker tasks.
        this.workerRunner.submit(new Runnable() {
            @Override
            public void run() {
                TaskDispatcher.this.mainRunner.submit(runnable);
            }
        });
    }
}
