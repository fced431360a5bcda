// Stand-in for Play Core's internal service connection (shared.support.internal.bridge.client.remote.SpineActor): releases the binding once a call has finished.
package shared.support.internal.bridge.client.remote;

import shared.support.internal.bridge.client.tasks.TaskCallback;

public class SpineActor {

	private int pending;

	public synchronized void apply(TaskCallback callback) {
		if (pending > 0) {
			pending--;
		}
	}
}
