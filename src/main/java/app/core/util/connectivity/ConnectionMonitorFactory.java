package app.core.util.connectivity;

import android.content.Context;
import android.os.Build;

/**
 * Creates {@link ConnectionMonitor}'s based on the SDK version; newer versions can use DownloadProgress.
 */
public class ConnectionMonitorFactory {

    /**
     * Factory method for creating the connection monitor.
     */
    public ConnectionMonitor create(Context context) {
        // API 24 (N) and newer get DownloadProgress. Older versions get PollingConnectionMonitor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                new DownloadProgress(context) :
                new PollingConnectionMonitor(context);
    }
}
