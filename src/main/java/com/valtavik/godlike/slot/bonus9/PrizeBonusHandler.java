/*
 * Finishes each spin for the prize-bin bonus game. It sets the bonus singleton's free spins, keeps
 * the jackpot ids when a bonus hits, and swaps one symbol id for a value rolled from the active
 * prize bin.
 */
package com.valtavik.godlike.slot.bonus9;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.board.bonus.PrizeBinController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class PrizeBonusHandler extends PrizeBinController {
    public long[] jackpotIds;

    public PrizeBonusHandler(ReelConfigLoader m) {
        super(m);
    }

    @Override
    public void finishSpin(SlotGameState info, ThemeData theme, PythonDict data) {
        super.finishSpin(info, theme, data);
        if (info.bonusState == 1) {
            if (data.containsKey("bonusfree")) {
                BonusMode.getInstance().freeSpins = data.getInteger("bonusfree");
            } else {
                // Without a bonusfree value, free spins equal the bonus record count clamped to
                // 6..10, so 4 records give 6 and 12 give 10.
                BonusMode.getInstance().freeSpins = MathUtils.clamp(info.bonusRecords.size, 6, 10);
            }
        }
        if (data.getInteger("isbonus") > 0) {
            jackpotIds = data.getLongArray("jackpot");
        }
    }

    @Override
    protected int remapSymbol(int symbol, int reel, int row) {
        // Symbol 29 is replaced by a roll from the normal or feature bin, chosen by featureMode;
        // every other symbol goes to the base mapping.
        if (symbol == 29) {
            if (!featureMode) {
                return addAsset("PrizeSelection_Bin" + normalBinIndex).rollValue();
            } else {
                return addAsset("PrizeSelection_Bin" + featureBinIndex).rollValue();
            }
        } else
            return super.remapSymbol(symbol, reel, row);
    }

    @Override
    public void resetBinOrder() {
        // Each reset replaces the bin order with a fresh 30-entry array.
        shuffledBins = new int[30];
    }
}
