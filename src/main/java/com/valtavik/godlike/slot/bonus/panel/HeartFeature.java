/*
 * Supplies the heart lock-it reel setup: it registers reel and weighted-table names, resolves
 * heart prize values and records a per-spin multiplier and wild-line total. Each new grid clears
 * the cached column-2 stop, so `isBonusAndScatter` rolls that stop at most once per grid.
 * `finishSpin` runs `processSpin` first, then fills the static `heartMultiplier` and
 * `heartTotalWin`, applies the server's `bonusrow` and `pattern`, and calls `onSpinEnd` last.
 */
package com.valtavik.godlike.slot.bonus.panel;

import com.valtavik.godlike.slot.bonus2.AbstractReel;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.WeightTable;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.qs.utils.json.PythonDict;

/**
 * Reel data for the Heart lock-it feature: heart prize lookups
 * and the multiplier applied to wins while the bonus is triggered.
 */
public class HeartFeature extends AbstractReel {
    /**
     * Shared across instances and rewritten on every `finishSpin`: 2 outside the bonus, 3 to 8
     * inside it.
     */
    public static int heartMultiplier;
    public static long heartTotalWin;

    /**
     * -1 means no stop has been rolled for the current grid yet.
     */
    private int cachedHeartIndex;

    /**
     * Indexed by column plus one when the row (in `getHeartPrize`) or grid (in `remapSymbol`) is
     * 2.
     */
    public String[] heartSymbolNames = {
        "Main_Heart_R1245",
        "Main_Heart_R3",
        "FS_Heart_Value",
        "FS_Heart_Value"
    };

    public HeartFeature(ReelConfigLoader configLoader) {
        super(configLoader);
    }

    @Override
    protected int[][][] createGrid(boolean selectPattern) {
        this.cachedHeartIndex = -1;
        return super.createGrid(selectPattern);
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Free");
        this.reelNames.add("LockItSelect");
        this.reelNames.add("Heart");

        // `FS_Heart_Value` appears twice in the names, and the `contains` check keeps `reelNames2`
        // from getting it twice.
        for (String symbolName : this.heartSymbolNames) {
            if (!this.reelNames2.contains(symbolName, true)) {
                this.reelNames2.add(symbolName);
            }
        }

        // `refreshReels` walks all 15 entries to fill `symbolGrid[3]`.
        this.reelValues = new int[15];
        this.weightedReelNames.add("HeartPrizeVals");
        this.weightedReelNames.add("HeartVals");

        // Adds one weighted table per fixed row, for example `HeartReel_0`.
        for (int stripIndex : fixedRows) {
            this.weightedReelNames.add("HeartReel_" + stripIndex);
        }
    }

    @Override
    public int isBonusAndScatter(int column, int strip) {
        // Column 2 ignores `strip` and returns the same cached stop for every query until
        // `createGrid` resets it.
        if (column == 2) {
            if (this.cachedHeartIndex == -1) {
                this.cachedHeartIndex = weightedStop(2, 0);
            }
            return this.cachedHeartIndex;
        }
        return super.isBonusAndScatter(column, strip);
    }

    /**
     * A `rawValue` of 11 rolls a prize index, and any other value maps to index `rawValue - 12`.
     * For example, 13 gives offset 2 and index 1. The index is then looked up in `HeartPrizeVals`.
     */
    public int getHeartPrize(int column, int row, int rawValue) {
        int offset = rawValue - 11;
        int prizeIndex;
        if (offset == 0) {
            // Roll from the heart table without the four fixed prize tiers
            WeightTable prizeTable = addAsset(this.heartSymbolNames[column + (row == 2 ? 1 : 0)]).copy();
            for (int tier = 0; tier < 4; tier++) {
                prizeTable.removeValue(tier);
            }
            prizeIndex = prizeTable.rollValue();
        } else {
            prizeIndex = offset - 1;
        }
        return getStripSymbol("HeartPrizeVals", prizeIndex);
    }

    @Override
    public void finishSpin(SlotGameState slotGameState, ThemeData themeData, PythonDict pythonDict) {
        processSpin(slotGameState, themeData, pythonDict);
        long bet = slotGameState.getTotalBet();

        // Reset on every spin so values from the previous spin never carry over.
        heartMultiplier = 2;
        heartTotalWin = 0L;

        // The bonus count comes from the last reel, plus 3, clamped to 3..8. For example, 2 bonus
        // symbols give 5, and 7 give 10, which is capped to 8.
        if (slotGameState.bonusState > 0) {
            heartMultiplier = Math.min(8, Math.max(3,
                slotGameState.countBonusSymbols(slotGameState.reelTable.length - 1) + 3));
        }

        // Only lines with at least one wild add to the total. For example, payRate 5 at bet 100
        // with multiplier 2 adds 1000.
        for (int i = 0; i < slotGameState.winLines.size; i++) {
            SpinResult spinResult = slotGameState.winLines.getValueAt(i);
            long lineWin = spinResult.payRate * bet;
            if (spinResult.wildCount > 0) {
                long heartWin = lineWin * heartMultiplier;
                heartTotalWin += heartWin;
            }
        }

        // `bonusrow` arrives 1-based. When the key is missing, the default 0 makes `stopIndex` -1.
        this.stopIndex = pythonDict.getInteger("bonusrow", 0) - 1;
        if (pythonDict.containsKey("pattern")) {
            setReelValues(pythonDict.getIntArray("pattern"));
        }
        onSpinEnd(slotGameState);
    }

    @Override
    protected int remapSymbol(int position, int value, int grid) {
        // Only position 11 with value 0 or 1 is remapped, through a roll on a heart table mapped
        // via `HeartVals`. Every other case returns `position` unchanged after the super call.
        if (position == 11 && value < 2) {
            return getStripSymbol("HeartVals",
                addAsset(this.heartSymbolNames[value + (grid == 2 ? 1 : 0)]).rollValue());
        }
        super.remapSymbol(position, value, grid);
        return position;
    }

    @Override
    public void refreshReels() {
        // Copies the heart reel for each `reelValues` entry into row `i` of grid layer 3.
        for (int i = 0; i < this.reelValues.length; i++) {
            int[] heartReel = getHeartReel(this.reelValues[i]);
            System.arraycopy(heartReel, 0, this.symbolGrid[3][i], 0, heartReel.length);
        }
    }
}
