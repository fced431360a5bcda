// Stand-in for the support-desk SDK's app.ui.callback.ConfigSyncer: the support screen's view state (no screen is shown here).
package app.ui.callback;

import android.content.Context;
import android.util.Log;

import app.client.settings.ClientConfig;
import app.prefs.CacheMetadata;
import app.threading.TaskDispatcher;

public class ConfigSyncer implements ViewController {

	private static final String TAG = "ConfigSyncer";

	private final Context context;
	private final ClientConfig config;
	private final CacheMetadata store;
	private final TaskDispatcher dispatcher;
	private int icon;
	private int color;

	public ConfigSyncer(Context context, ClientConfig config, CacheMetadata store, TaskDispatcher dispatcher) {
		this.context = context;
		this.config = config;
		this.store = store;
		this.dispatcher = dispatcher;
	}

	@Override
	public void setIcon(int icon) {
		this.icon = icon;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void dismiss() {
		Log.d(TAG, "dismiss");
	}

	@Override
	public void showMessageRes(int messageRes) {
		showMessage(context.getString(messageRes));
	}

	@Override
	public void runOnUi(final Action action) {
		dispatcher.postToMain(new Runnable() {
			@Override
			public void run() {
				action.run();
			}
		});
	}

	@Override
	public void showMessage(String message) {
		Log.i(TAG, message);
	}

	@Override
	public void showMessageWithOption(String message, boolean option) {
		Log.i(TAG, message + (option ? " [option]" : ""));
	}
}
