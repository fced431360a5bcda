/*
 * Adds nothing to its base class, so foreground events reach it only through
 * LifecycleMonitor.notifyMonitor.
 */
package app.lifecycle;

public class ManualLifecycleMonitor extends LifecycleHandler {
    public ManualLifecycleMonitor(AppStateListener listener) {
        super(listener);

    }
}
