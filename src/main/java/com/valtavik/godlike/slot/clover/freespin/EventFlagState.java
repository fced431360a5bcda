/*
 * Advances from a result-handling state to STOP only after both ResultReceive and ResetCurtain
 * have arrived; other events go to the parent handler.
 */
package com.valtavik.godlike.slot.clover.freespin;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.ResultHandler;

public class EventFlagState extends ResultHandler {
	boolean resultReceived;
	boolean curtainReset;

	@Override
	public void enter(SlotScreen screen) {
		// Flags are cleared on each entry so that every visit waits for a fresh pair of events.
		super.enter(screen);
		resultReceived = false;
		curtainReset = false;
	}

	// The stop message is shown once both the result and the curtain reset have arrived, in either order.
	@Override
	public boolean onMessage(SlotScreen screen, GameEvent event) {
		if (event.name.equals("ResultReceive")) {
			resultReceived = true;
			if (curtainReset) {
				screen.stateMachine.changeState(screen.stateMap.get("STOP"));
			}
			// Both handled events are consumed even when the switch to STOP has not happened yet.
			return true;
		} else if (event.name.equals("ResetCurtain")) {
			curtainReset = true;
			if (resultReceived) {
				screen.stateMachine.changeState(screen.stateMap.get("STOP"));
			}
			return true;
		} else {
			return super.onMessage(screen, event);
		}
	}
}
