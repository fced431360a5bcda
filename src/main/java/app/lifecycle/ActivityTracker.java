/*
 * Turns activity start and stop callbacks into app-level foreground and background events, which
 * the inherited notify methods deliver to the listener. Every started activity raises startCount
 * and every stopped one raises stopCount, and the app counts as backgrounded when the two are
 * equal. A stop caused by a configuration change sets a flag, so the restart that follows is
 * absorbed without a second foreground event.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker extends LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Neither counter is ever reset, so only their equality matters, not their size.
     */
    private int startCount;
    private int stopCount;

    /**
     * Set by a configuration-change stop and cleared by the next start, so a rotation gives
     * neither a background nor a foreground event.
     */
    private boolean changingConfigurations = false;

    /**
     * Keeps a second activity start from firing a second foreground event.
     */
    private boolean inForeground;

    ActivityTracker(Application application, AppStateListener listener) {
        super(listener);
        // Removing this object before adding it keeps it registered at most once.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
        // An activity may already be visible before the callbacks were registered.
        if (app.Actor.isVisible()) {
            // Counting the visible activity here lets its later stop bring the two counters level.
            startCount++;
            inForeground = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
        if (!changingConfigurations) {
            if(!inForeground) {
                notifyForeground();
            }
            inForeground = true;
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopCount++;
        // A stop caused by a configuration change does not send the app to the background.
        changingConfigurations = activity != null && activity.isChangingConfigurations();
        // Example: A starts (1/0), B starts (2/0), A stops (2/1): still foreground; B stops (2/2):
        // background.
        if (!changingConfigurations && startCount == stopCount) {
            inForeground = false;
            notifyBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
