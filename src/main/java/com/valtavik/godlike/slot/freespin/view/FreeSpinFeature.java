/*
 * Tracks held cells across free spins in static fields shared by every instance and read by
 * RetriggerSprite. After each spin finishSpin reads the remaining count from the result, copies
 * newly landed 0 or 1 cells into pendingGrid, ends the run early once every cell is held, and
 * otherwise lets updateFreeSpinState either write held cells back into the reel table or start a
 * two-spin run when the reel table's first sub-array is all 1. Grids are indexed [col][row], with
 * -1 meaning empty.
 */
package com.valtavik.godlike.slot.freespin.view;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class FreeSpinFeature extends ReelTableBase {
    public static boolean freeSpinActive;
    public static int remainingFreeSpins;
    public static int[][] pendingGrid = new int[5][4];
    public static boolean[] columnSettled = new boolean[5];
    public static int[][] heldGrid = new int[5][4];

    public FreeSpinFeature(ReelConfigLoader reelConfig) {
        super(reelConfig);
        // Despite its name this resets pendingGrid and the run counters; the next lines clear the
        // per-spin grids, and since all are static, a second instance wipes the first one's state.
        this.resetHeldGrid();
        Arrays.fill(columnSettled, false);
        for (int[] row : heldGrid) {
            Arrays.fill(row, -1);
        }
    }

    /**
     * 携带Wild
     */
    private void carryOverWilds() {
        for (int col = 0; col < SlotGameState.instance.themeData.col; ++col) {
            for (int row = 0; row < SlotGameState.instance.themeData.row; ++row) {
                // Cells already holding 0 or 1 are kept; every other cell, including -1, takes the
                // symbol just landed there, and a landed 0 or 1 also marks its column and is
                // recorded in heldGrid for this spin.
                if (pendingGrid[col][row] != 0 && pendingGrid[col][row] != 1) {
                    pendingGrid[col][row] = SlotGameState.instance.reelTable[col][row];
                    if (SlotGameState.instance.reelTable[col][row] == 0 || SlotGameState.instance.reelTable[col][row] == 1) {
                        columnSettled[col] = true;
                        heldGrid[col][row] = SlotGameState.instance.reelTable[col][row];
                    }
                }
            }
        }
    }

    /**
     * 是否是铺满的一行
     */
    public static boolean isTopRowFull(int[][] grid) {
        if (grid == null) return false;
        // Checks only grid[0], the first sub-array; an empty first sub-array counts as full.
        for (int cell : grid[0]) {
            if (cell != 1) {
                return false;
            }
        }
        return true;
    }

    private void resetHeldGrid() {
        for (int[] row : pendingGrid) {
            Arrays.fill(row, -1);
        }
        freeSpinActive = false;
        remainingFreeSpins = 0;
    }

    /**
     * 网格是否只含0和1
     */
    public static boolean isGridBinary() {
        int[][] grid = SlotGameState.instance.reelTable;
        for (int i = 0; i < grid.length; i++) {
            // Uses the first column's length for every column, so the table is assumed
            // rectangular.
            for (int j = 0; j < grid[0].length; j++) {
                if (grid[i][j] != 0 && grid[i][j] != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 如果完成
     */
    private void clearWildsIfDone() {
        if (remainingFreeSpins <= 0) {
            return;
        }
        for (int i = 0; i < SlotGameState.instance.themeData.col; ++i) {
            for (int j = 0; j < SlotGameState.instance.themeData.row; ++j) {
                // One cell that is neither 0 nor 1 keeps the count; with 3 spins left and all 20
                // cells held, it drops to 0 and finishSpin falls through to write them back.
                if (pendingGrid[i][j] != 0 && pendingGrid[i][j] != 1) {
                    return;
                }
            }
        }
        remainingFreeSpins = 0;
    }

    private void updateFreeSpinState() {
        if (freeSpinActive) {
            if (remainingFreeSpins > 0) {
                return;
            }
            for (int col = 0; col < SlotGameState.instance.themeData.col; ++col) {
                for (int row = 0; row < SlotGameState.instance.themeData.row; ++row) {
                    // Empty cells leave the landed symbol in place; held ones overwrite it before
                    // the grid is reset.
                    if (pendingGrid[col][row] == -1) continue;
                    SlotGameState.instance.reelTable[col][row] = pendingGrid[col][row];
                }
            }
            this.resetHeldGrid();
        } else {
            for (int cell : SlotGameState.instance.reelTable[0]) {
                if (cell == 1) {
                    continue;
                }
                return;
            }
            freeSpinActive = true;
            remainingFreeSpins = 2;
        }
    }

    @Override
    public void collectScatterPositions(Array<GridPoint> scatterPositions, int[][] reels, ThemeData theme) {
        for (int r = 0; r < reels.length; ++r) {
            for (int c = 0; c < reels[r].length; ++c) {
                if (reels[r][c] != theme.scatter) continue;
                // GridPoint takes the inner index first and the outer index second.
                scatterPositions.add(new GridPoint(c, r));
            }
        }
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free");
    }

    /**
     * 是否是铺满的一行
     *
     * @param grid 网格
     * @param key  row
     */
    public static boolean isRowFull(int[][] grid, int key) {
        if (grid == null) return false;
        for (int cell : grid[key]) {
            if (cell != 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void notifyBaseSpinEnd(SlotGameState state, PythonDict dict) {
        // A main spin is reported only when no bonus, free spin, queued spin or carried-over count
        // remains and the mode is not "Bonus".
        if (state.bonusActive || state.freeSpin || state.spinsLeft != 0 || dict.getString("mode").equals("Bonus") || remainingFreeSpins != 0) {
            return;
        }
        EventReporter.reportMainSpin();
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData theme, PythonDict dict) {
        this.processSpin(state, theme, dict);
        Arrays.fill(columnSettled, false);
        for (int[] row : heldGrid) {
            Arrays.fill(row, -1);
        }
        state.pendingWin = 0;
        // The count is replaced each spin from "bonusfree", 0 when absent, not carried from the
        // previous call.
        remainingFreeSpins = dict.getInteger("bonusfree", 0);
        if (state.freeSpin) {
            freeSpinActive = true;
        }
        if (freeSpinActive && remainingFreeSpins > 0) {
            // On round 0 one spin is consumed first; bonusfree 1 becomes 0, wilds are still
            // carried, the main spin is reported and updateFreeSpinState then writes the held
            // cells back.
            if (state.roundCount == 0) {
                --remainingFreeSpins;
            }
            this.carryOverWilds();
            this.clearWildsIfDone();
            if (remainingFreeSpins == 0) {
                EventReporter.reportMainSpin();
            }
            if (remainingFreeSpins > 0) {
                return;
            }
        }
        this.updateFreeSpinState();
    }
}
