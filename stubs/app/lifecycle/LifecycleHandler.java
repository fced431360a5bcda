// Stand-in for the support-desk SDK's app.lifecycle.LifecycleHandler: base of the app-state monitors, passes foreground/background to the listener.
package app.lifecycle;

public abstract class LifecycleHandler {
    private final AppStateListener listener;

    protected LifecycleHandler(AppStateListener listener) {
        this.listener = listener;
    }

    void notifyForeground() {
        if (listener != null) {
            listener.onForeground();
        }
    }

    void notifyBackground() {
        if (listener != null) {
            listener.onBackground();
        }
    }
}
