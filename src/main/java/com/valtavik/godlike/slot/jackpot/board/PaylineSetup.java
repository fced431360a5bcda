/*
 * Reel table that, when a spin finishes, posts the jackpot array as additionJackpot and sums the
 * line results whose type is at most five. finishSpin fills bonusLevel and totalBonus, which the
 * getters read back. At the end of a base spin, the shared state's total win is set from the
 * pending bet before the parent runs.
 */
package com.valtavik.godlike.slot.jackpot.board;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

public class PaylineSetup extends ReelTableBase {
    private int bonusLevel;
    private long totalBonus;

    public PaylineSetup(ReelConfigLoader reelAsset) {
        super(reelAsset);
    }

    @Override
    public void finishSpin(SlotGameState spinState, ThemeData theme, PythonDict spinResult) {
        super.finishSpin(spinState, theme, spinResult);
        EventBus.sendMessage("additionJackpot", spinResult.getLongArray("jackpot"));
        PythonDict paylineTable = spinResult.getd("paylines");
        // Both values are reset on every spin. totalBonus sums the wins of qualifying lines, and
        // bonusLevel keeps the type of the last one in key order, e.g. lines of type 2 and 4
        // winning 100 and 50 give 150 and whichever type came last.
        this.bonusLevel = 0;
        this.totalBonus = 0;
        for (String paylineId : paylineTable.keys()) {
            // The summary key "win" and ids below 1 are skipped; any other non-numeric key makes
            // parseInt throw NumberFormatException.
            if (paylineId.equals("win") || Integer.parseInt(paylineId) - 1 < 0) {
                continue;
            }
            SpinResult lineResult = new SpinResult(paylineTable.getd(paylineId));
            int winType = lineResult.type;
            if (winType <= 5) {
                this.bonusLevel = winType;
                this.totalBonus += lineResult.win;
            }
        }
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
    }

    // Symbol 15 is replaced by a random symbol between 1 and 5.
    @Override
    protected int adjustSymbol(int symbolId, int reelIndex, int stopIndex) {
        return symbolId == 15 ? MathUtils.random(1, 5) : symbolId;
    }

    public int getBonusLevel() {
        return this.bonusLevel;
    }

    public long getTotalBonus() {
        return this.totalBonus;
    }

    @Override
    public void notifyBaseSpinEnd(SlotGameState spinResult, PythonDict extraData) {
        SlotGameState finalState = SlotGameState.instance;
        // The shared instance's spinTotalWin is set from pendingBet before the parent handles the
        // end of the base spin.
        finalState.spinTotalWin = finalState.pendingBet;
        super.notifyBaseSpinEnd(spinResult, extraData);
    }
}
