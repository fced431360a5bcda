/*
 * Extends the base spin evaluator for a theme with free games and a bonus mode. After each server
 * result, finishSpin sets bonusPayout, which BonusSpinPanel reads to pick free spins or bonus
 * mode. It also sets the scatter win and the bonus spin count on BonusMode. evaluateSpin fills the
 * scatter count and switches to bonus mode when it is ready. Both methods end by recomputing
 * columnWins from the current reel table.
 */
package com.valtavik.godlike.slot.bonus4;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.qs.utils.json.PythonDict;

public class FreeGameLogic extends BaseSpinEvaluator {
    /*奖励玩法*/
    public int bonusPayout;
    /**
     * Has five slots. computeColumnWins clears and fills one slot per column from index 0.
     */
    public int[] columnWins = new int[5];

    @Override
    public void finishSpin(SlotGameState gameState, ThemeData theme, PythonDict result) {
        // Cleared before the base class runs, so a result with no free pattern and no scatter
        // bonus leaves 0 rather than the previous spin's value.
        this.bonusPayout = 0;
        super.finishSpin(gameState, theme, result);
        if (gameState.freeGameType == 1) {
            BonusMode.getInstance().freeSpins = result.getInteger("bonusfree");
        } else {
            if (gameState.scatterType == 1) {
                if (gameState.scatterFlag) {
                    // The scatter multiplier is chosen by record count minus one. For example,
                    // three scatter records use getScatterMulti(2), times the total bet.
                    gameState.winAmount = SlotGameState.instance.getTotalBet() * theme.getScatterMulti(gameState.scatterRecords.size - 1);
                }
                // A free pattern of 3 gives 200, 2 gives 100 and any other value gives 25. A
                // scatter bonus gives -1 and sets the bonus spin count instead. BonusSpinPanel
                // treats only positive values as free spins.
                if (result.containsKey("freepattern")) {
                    int type = result.getInteger("freepattern");
                    if (type == 3) {
                        bonusPayout = 200;
                    } else if (type == 2) {
                        bonusPayout = 100;
                    } else {
                        bonusPayout = 25;
                    }
                } else if (result.containsKey("isscatterbonus")) {
                    bonusPayout = -1;
                    BonusMode.getInstance().freeSpins = result.getInteger("bonusfree");
                }
            }
        }
        computeColumnWins(theme);
        return;
    }

    @Override
    public void canDismiss() {
        // Registers the reel set names in order. The base class receives them through this
        // override.
        this.reelNames.add("Main");
        this.reelNames.add("Free1");
        this.reelNames.add("Bonus");
    }

    public FreeGameLogic(ReelConfigLoader configLoader) {
        super(configLoader);
    }


    @Override
    public void evaluateSpin(SlotGameState gameState, ThemeData theme) {
        super.evaluateSpin(gameState, theme);
        if (gameState.scatterFlag) {
            // Clamps the record count into the table's bounds. For example, with a four-entry
            // scatterCount and six records, index 3 is used, so extra scatters never overflow the
            // table.
            gameState.scatterCount = theme.scatterCount[MathUtils.clamp(gameState.scatterRecords.size, 0, theme.scatterCount.length - 1)];
            gameState.scatterWin = gameState.scatterCount;
        }
        if (gameState.bonusReady) {
            gameState.spinMode = GameMode.Bonus;
        }
        computeColumnWins(theme);
        return;
    }

    // Per column: 10 + row for one matching symbol, 20 + row (or 13) for two, 30 for three.
    public void computeColumnWins(ThemeData theme) {
        for (int i = 0; i < theme.col; i++) {
            this.columnWins[i] = 0;
        }
        for (int i = 0; i < theme.col; i++) {
            int count = 0;
            int lastPos = -1;
            for (int j = 0; j < theme.row; j++) {
                if (AssetMap.getInstance().isFirstReel(SlotGameState.instance.reelTable[i][j])) {
                    count += 1;
                    lastPos = j;
                }
            }
            if (count == 1) {
                columnWins[i] = lastPos + 10;
            } else if (count == 2) {
                if (AssetMap.getInstance().isFirstReel(SlotGameState.instance.reelTable[i][1])) {
                    columnWins[i] = lastPos + 20;
                } else {
                    columnWins[i] = 13;
                }
            } else if (count == 3) {
                columnWins[i] = 30;
            }
        }
        return;
    }
}
