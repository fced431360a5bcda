// Stand-in for the support-desk SDK's app.threading.WaitableTask: a task another thread can wait on until it has run.
package app.threading;

import java.util.concurrent.CountDownLatch;

public class WaitableTask implements Runnable {

	private final Runnable task;
	private final CountDownLatch done = new CountDownLatch(1);

	public WaitableTask(Runnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} finally {
			done.countDown();
		}
	}

	public void waitForCompletion() {
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
