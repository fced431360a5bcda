// Stand-in for the support-desk SDK's app.core.util.connectivity.DownloadProgress: connection monitor on the API 24+ default-network callback.
package app.core.util.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class DownloadProgress implements ConnectionMonitor {
    private final ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;

    public DownloadProgress(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public ConnectionState getState() {
        if (connectivityManager == null) {
            return ConnectionState.UNKNOWN;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? ConnectionState.CONNECTED : ConnectionState.NOT_CONNECTED;
    }

    @Override
    public void stop() {
        if (connectivityManager != null && callback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (Exception ignored) {
            }
        }
        callback = null;
    }

    @Override
    public void start(final ConnectivityListener listener) {
        if (connectivityManager == null || callback != null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                listener.onConnected();
            }

            @Override
            public void onLost(Network network) {
                listener.onDisconnected();
            }
        };
        try {
            connectivityManager.registerDefaultNetworkCallback(callback);
        } catch (Exception e) {
            callback = null;
        }
    }
}
