/*
 * Show handler using an idle limit of 2 for normal processing and 3 after entering the scatter
 * state.
 */
package com.valtavik.godlike.slot.freespin.state;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class ShowState extends SpinStateHandler {
    @Override
    protected void processMode(SlotScreen screen) {
        // Set before super so the base sees 2 during this pass.
        idleLimit = 2f;
        super.processMode(screen);
    }

    @Override
    protected void enterScatterState(SlotScreen screen) {
        super.enterScatterState(screen);
        // Set after super, so 3 replaces any value the base left.
        idleLimit = 3f;
    }
}
