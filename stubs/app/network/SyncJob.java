// Stand-in for the support-desk SDK's app.network.SyncJob: the start-up sync, which records when it ran; no support service is contacted.
package app.network;

import android.content.Context;

import app.client.settings.ClientConfig;
import app.net.api.HttpTransport;
import app.prefs.CacheMetadata;
import app.threading.TaskDispatcher;

public class SyncJob implements Runnable {

	private final Context context;
	private final HttpTransport transport;
	private final CacheMetadata store;
	private final ClientConfig config;
	private final TaskDispatcher dispatcher;

	public SyncJob(Context context, HttpTransport transport, CacheMetadata store, ClientConfig config, TaskDispatcher dispatcher) {
		this.context = context;
		this.transport = transport;
		this.store = store;
		this.config = config;
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		store.putString("last_sync_device", config.getDeviceId());
		store.putString("last_sync_time", Long.toString(System.currentTimeMillis()));
	}
}
