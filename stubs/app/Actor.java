// Stand-in for the support-desk SDK's app.Actor: tells whether one of the app's activities is visible.
package app;

import android.app.ActivityManager;

public class Actor {

    public static boolean isVisible() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
