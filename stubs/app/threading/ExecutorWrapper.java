// Stand-in for the support-desk SDK's app.threading.ExecutorWrapper: runs tasks on an executor service.
package app.threading;

import java.util.concurrent.ExecutorService;

public class ExecutorWrapper implements TaskRunner {

	private final ExecutorService executor;

	public ExecutorWrapper(ExecutorService executor) {
		this.executor = executor;
	}

	@Override
	public void submit(Runnable runnable) {
		executor.execute(runnable);
	}
}
