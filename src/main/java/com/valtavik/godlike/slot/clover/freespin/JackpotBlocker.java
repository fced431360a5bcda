/*
 * Stops the normal spin flow for the clover jackpot. When the session BonusState has rapid mode on
 * and a rapid count of five or more, the handler clears paused and declines the mode. It then
 * moves the screen to WAIT and sends ShowJackPotDialog with the count. In every other case both
 * methods defer to SpinStateHandler.
 */
package com.valtavik.godlike.slot.clover.freespin;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;

public class JackpotBlocker extends SpinStateHandler {
    @Override
    public boolean tryHandleMode(SlotScreen slotScreen) {
        if (((BonusState) SlotGameState.instance.sessionState).getRapidCount() >= 5 && ((BonusState) SlotGameState.instance.sessionState).getRapidMode()) {
            paused = false;
            return false;
        }
        return super.tryHandleMode(slotScreen);
    }

    @Override
    protected boolean dispatchNextState(SlotScreen slotScreen) {
        if (((BonusState) SlotGameState.instance.sessionState).getRapidCount() >= 5 && ((BonusState) SlotGameState.instance.sessionState).getRapidMode()) {
            ((BonusState) SlotGameState.instance.sessionState).setRapidMode(false);
            slotScreen.stateMachine.changeState(slotScreen.stateMap.get("WAIT"));
            EventBus.sendMessage("ShowJackPotDialog", ((BonusState) SlotGameState.instance.sessionState).getRapidCount());
            return true;
        }
        else {
            return super.dispatchNextState(slotScreen);
        }

    }

}
