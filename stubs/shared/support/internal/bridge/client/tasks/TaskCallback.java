// Stand-in for Play Core's internal task completion source (shared.support.internal.bridge.client.tasks.TaskCallback).
package shared.support.internal.bridge.client.tasks;

public class TaskCallback {

	private Exception error;
	private boolean complete;

	public synchronized void onError(Exception e) {
		if (!complete) {
			complete = true;
			error = e;
		}
	}
}
