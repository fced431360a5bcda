/*
 * Wraps the base spin-state handler with a boost flag set by enableBoost. While boosted, elapsed
 * is forced to 2.0 on enter and after each processMode.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class ZoomStateActor extends SpinStateHandler {
    private boolean boosted = false;

    @Override
    public void enter(SlotScreen screen) {
        super.enter(screen);
        if (boosted) this.elapsed = 2.0f;
    }

    @Override
    protected void stopSpin(SlotScreen screen) {
        // The flag is cleared before the base stop runs, so a boost lasts only until the current
        // spin stops.
        boosted = false;
        super.stopSpin(screen);
    }

    @Override
    protected void processMode(SlotScreen screen) {
        super.processMode(screen);
        if (boosted) {
            this.elapsed = 2.0f;
        }
    }

    public void enableBoost() {
        boosted = true;
    }
}
