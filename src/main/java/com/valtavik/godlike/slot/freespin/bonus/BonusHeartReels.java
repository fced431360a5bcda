/*
 * Supplies the reel logic for the heart bonus mode. finishSpin applies the server's spin
 * dictionary, canDismiss registers reel and weight-table names and sets the no-bonus symbol to 13,
 * and refreshReels fills column 2 of symbolGrid from the heart rows in reelValues. adjustSymbol
 * and resolvePrizeIndex both compare against that symbol value. They pick a weight table from
 * heartReelKeys by reel index and by whether the row is 2.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bonus2.AbstractReel;
import com.valtavik.godlike.slot.bonus2.BonusState;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.WeightTable;
import com.qs.utils.json.PythonDict;

public class BonusHeartReels extends AbstractReel {
    public String[] modeNames = {"Main", "Free", "Heart"};
    public String[] heartReelKeys = {
            "Main_Heart_R1245", "Free_Heart_R1245",
            "Main_Heart_R3", "Free_Heart_R3"
    };

    public BonusHeartReels(ReelConfigLoader configLoader) {
        super(configLoader);
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData theme, PythonDict spinData) {
        processSpin(state, theme, spinData);
        // "bonusrow" is 1-based; if the key is missing the default 0 gives a stopIndex of -1.
        stopIndex = spinData.getInteger("bonusrow", 0) - 1;
        if (state.scatterFlag) {
            // The scatter win is the total bet times the theme's scatter multiplier looked up with
            // -1.
            state.scatterWin = SlotGameState.instance.getTotalBet() * theme.getScatterMulti(-1);
        }
        if (spinData.containsKey("pattern")) {
            // "pattern" is optional; without it reelValues keeps its earlier contents.
            setReelValues(spinData.getIntArray("pattern"));
        }
    }

    @Override
    public void canDismiss() {
        for (String modeName : modeNames) {
            reelNames.add(modeName);
        }
        for (String heartKey : heartReelKeys) {
            // The identity contains check stops the heart keys from being added again on repeated
            // calls.
            if (!reelNames2.contains(heartKey, true)) {
                reelNames2.add(heartKey);
            }
        }
        // Holds 15 heart rows; refreshReels copies one column into symbolGrid[2] for each entry.
        reelValues = new int[15];
        weightedReelNames.add("HeartPrizeVals");
        weightedReelNames.add("HeartVals");
        for (int rowIdx : fixedRows) {
            weightedReelNames.add("HeartReel_" + rowIdx);
        }
        BonusState.noBonusState = 13;
    }

    @Override
    protected int adjustSymbol(int symbol, int reelIdx, int row) {
        if (symbol == BonusState.noBonusState && reelIdx != 2) {
            // Rows other than 2 use the first pair of keys, and row 2 is shifted by two. For
            // example, reel 0 on row 2 gives index 2, "Main_Heart_R3".
            int weightIdx = reelIdx + (row == 2 ? 2 : 0);
            WeightTable weights = addAsset(heartReelKeys[weightIdx]);
            return getStripSymbol("HeartVals", weights.rollValue());
        }
        // The superclass result is ignored; symbols other than 13, and any symbol on reel 2, come
        // back unchanged.
        super.adjustSymbol(symbol, reelIdx, row);
        return symbol;
    }

    public int resolvePrizeIndex(int reelIdx, int row, int heartVal) {
        // For example, heart value 13 gives 0 and is re-rolled below, while 15 gives 2 and then
        // prize index 1.
        int prizeIdx = heartVal - BonusState.noBonusState;
        if (prizeIdx == 0) {
            int weightIdx = reelIdx + (row != 2 ? 0 : 2);
            // Works on a copy, so removing values 0 to 3 leaves the shared table unchanged for
            // later rolls.
            WeightTable weights = addAsset(heartReelKeys[weightIdx]).copy();
            for (int i = 0; i < 4; i++) {
                weights.removeValue(i);
            }
            prizeIdx = weights.rollValue();
        } else {
            prizeIdx -= 1;
        }
        return getStripSymbol("HeartPrizeVals", prizeIdx);
    }

    @Override
    public void refreshReels() {
        for (int i = 0; i < reelValues.length; i++) {
            int heartRow = reelValues[i];
            int[] column = getHeartReel(heartRow);
            // Each symbolGrid[2][i] must be at least as long as the column returned by
            // getHeartReel.
            System.arraycopy(column, 0, symbolGrid[2][i], 0, column.length);
        }
    }
}
