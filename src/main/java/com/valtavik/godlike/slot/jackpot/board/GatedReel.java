/*
 * Extends the spin state handler with a switch: after setActive(false), startBonusEvent returns
 * without starting the bonus, and the handler is active by default.
 */
package com.valtavik.godlike.slot.jackpot.board;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class GatedReel extends SpinStateHandler {

    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected void startBonusEvent(SlotScreen slotScreen, int i) {
        if (!active) {
            return;
        }
        super.startBonusEvent(slotScreen, i);
    }
}
