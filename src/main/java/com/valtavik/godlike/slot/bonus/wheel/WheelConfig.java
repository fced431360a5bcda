/*
 * Holds the wheel bonus result on top of the base reel table. finishSpin and applyConfig read the
 * table count and wheel positions from a spin result dictionary, and WheelBonusView reads them
 * back through the getters. rebuildGrid rebuilds grid layer 1, filling the columns that wildPos
 * excludes in bonus mode with symbol 1.
 */
package com.valtavik.godlike.slot.bonus.wheel;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;
import java.util.HashSet;

public class WheelConfig extends ReelTableBase {
    private int wildPos;
    private int freePos;
    private int freePos2;
    /**
     * Defaults to 2 and keeps its last value when a result has no tablecount key. The position
     * fields likewise keep earlier values when their keys are absent.
     */
    private int tableCount = 2;

    public WheelConfig(ReelConfigLoader configLoader) {
        super(configLoader);
    }

    public int getFreePos2() {
        return freePos2;
    }

    @Override
    public void finishSpin(SlotGameState gameState, ThemeData themeData, PythonDict spinResult) {
        this.processSpin(gameState, themeData, spinResult);
        if (spinResult.containsKey("tablecount")) {
            this.tableCount = spinResult.getInteger("tablecount");
        }

        if (spinResult.containsKey("wildpos")) {
            this.wildPos = spinResult.getInteger("wildpos");
        }

        // With both keys present, each field gets its own value. With only freepos, that value
        // goes to freePos2 and freePos becomes 0, so the view makes a single rotation to freePos2.
        // With freepos2 but no freepos, neither field changes.
        if (spinResult.containsKey("freepos2")) {
            if (spinResult.containsKey("freepos")) {
                this.freePos = spinResult.getInteger("freepos");
                this.freePos2 = spinResult.getInteger("freepos2");
            }
        } else {
            if (spinResult.containsKey("freepos")) {
                this.freePos2 = spinResult.getInteger("freepos");
                this.freePos = 0;
            }
        }
    }

    @Override
    public void canDismiss() {
        // Appends both names, in this order, on every call.
        this.reelNames.add("Main");
        this.reelNames.add("Free");
    }


    @Override
    public void rebuildGrid(boolean toWeights) {
        super.rebuildGrid(toWeights);
        HashSet<Integer> excludedTables = new HashSet<>();
        this.addExcludedTables(excludedTables);

        // Layer 1 is copied column by column from expandedGrid. symbolGrid[1] needs at least the
        // same column and row counts, or the copy throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < this.expandedGrid[1].length; i++) {
            if (!excludedTables.contains(i)) {
                for (int k = 0; k < this.expandedGrid[1][i].length; k++) {
                    int symbol = this.expandedGrid[1][i][k];
                    this.adjustSymbol(symbol, 1, i);
                    this.symbolGrid[1][i][k] = symbol;
                }
            } else {
                // Excluded columns are filled entirely with symbol 1. For example, wildPos 2 in
                // bonus mode fills columns 2, 3 and 4.
                int[] table0 = this.symbolGrid[1][i];
                Arrays.fill(table0, 1);
            }
        }
    }

    public int getWildPos() {
        return this.wildPos;
    }

    public int getTableCount() {
        return this.tableCount;
    }

    public int getFreePos() {
        return this.freePos;
    }

    /**
     * Adds column indices only in bonus mode and only for wildPos 0 to 7. Any other mode or value
     * leaves the set empty, so rebuildGrid copies every column.
     */
    private void addExcludedTables(HashSet<Integer> set) {
        if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            if (this.wildPos == 0) {
                set.add(3);
                set.add(4);
            } else if (this.wildPos == 1) {
                set.add(0);
                set.add(2);
            } else if (this.wildPos == 2) {
                set.add(2);
                set.add(3);
                set.add(4);
            } else if (this.wildPos == 3) {
                set.add(0);
            } else if (this.wildPos == 4) {
                set.add(2);
                set.add(3);
            } else if (this.wildPos == 5) {
                set.add(0);
                set.add(2);
                set.add(4);
            } else if (this.wildPos == 6) {
                set.add(2);
                set.add(4);
            } else if (this.wildPos == 7) {
                set.add(0);
                set.add(1);
                set.add(3);
                set.add(4);
            }
        }
    }


    /**
     * Parses the same keys as finishSpin without calling processSpin. A null result leaves every
     * field unchanged.
     */
    public void applyConfig(PythonDict spinResult) {
        if (spinResult != null) {
            if (spinResult.containsKey("tablecount")) {
                this.tableCount = spinResult.getInteger("tablecount");
            }

            if (spinResult.containsKey("wildpos")) {
                this.wildPos = spinResult.getInteger("wildpos");
            }

            if (spinResult.containsKey("freepos2")) {
                if (spinResult.containsKey("freepos")) {
                    this.freePos = spinResult.getInteger("freepos");
                    this.freePos2 = spinResult.getInteger("freepos2");
                }
            } else {
                if (spinResult.containsKey("freepos")) {
                    this.freePos2 = spinResult.getInteger("freepos");
                    this.freePos = 0;
                }
            }
        }
    }
}
