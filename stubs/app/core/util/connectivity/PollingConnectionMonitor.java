// Stand-in for the support-desk SDK's app.core.util.connectivity.PollingConnectionMonitor: connection monitor on the connectivity broadcast for older Android.
package app.core.util.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PollingConnectionMonitor implements ConnectionMonitor {
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private BroadcastReceiver receiver;

    public PollingConnectionMonitor(Context context) {
        this.context = context;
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
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
        receiver = null;
    }

    @Override
    public void start(final ConnectivityListener listener) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (getState() == ConnectionState.CONNECTED) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
