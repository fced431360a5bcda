/*
 * Lazily created single entry point that picks and keeps one lifecycle handler.
 */
package app.lifecycle;

import android.app.Application;

public class LifecycleMonitor {

    private static LifecycleMonitor instance;
    private LifecycleHandler monitor;

    public static LifecycleMonitor getInstance() {
        if (instance == null) {
            instance = new LifecycleMonitor();
        }
        return instance;
    }

    public void start(Application application, boolean isHandledByApp, AppStateListener listener) {
        // Only the first call takes effect, and later calls with other arguments are ignored.
        if (monitor != null)
            return;

        // An app-driven handler receives foreground events only through notifyMonitor.
        if (isHandledByApp)
            monitor = new ManualLifecycleMonitor(listener);
        else {
            monitor = new ActivityTracker(application, listener);
        }
    }

    public void notifyMonitor() {
        // Calls made before start are dropped.
        if (monitor == null)
            return;

        monitor.notifyForeground();
    }
}
