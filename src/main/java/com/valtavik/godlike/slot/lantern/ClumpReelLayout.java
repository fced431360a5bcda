/*
 * Slot outcome layout that keeps a copy of the last result grid, counts completed spins within a
 * free-spin run, and fills placeholder symbols on the first two columns from weighted tables.
 * canDismiss registers the reel names and loads three table pairs. rebuildGrid rolls the clump
 * decisions before the parent rebuilds the grid, and adjustSymbol then reads those rolled values.
 * finishSpin copies the result grid, applies pickfree deductions and reads the pick list.
 */
package com.valtavik.godlike.slot.lantern;

import app.grid.GridPoint;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.AbstractSlotGame;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.WeightTable;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.ArrayList;
import java.util.List;

/**
 * Slot layout that fills placeholder symbols of the first two reels from clump weight tables.
 */
public class ClumpReelLayout extends AbstractSlotGame {

    /**
     * These are static, so any class can read the latest server values; both are overwritten on
     * every finishSpin and default to 0 when the key is absent.
     */
    public static int freeAll;
    public static int freeCount;

    /**
     * Indexed as grid[column][row] and holding one row more than the theme shows; DrumThemeView
     * reads rows from index 1.
     */
    public int[][] grid;
    public int spinCount = 0;
    public List<GridPoint> picks = new ArrayList<>();


    /**
     * Index 0 holds the "BB" tables and index 1 the "FF" tables, in the order of the names array
     * in canDismiss.
     */
    protected WeightTable[] doClumpSymbols = new WeightTable[2];
    protected WeightTable[] noClumpSymbols = new WeightTable[2];
    protected WeightTable[] clumpSymbols = new WeightTable[2];
    private boolean freeDoClump = false;
    private int freeDoClumpValue = 0;
    private boolean mainDoClump = false;
    private int mainDoClumpValue = 0;

    public ClumpReelLayout(ReelConfigLoader reelConfigLoader, ThemeData themeData) {
        super(reelConfigLoader, themeData.row + 1, themeData.col);
        this.grid = SlotUtils.newIntMatrix(this.columns, this.rows, 0);
    }

    @Override
    public void finishSpin(SlotGameState slotGameState, final ThemeData themeData, PythonDict pythonDict) {
        int i;
        freeAll = pythonDict.getInteger("freeall", 0);
        freeCount = pythonDict.getInteger("freecount", 0);

        super.finishSpin(slotGameState, themeData, pythonDict);
        // spinCount restarts at 0 whenever no free spins remain and grows only on completed spins.
        // After four completed spins it reaches 4, which lets adjustSymbol replace symbol 10 on
        // column 1.
        if (slotGameState.freeSpinCount == 0) {
            this.spinCount = 0;
        }
        if (slotGameState.spinCompleted) {
            this.spinCount++;
        }
        int[][] spinGrid;
        // During free spins the locked reels are copied; otherwise the plain reel grid is.
        if (SlotGameState.instance.freeSpinCount > 0) {
            spinGrid = this.getLockedReels();
        } else {
            spinGrid = this.getReelGrid();
        }

        // Rows are copied into the existing arrays, so the grid reference held by DrumThemeView
        // stays valid.
        for (i = 0; i < this.grid.length; ++i) {
            System.arraycopy(spinGrid[i], 0, grid[i], 0, spinGrid[i].length);
        }
        if (pythonDict.containsKey("pickfree")) {
            // Both counters drop by the same amount; for example, winStreak 10 with pickfree 3
            // becomes 7.
            int del = pythonDict.getInteger("pickfree", 0);
            slotGameState.winStreak -= del;
            slotGameState.remainingFree -= del;

        }
        // Clearing first means picks holds only this spin's list, and it stays empty when picklist
        // is absent.
        picks.clear();
        if (pythonDict.containsKey("picklist")) {
            PythonArray pythonArray = pythonDict.geta("picklist");
            for (i = 0; i < pythonArray.size; ++i) {
                final PythonDict item = pythonArray.getd(i);
                picks.add(new GridPoint(item.getInteger("x"), item.getInteger("y")));
            }
        }
        // onSpinEnd runs only after the grid and the picks are up to date.
        onSpinEnd(slotGameState);
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Free");

        final String[] names = new String[] {"BB", "FF"};
        for (int i = 0; i < names.length; i++) {
            doClumpSymbols[i] = addAsset(names[i]  + "_Do_Clump");
            noClumpSymbols[i] = addAsset(names[i]  + "_NoClump");
            clumpSymbols[i] = addAsset(names[i]  + "_Clump");
        }
        this.spinCount = 0;
    }

    @Override
    public void rebuildGrid(boolean isMainGame) {
        if (isMainGame) {
            // The main game uses the index-1 tables, and a roll of exactly 1 means clumping. The
            // clump value is rolled only in that case; otherwise the old value stays but is
            // ignored.
            this.mainDoClump = this.doClumpSymbols[1].rollValue() == 1;
            if (this.mainDoClump) {
                this.mainDoClumpValue = this.clumpSymbols[1].rollValue();
            }
        } else {
            this.freeDoClump = this.doClumpSymbols[0].rollValue() == 1;
            if (this.freeDoClump) {
                this.freeDoClumpValue = this.clumpSymbols[0].rollValue();
            }
        }
        super.rebuildGrid(isMainGame);
    }

    @Override
    protected int adjustSymbol(int symbol, int reelCol, int bonusNum){
        // Column 0 placeholders always use the free-game flags. When clumping, every placeholder
        // gets the same value; otherwise each cell gets its own roll.
        if (reelCol == 0 && symbol == -1){
            return this.freeDoClump ? this.freeDoClumpValue : this.noClumpSymbols[0].rollValue();
        }
        if (reelCol != 1) return symbol;
        // Column 1 always uses the main-game flags, and once spinCount reaches 4 it replaces
        // symbol 10 as well as placeholders.
        if (symbol == -1 || (symbol == 10 && this.spinCount >= 4)) {
            return this.mainDoClump ? this.mainDoClumpValue : this.noClumpSymbols[1].rollValue();
        }
        return symbol;
    }

    /**
     * The setters copy row by row into the arrays already held, so outside references stay valid;
     * each source needs at least as many rows as the target.
     */
    protected void setGrid(int[][] grid) {
        for (int i = 0; i < this.grid.length; ++i) {
            System.arraycopy(grid[i], 0, this.grid[i], 0, grid[i].length);
        }
    }

    protected void setDisplayGrid(int[][] display) {
        for (int i = 0; i < this.lockedReels.length; ++i) {
            System.arraycopy(display[i], 0, this.lockedReels[i], 0, display[i].length);
        }
    }

    protected void setMaskGrid(int[][] activeGrid) {
        for (int i = 0; i < this.activeGrid.length; ++i) {
            System.arraycopy(activeGrid[i], 0, this.activeGrid[i], 0, activeGrid[i].length);
        }
    }
}
