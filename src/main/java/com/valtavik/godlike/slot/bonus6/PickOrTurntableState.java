/*
 * Adapts three spin-state hooks for this bonus: it chooses between the pick and turntable flows,
 * starts free spins only on an interactive screen, and holds back bonus exit while the progress
 * bar or a fly effect is still running.
 */
package com.valtavik.godlike.slot.bonus6;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class PickOrTurntableState extends SpinStateHandler {
    @Override
    protected void resetSideBar(SlotScreen screen) {
        // A non-negative wheel index outside a retrigger hides only the pick dialog and sets
        // freeSpinFlag to 1; otherwise the turntable, pre-entry and sidebar dialogs are hidden.
        if (((SpinData) SlotGameState.instance.sessionState).getWheelIndex() >= 0 && !((SpinData) SlotGameState.instance.sessionState).isRetrigger()) {
            EventBus.sendMessage("showPick");
            SlotGameState.instance.freeSpinFlag = 1;
        } else {
            EventBus.sendMessage("showTurntable");
            EventBus.sendMessage("FreeModeEnterPre");
            EventBus.sendMessage("HideSideBar");
        }
    }

    @Override
    protected void beginFreeSpin(SlotScreen screen) {
        // A non-interactive screen ignores the call, so no state change or message is sent.
        if (!screen.isInteractive()) {
            return;
        }
        // The state switches to SPIN before "freeSpinBeginPre" goes out.
        screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
        EventBus.sendMessage("freeSpinBeginPre");
    }

    @Override
    protected void exitBonusMode(SlotScreen screen) {
        if(screen.isInteractive()){
            MainThemeScene screen1 = (MainThemeScene) screen;
            // The screen must be a MainThemeScene; while either animation runs, the exit is
            // skipped rather than queued.
            if(!screen1.getTextView().getProgressBar().isAnimating()&&!screen1.getSpinState().isFlying()) {
                super.exitBonusMode(screen);
            }
        }
    }
}
