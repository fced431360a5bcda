package com.valtavik.godlike.slot.freespin;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

/**
 * SHOW state of this theme. A result with a lightning feature first plays the feature
 * ("replaceshow"); the feature grid enters SHOW again after its last strike, and then the wins
 * are shown as usual.
 */
public class FreeSpinShowState extends SpinStateHandler {
    private FreeSpinMath math;

    public FreeSpinShowState(boolean enabled, boolean fastMode) {
        super(enabled, fastMode);
    }

    public void setMath(FreeSpinMath math) {
        this.math = math;
    }

    @Override
    public void enter(SlotScreen screen) {
        if (this.math != null && this.math.isWinReady() > 0 && !this.math.featureShown) {
            this.math.featureShown = true;
            setFrozen(true);
            EventBus.sendMessage("replaceshow");
            return;
        }
        setFrozen(false);
        super.enter(screen);
    }
}
