// Stand-in for the support-desk SDK's app.network.NetworkClient: tells whether the device has a network connection.
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.prefs.CacheMetadata;

public class NetworkClient {

	private final Context context;
	private final CacheMetadata store;

	public NetworkClient(Context context, CacheMetadata store) {
		this.context = context;
		this.store = store;
	}

	@SuppressWarnings("deprecation")
	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
