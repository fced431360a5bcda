// Stand-in for the support-desk SDK's app.sync.UploadQueue: the upload queue's collaborators.
package app.sync;

import app.client.settings.ClientConfig;
import app.conversation.ConversationManager;
import app.net.api.HttpTransport;
import app.prefs.CacheMetadata;
import app.threading.TaskDispatcher;

public class UploadQueue {

	private final ClientConfig config;
	private final ConversationManager conversations;
	private final CacheMetadata store;
	private final InboxSyncTask inbox;
	private final TaskDispatcher dispatcher;
	private final HttpTransport transport;

	public UploadQueue(ClientConfig config, ConversationManager conversations, CacheMetadata store, InboxSyncTask inbox,
			TaskDispatcher dispatcher, HttpTransport transport) {
		this.config = config;
		this.conversations = conversations;
		this.store = store;
		this.inbox = inbox;
		this.dispatcher = dispatcher;
		this.transport = transport;
	}

	private boolean paused = true;

	public synchronized void resume() {
		paused = false;
	}

	/**
	 * Nothing is queued for upload here, so a flush only notes when it ran.
	 */
	public synchronized void flush() {
		if (!paused) {
			store.putString("last_upload_flush", Long.toString(System.currentTimeMillis()));
		}
	}
}
