/*
 * Turns a spin's scatter data into bonus state. "bagarr" with "bagwin" selects coin mode. "wheel"
 * with "wheelpos" stores the layout and position WheelPanel spins to and selects wheel mode, or
 * free mode when "wheelwin" is missing. Any other data leaves common mode. Shared spin processing
 * then runs, mode-specific flags are cleared, pendingWin is zeroed and the spin ends.
 */
package com.valtavik.godlike.slot.ui.wheel;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

public class WheelResultHandler extends ReelTableBase {
    public WheelResultHandler(ReelConfigLoader config) {
        super(config);
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData theme, PythonDict scatterInfo) {
        // Reset first, so data with neither key pair leaves common mode.
        SlotState.getInstance().bonusMode = SlotState.BonusMode.common;
        if (scatterInfo.containsKey("bagarr") && scatterInfo.containsKey("bagwin")) {
            SlotState.getInstance().bonusMode = SlotState.BonusMode.coin;
            SlotState.getInstance().bagPositions = scatterInfo.getIntArray("bagarr");
            SlotState.getInstance().bagWin = scatterInfo.getLong("bagwin");
            SlotGameState.instance.bagPending = true;
        } else if (scatterInfo.containsKey("wheel") && scatterInfo.containsKey("wheelpos")) {
            SlotGameState.instance.wheelActive = true;
            SlotState.getInstance().bonusMode = SlotState.BonusMode.wheel;
            SlotState.getInstance().wheelPos = scatterInfo.getInteger("wheelpos");
            SlotState.getInstance().wheelLayout = scatterInfo.getIntArray("wheel");
            if (scatterInfo.containsKey("wheelwin")) {
                SlotState.getInstance().lastWin = scatterInfo.getLong("wheelwin");
            } else {
                SlotState.getInstance().bonusMode = SlotState.BonusMode.free;
            }
        }
        processSpin(state, theme, scatterInfo);
        // This runs after processSpin and overrides the flags it left. Wheel mode clears both
        // flags, while free mode leaves both unchanged.
        if (SlotState.getInstance().bonusMode == SlotState.BonusMode.coin) {
            state.bonusFlag = false;
        } else if (SlotState.getInstance().bonusMode == SlotState.BonusMode.wheel) {
            state.bonusFlag = false;
            state.scatterFlag = false;
        }
        // Zeroed for every mode before onSpinEnd.
        SlotGameState.instance.pendingWin = 0L;
        onSpinEnd(state);
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Main");
    }
}
