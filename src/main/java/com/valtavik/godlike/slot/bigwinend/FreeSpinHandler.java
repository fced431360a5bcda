/*
 * Handles the reply to the wheel spin request that WheelScene sends. On success it copies
 * "freecount" and "freeall" into the shared game state, and it keeps the old values when a key is
 * missing. On error it falls back to the local wheel weight.
 */
package com.valtavik.godlike.slot.bigwinend;

import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

class FreeSpinHandler extends DefaultResponseListener {

    final WheelScene owner;
    FreeSpinHandler(WheelScene screen){
        super();
        owner = screen;
    }

    @Override
    public void onSuccess(String url, PythonDict obs) {
        if(obs.containsKey("freecount")){
            SlotGameState.instance.freeCount = obs.getInteger("freecount", 0);
        }

        if(obs.containsKey("freeall")){
            SlotGameState.instance.winStreak = obs.getInteger("freeall", 0);
        }
    }

    @Override
    public void onError(String url, int status, String desc, ServerError be) {
        super.onError(url, status, desc, be);
        // Both fields get reelWeights[wheelPos], which is negative (-1 to -4) when the wheel
        // stopped on a prize slot.
        SlotGameState.instance.freeCount  = SlotGameState.instance.winStreak =
                owner.bonusMath.reelWeights[owner.bonusMath.wheelPos];
    }
}
