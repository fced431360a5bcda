/*
 * Show-state handler that sets idleLimit to 2.0 before handing the screen to the base handler, so
 * the base sees the new limit.
 */
package com.valtavik.godlike.slot.bonus.spin;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class ShowState extends SpinStateHandler {

    @Override
    protected void processMode(SlotScreen screen) {
        idleLimit = 2.0F;
        super.processMode(screen);
    }
}
