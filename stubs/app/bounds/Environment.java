// Stand-in for the support-desk SDK's app.bounds.Environment: the SDK's collaborators, notified of conversation changes.
package app.bounds;

import app.client.settings.ClientConfig;
import app.conversation.ConversationManager;
import app.net.api.HttpTransport;
import app.net.state.ApiRequestFactory;
import app.prefs.CacheMetadata;
import app.prefs.SessionStorage;
import app.ui.callback.ViewController;

public class Environment implements ConversationManager.Observer {

	private final ClientConfig config;
	private final CacheMetadata store;
	private final SessionStorage sessions;
	private final ConversationManager conversations;
	private final ViewController view;
	private final HttpTransport transport;
	private final ApiRequestFactory requestFactory;
	private int changes;

	public Environment(ClientConfig config, CacheMetadata store, SessionStorage sessions, ConversationManager conversations,
			ViewController view, HttpTransport transport, ApiRequestFactory requestFactory) {
		this.config = config;
		this.store = store;
		this.sessions = sessions;
		this.conversations = conversations;
		this.view = view;
		this.transport = transport;
		this.requestFactory = requestFactory;
	}

	@Override
	public void onConversationChanged() {
		changes++;
	}
}
