/*
 * Handles spin-result messages: a received result moves the screen to STOP, and a spin press while
 * a reply is pending ends auto spin.
 */
package com.valtavik.godlike.slot.reel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ResultHandler extends ListenerAdapter {
    @Override
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        if (event.name.equals("SpinPress")) {
            if (SlotGameState.isPendingReply()) {
                EventBus.sendMessage("EndAuto");
            }
            // SpinPress is consumed even with no reply pending; ResultFail and other messages are
            // left unhandled.
            return true;
        } else if (event.name.equals("ResultReceive")) {
            screen.stateMachine.changeState(screen.stateMap.get("STOP"));
            return true;
        } else if (event.name.equals("ResultFail")) {
            return false;
        }
        return false;
    }
}
