// Stand-in for the support-desk SDK's app.metadata.MetadataCache: the metadata cache's collaborators.
package app.metadata;

import app.client.settings.ClientConfig;
import app.conversation.ConversationManager;
import app.prefs.CacheMetadata;
import app.sync.InboxSyncTask;

public class MetadataCache {

	private final CacheMetadata store;
	private final InboxSyncTask inbox;
	private final ClientConfig config;
	private final ConversationManager conversations;

	public MetadataCache(CacheMetadata store, InboxSyncTask inbox, ClientConfig config, ConversationManager conversations) {
		this.store = store;
		this.inbox = inbox;
		this.config = config;
		this.conversations = conversations;
	}
}
