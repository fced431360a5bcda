/*
 * Applies a spin result that reveals wilds as another symbol. finishSpin stores the server
 * parameters and the reveal id; onSpinStart can update that id. applyRevealAndScatter then
 * replaces wilds in the game grid, evaluates the spin, and copies the free-spin, scatter and
 * coupon values into SlotGameState. It relies on finishSpin having stored spinParams first;
 * without them, the scatter, free-count and base-win steps are skipped.
 */
package com.valtavik.godlike.slot.reel2;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class RevealParser
extends ReelTableBase {
    /**
     * Symbol id that every wild cell takes in applyRevealAndScatter.
     */
    private int revealId;
    private PythonDict spinParams;

    public RevealParser(ReelConfigLoader prefs) {
        super(prefs);
    }

    @Override
    public void finishSpin(SlotGameState game, ThemeData theme, PythonDict params) {
        this.spinParams = params;
        // finishSpin also credits pendingBet through addWin, so the win is added here before the
        // grid is revealed.
        this.revealId = this.spinParams.getInteger("revealid");
        if (this.spinParams.containsKey("freeall")) {
            game.winStreak = this.spinParams.getInteger("freeall");
        }
        game.addWin(game.pendingBet);
    }

    @Override
    public void canDismiss() {
        // Registers two reel sets, both with the name "Main".
        this.reelNames.add("Main");
        this.reelNames.add("Main");
    }

    public int getRevealId() {
        return this.revealId;
    }

    @Override
    public void onSpinStart(SlotGameState state, ThemeData theme, PythonDict params) {
        // The reveal id changes only when the key is present, so otherwise the previous spin's id
        // is kept.
        if (params != null && params.containsKey("revealid")) {
            this.revealId = params.getInteger("revealid");
        }
    }

    public void applyRevealAndScatter(SlotGameState state, ThemeData theme) {
        ReelData assets = (ReelData)AssetMap.getInstance();
        int[][] grid = state.reelTable;
        // Wild symbols turn into the revealed symbol
        for (int r = 0; r < grid.length; ++r) {
            for (int c = 0; c < grid[r].length; ++c) {
                if (grid[r][c] != ReelData.wildId) continue;
                // The change is made in place in state.reelTable, so later readers, such as
                // IconRevealer's search for wildId, no longer find the wilds.
                grid[r][c] = this.revealId;
            }
        }
        // The asset map is refilled from the revealed grid before evaluation, so wins are counted
        // on the revealed symbols.
        assets.fillAll(grid);
        this.evaluateSpin(state, theme);
        // While a bonus is pending, none of the free-spin, scatter or count updates below happen.
        if (state.bonusCount > 0) {
            return;
        }
        // During free spins, the spin's win moves from pendingBet into bonusWin, and pendingBet
        // goes to 0.
        if (state.freeSpinFlag > 0) {
            EventReporter.reportFreeSpin(state.pendingBet);
            state.bonusWin += state.pendingBet;
            state.pendingBet = 0L;
        }
        if (this.spinParams != null && this.spinParams.getInteger("isscatter") > 0) {
            state.scatterState = 1;
            state.scatterFlag = true;
            if (state.freeSpinCount > 0) {
                // The scatter multiplier index is 1 inside free spins and 0 otherwise; for
                // example, a total bet of 100 with a multiplier of 5 gives a scatterWin of 500.
                state.scatterWin = state.getTotalBet() * theme.getScatterMulti(1);
                state.scatterInFreeSpin = true;
            } else {
                state.scatterWin = state.getTotalBet() * theme.getScatterMulti(0);
            }
        }
        if (this.spinParams != null) {
            // A missing "freecount" sets freeSpinCount to 0, which the base-win check below then
            // treats as being outside free spins.
            state.freeSpinCount = this.spinParams.getInteger("freecount", 0);
            if (this.spinParams.containsKey("freeall")) {
                state.winStreak = this.spinParams.getInteger("freeall", 0);
            }
            if (this.spinParams.containsKey("couponwin")) {
                state.couponWin = this.spinParams.getLong("couponwin");
            }
        }
        this.onSpinEnd(state);
        if (this.spinParams != null) {
            // The base win is taken from the singleton's pendingBet only when no free spins remain
            // and the mode is not "Bonus".
            if (state.freeSpinCount == 0 && !this.spinParams.getString("mode").equals("Bonus")) {
                state.baseWin = SlotGameState.instance.pendingBet;
            }
            this.notifyBaseSpinEnd(state, this.spinParams);
        }
    }
}
