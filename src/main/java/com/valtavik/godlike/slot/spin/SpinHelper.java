package com.valtavik.godlike.slot.spin;

import com.valtavik.godlike.slot.model.SlotGameState;

public class SpinHelper {

    /**
     * Called once the reels have started, so a quick stop asked for in the previous spin does not
     * carry over into this one.
     */
    public static void endSpin() {
        SlotGameState.stopRequested = false;
    }
}
