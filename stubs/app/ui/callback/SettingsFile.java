// Stand-in for the support-desk SDK's app.ui.callback.SettingsFile: the sync engine's collaborators.
package app.ui.callback;

import app.client.settings.ClientConfig;
import app.net.api.HttpTransport;
import app.net.state.ApiRequestFactory;
import app.prefs.CacheMetadata;
import app.prefs.SessionStorage;
import app.threading.TaskDispatcher;

public class SettingsFile {

	private final ClientConfig config;
	private final CacheMetadata store;
	private final TaskDispatcher dispatcher;
	private final ApiRequestFactory requestFactory;
	private final HttpTransport transport;
	private final SessionStorage sessions;

	public SettingsFile(ClientConfig config, CacheMetadata store, TaskDispatcher dispatcher, ApiRequestFactory requestFactory,
			HttpTransport transport, SessionStorage sessions) {
		this.config = config;
		this.store = store;
		this.dispatcher = dispatcher;
		this.requestFactory = requestFactory;
		this.transport = transport;
		this.sessions = sessions;
	}
}
