/*
 * Handles events while the reels spin: a SpinPress is always consumed and ends auto-play with
 * EndAuto when a reply is pending, and a SpinStopped moves the screen's state machine to the SHOW
 * state. Entering the state sends StartStopSpin through EventBus, with getActor's value of 0 as
 * the float argument.
 */
package com.valtavik.godlike.slot.reel;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;

public class SpinEventHandler extends ListenerAdapter {

    @Override // com.valtavik.godlike.slot.reel.ListenerAdapter
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        if (event.name.equals("SpinPress")) {
            if (SlotGameState.isPendingReply()) {
                EventBus.sendMessage("EndAuto");
            }
            return true;
        } else if (!isSpinStopped(screen, event)) {
            return false;
        } else {
            screen.stateMachine.changeState(screen.stateMap.get("SHOW"));
            return true;
        }
    }

    public boolean isSpinStopped(SlotScreen screen, GameEvent event) {
        return event.name.equals("SpinStopped");
    }

    @Override // com.valtavik.godlike.slot.reel.ListenerAdapter
    public void enter(SlotScreen screen) {
        EventBus.sendMessageTimed(getActor(), "StartStopSpin");
    }

    public float getActor() {
        return 0.0f;
    }
}
