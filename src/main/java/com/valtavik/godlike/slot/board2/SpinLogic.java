/*
 * Cascade spin evaluator. finishSpin keeps the full result table as reel strips and narrows the
 * shared reelTable to the visible window. The board then calls clearWinningCells to mark winning
 * cells as -1. After that, collapseColumns packs each column, refills it from the strips and
 * re-evaluates. settleWins pays the lines and sums base-mode wins across the cascade in
 * lastSpinBalance. It sets bonusTriggered once the collapse count reaches the theme's
 * triggerScatterCount.
 */
package com.valtavik.godlike.slot.board2;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.WinCalculator;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;
import java.util.Iterator;

public class SpinLogic extends ReelTableBase {
    protected int[][] symbolGrid2;
    /**
     * Per-column index of the next strip symbol to use for a refill.
     */
    protected int[] reelOffsets;
    /**
     * Number of collapses since the last finishSpin or rebuildGrid.
     */
    protected int spinCount;

    public SpinLogic(ReelConfigLoader loader) {
        super(loader);
        this.reelOffsets = new int[5];
        this.spinCount = 0;
    }

    public int[][] getSymbolGrid() {
        return this.symbolGrid2;
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData data, PythonDict dict) {
        // Keep the full reel strips for refilling and show only the visible window
        this.symbolGrid2 = SlotGameState.instance.reelTable;
        // Refills start at strip index 3, right after the three rows copied into the visible
        // window.
        Arrays.fill(this.reelOffsets, 3);
        int[][] visible = new int[data.col][data.row];

        for (int col = 0; col < data.col; ++col) {
            for (int row = 0; row < data.row; ++row) {
                visible[col][row] = this.symbolGrid2[col][row];
            }
        }

        this.spinCount = 0;
        state.lastSpinBalance = 0L;
        // reelTable is swapped for the visible window before the superclass runs, so
        // super.finishSpin and settleWins only see the visible rows.
        SlotGameState.instance.reelTable = visible;
        super.finishSpin(state, data, dict);
        this.settleWins(state, data);
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Free");
    }

    @Override
    public void notifyBaseSpinEnd(SlotGameState state, PythonDict dict) {
    }

    @Override
    public void carryWinOver(SlotGameState state, PythonDict dict) {
    }

    @Override
    public void rebuildGrid(boolean flag) {
        super.rebuildGrid(flag);
        this.spinCount = 0;
    }

    public void clearWinningCells() {
        SlotGameState state = SlotGameState.instance;
        ThemeData data = state.themeData;
        Iterator iterator = state.winLines.keys().iterator();

        while (iterator.hasNext()) {
            Integer line = (Integer) iterator.next();
            SpinResult result = state.winLines.get(line);
            int[] payLine = data.payLines[line];
            int count = result.num;

            for (int col = 0; col < count; ++col) {
                // Marks the first result.num columns along the line's rows. For example, a
                // 4-symbol win on a line marks columns 0 to 3. A cell shared by two lines is
                // simply marked twice.
                state.reelTable[col][payLine[col]] = -1;
            }
        }

    }

    public void collapseColumns() {
        SlotGameState state = SlotGameState.instance;
        ThemeData data = state.themeData;

        for (int col = 0; col < data.col; ++col) {
            int target = 0;

            // Move the remaining symbols down, then refill the top from the reel strip
            for (int row = 0; row < 3; ++row) {
                if (state.reelTable[col][row] != -1) {
                    // Surviving symbols are packed toward index 0 in their old order. For example,
                    // [7, -1, 9] becomes [7, 9, ?], with target left at 2.
                    state.reelTable[col][target++] = state.reelTable[col][row];
                }
            }

            for (; target < data.row; ++target) {
                // The gap is filled from the strip at the column's offset, for example
                // symbolGrid2[col][3] on the first refill. The offset then advances so the next
                // refill continues down the strip.
                state.reelTable[col][target] = this.symbolGrid2[col][this.reelOffsets[col]];
                ++this.reelOffsets[col];
            }
        }

        state.updateReelHeights();
        ++this.spinCount;
        // Every collapse is counted before the wins are settled, so the bonus check below sees the
        // new count.
        this.settleWins(state, data);
    }

    private void settleWins(SlotGameState state, ThemeData data) {
        int wildSymbol = state.freeSpinFlag == 1 ? 27 : 13;
        // The remapping works on a copy, so the symbols in reelTable stay unchanged for display.
        int[][] grid = SlotUtils.cloneMatrix(state.reelTable);

        // Symbols 1-5 and 15-19 pay as the same symbol
        for (int col = 0; col < grid.length; ++col) {
            for (int row = 0; row < grid[col].length; ++row) {
                if (grid[col][row] >= 1 && grid[col][row] <= 5) {
                    grid[col][row] = 1;
                } else if (grid[col][row] >= 15 && grid[col][row] <= 19) {
                    grid[col][row] = 15;
                }
            }
        }

        state.winLines = WinCalculator.calcWildWins(grid, wildSymbol, data.payTable, data.payLines);
        state.pendingBet = 0L;
        long lineBet = state.getLineBet();
        Iterator iterator = state.winLines.keys().iterator();

        while (iterator.hasNext()) {
            Integer line = (Integer) iterator.next();
            SpinResult result = state.winLines.get(line);
            // Each line pays its pay rate times the line bet. For example, a rate of 5 at a line
            // bet of 10 pays 50.
            result.win = result.payRate * lineBet;
            state.pendingBet += result.win;
        }

        // In free mode, wins go straight into bonusWin and the total. In base mode they build up
        // in lastSpinBalance, whose sum pendingBet takes for the win label.
        if (state.freeSpinFlag > 0) {
            state.bonusWin += state.pendingBet;
            state.addWin(state.pendingBet);
            state.pendingBet = 0L;
        } else {
            // lastSpinBalance is reset in finishSpin, so a first result of 50 followed by a
            // cascade win of 30 leaves both lastSpinBalance and pendingBet at 80.
            state.pendingBet = state.lastSpinBalance += state.pendingBet;
        }

        if (this.spinCount >= data.triggerScatterCount) {
            state.bonusTriggered = true;
        }

        // Reporting happens only when an evaluation in base mode finds no win and no bonus, which
        // is the evaluation that ends a cascade.
        if (state.winLines.size == 0 && !state.bonusTriggered && state.freeSpinFlag == 0) {
            EventReporter.reportMainSpin();
        }

    }
}
