package com.valtavik.godlike.slot.reel;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ResultHandler extends ListenerAdapter {
    @Override
    public boolean handleEvent(SlotScreen screen, OoOOO00_2 event) {
        // A press in this state is always consumed. It ends auto play only when a reply is
        // pending.
        if (event.ooOOO000.equals("SpinPress")) {
            if (SlotGameState.isPendingReply()) {
                EventBus.hideDialog("EndAuto");
            }
            return true;
        } else if (event.ooOOO000.equals("ResultReceive")) {
            screen.stateMachine.changeState(screen.states.get("STOP"));
            return true;
        } else if (event.ooOOO000.equals("ResultFail")) {
            return false;
        }
        return false;
    }
}
