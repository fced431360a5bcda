// Stand-in for the support-desk SDK's app.sync.InboxSyncTask: the inbox sync's collaborators.
package app.sync;

import app.client.settings.ClientConfig;
import app.prefs.CacheMetadata;

public class InboxSyncTask {

	private final CacheMetadata store;
	private final ClientConfig config;

	public InboxSyncTask(CacheMetadata store, ClientConfig config) {
		this.store = store;
		this.config = config;
	}
}
