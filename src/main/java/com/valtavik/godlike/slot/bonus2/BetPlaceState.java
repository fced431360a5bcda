/*
 * Ends a spin in the lock bonus: below phase 1 it switches to the WAIT state and signals lock
 * selection, otherwise it fixes timing and mode, adds the scatter count to the bet and pending
 * bonus when the config cache is ready, and sets phase 1.
 */
package com.valtavik.godlike.slot.bonus2;

import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class BetPlaceState extends SpinStateHandler {

	@Override
	protected void stopSpin(SlotScreen s) {
		if (SlotGameState.instance.phase < 1) {
			s.stateMachine.changeState(s.stateMap.get("WAIT"));
			EventBus.sendMessage("LockItLockSelect");
		} else {
			elapsed = 1.0F;

			mode = "A";

			if (GameConfig.cacheReady) {
				int scatterC = AssetMap.getInstance().getScatterCount();
				SlotGameState.instance.totalBet += scatterC;
				SlotGameState.instance.pendingBonus += scatterC;
			}

			SlotGameState.instance.phase = 1;
		}

		// Runs on both paths, so every stop starts the next round with zero round spins and zero
		// scatters.
		SlotGameState.instance.roundSpins = 0;
		scatterCount = 0;
		EventBus.sendMessage("HideSideBar");
	}
}
