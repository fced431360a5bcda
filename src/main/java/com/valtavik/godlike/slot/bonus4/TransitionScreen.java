package com.valtavik.godlike.slot.bonus4;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

/**
 * Spin state handler that hides the side bar and opens the bonus spin panel.
 */
public class TransitionScreen extends SpinStateHandler {

    @Override
    protected void resetSideBar(SlotScreen slotScreen) {
        // Hides the side bar before opening a newly created bonus spin panel on every call.
        EventBus.sendMessage("HideSideBar");
        slotScreen.attachLayout(new BonusSpinPanel());
    }
}
