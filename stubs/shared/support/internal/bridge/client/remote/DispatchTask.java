// Stand-in for Play Core's internal remote task (shared.support.internal.bridge.client.remote.DispatchTask): one call to the bound service.
package shared.support.internal.bridge.client.remote;

import shared.support.internal.bridge.client.tasks.TaskCallback;

public abstract class DispatchTask {

	private final TaskCallback callback;

	protected DispatchTask(TaskCallback callback) {
		this.callback = callback;
	}

	protected abstract void run();
}
