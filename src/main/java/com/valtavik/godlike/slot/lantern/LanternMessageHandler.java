/*
 * Moves the screen to SHOW only after both a MsgGoto004Show event and a SpinStopped event have
 * arrived, in either order, possibly on different calls. Each event sets its own latched flag, and
 * both flags are cleared once the transition happens. SpinPress events are always consumed here,
 * and during a pending reply they also end auto-play.
 */
package com.valtavik.godlike.slot.lantern;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinEventHandler;

public class LanternMessageHandler extends SpinEventHandler {
    private boolean showRequested = false;
    private boolean spinStopped = false;

    @Override
    public boolean onMessage(SlotScreen ctx, GameEvent event) {
        // Both flags are recorded before the SpinPress check, so every event is seen by the
        // latches.
        isSpinStopped(ctx,event);
        checkSpinStopped(ctx,event);
        if (event.name.equals("SpinPress")) {
            if (SlotGameState.isPendingReply()) {
                EventBus.sendMessage("EndAuto");
            }
            return true;
        }

        // show the message only after both the show request and the spin stop arrived
        if (showRequested && spinStopped) {
            // Runs on whichever event completes the pair, and then both latches are reset for the
            // next round.
            ctx.stateMachine.changeState(ctx.stateMap.get("SHOW"));
            this.showRequested = false;
            this.spinStopped = false;
            return true;
        }

        return false;
    }

    public boolean checkSpinStopped(SlotScreen ctx, GameEvent event) {
        if (event.name.equals("SpinStopped")) {
            spinStopped = true;
        }
        return spinStopped;
    }

    @Override
    public boolean isSpinStopped(SlotScreen ctx, GameEvent event) {
        if (event.name.equals("MsgGoto004Show")) {
            this.showRequested = true;
        }
        return showRequested;
    }
}
