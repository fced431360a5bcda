// Stand-in for the support-desk SDK's host of its own screens: keeps the orientation those screens open in.
package app.core;

import android.content.pm.ActivityInfo;

public class SupportScreenDelegate {
    private volatile int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Takes an ActivityInfo orientation value, e.g. 6 = sensor landscape, 7 = sensor portrait.
     */
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
