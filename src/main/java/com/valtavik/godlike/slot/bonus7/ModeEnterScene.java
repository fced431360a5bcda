/*
 * On a side-bar reset, resets the round, posts FreeModeEnterPre on round 1 or SHOWGOLDENFREE
 * otherwise, and then posts HideSideBar in both cases.
 */
package com.valtavik.godlike.slot.bonus7;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.loading.SlotScreen;

public class ModeEnterScene extends SpinStateHandler {
    @Override
    protected void resetSideBar(SlotScreen staff) {
        SlotGameState.instance.resetRound();
        // roundCount is read after resetRound has run.
        if (SlotGameState.instance.roundCount == 1) {
            EventBus.sendMessage("FreeModeEnterPre");
        } else {
            EventBus.sendMessage("SHOWGOLDENFREE");
        }

        EventBus.sendMessage("HideSideBar");

    }
}
