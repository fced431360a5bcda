/*
 * Runs a cascading board for each spin: the outcome supplies column heights, a top row and a full
 * symbol strip per column, and only the first rows of each strip go on the board. After finishSpin
 * scores the first board, markExplodePositions turns winning and wild cells negative, and
 * compactAndRefill removes them, refills each column from the rest of its strip and scores again,
 * so those two run in that order for every cascade. The strip in stopTable, the per-column cursor
 * in reelTable and carriedWin carry over between cascades, while the board data itself lives in
 * the BoardLayout singleton.
 */
package com.valtavik.godlike.slot.themes.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.board.BoardLayout;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.WinCalculator;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class ExplodeReelTable extends ReelTableBase {

    /**
     * Every symbol the outcome gave for each column; the entries past the visible rows are the
     * queue that refills read from.
     */
    public int[][] stopTable;
    /**
     * Running win of the current base-game cascade chain, added to each later nonzero cascade win.
     */
    protected long carriedWin;
    /**
     * Per-column read cursor into stopTable; it has six entries, so columnHeights must hold at
     * least six.
     */
    protected int[] reelTable = new int[6];
    /**
     * Top-row cells removed by the last markExplodePositions call; compactAndRefill refills that
     * many tail slots.
     */
    int explodeCount;

    public ExplodeReelTable(ReelConfigLoader loader) {
        super(loader);
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData themeData, PythonDict outcome) {
        super.finishSpin(state, themeData, outcome);
        BoardLayout board = BoardLayout.getInstance();
        if (outcome.containsKey("reelheight")) {
            // Keeps the previous heights before the outcome's heights replace them.
            board.sortedHeights = SlotUtils.cloneArray(board.columnHeights);
            board.columnHeights = outcome.getIntArray("reelheight");
        }
        if (outcome.containsKey("toparr")) {
            board.bonusCounts = outcome.getIntArray("toparr");
            // Only the first four entries go into the top row; later bonusCounts entries feed the
            // top-row refills in compactAndRefill.
            System.arraycopy(board.bonusCounts, 0, board.symbolWeights, 0, 4);
        }
        stopTable = SlotUtils.cloneJaggedMatrix(state.reelTable, true);
        // Visible grid: just the first themeData.row symbols of each column, while stopTable keeps
        // the whole strip.
        int[][] cloned = new int[themeData.col][themeData.row];
        for (int col = 0; col < themeData.col; col++) {
            if (themeData.row >= 0) {
                System.arraycopy(stopTable[col], 0, cloned[col], 0, themeData.row);
            }
        }
        int[] columnHeights = board.columnHeights;
        int[] reelTableCopy = reelTable;
        // Each cursor starts at the column height, so for a column of height 5 the first refilled
        // cell takes stopTable entry 5.
        System.arraycopy(columnHeights, 0, reelTableCopy, 0, reelTableCopy.length);
        state.reelTable = cloned;
        // A new spin starts a new cascade chain.
        carriedWin = 0L;
        settleSpin(state, themeData);
    }

    @Override
    public void notifyBaseSpinEnd(SlotGameState state, PythonDict outcome) {
    }

    @Override
    public void carryWinOver(SlotGameState state, PythonDict outcome) {
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main_0");
        reelNames.add("FS_0");
    }

    public void markExplodePositions() {
        explodeCount = 0;
        SlotGameState state = SlotGameState.instance;
        for (Integer key : state.winLines.keys()) {
            SpinResult result = state.winLines.get(key);
            int symbol = result.type;
            int count = result.num;
            for (int col = 0; col < count; col++) {
                // Winning symbols and wilds get negative markers so they are removed on compaction
                for (int row = 0; row < BoardLayout.getInstance().columnHeights[col]; row++) {
                    if (state.reelTable[col][row] == symbol || state.reelTable[col][row] == 0) {
                        // Symbol 1 becomes -2, wild 0 becomes -3 and any other symbol -1; all of
                        // these are negative, which is what compactAndRefill drops.
                        state.reelTable[col][row] = state.reelTable[col][row] == 1 ? -2 : (state.reelTable[col][row] == 0 ? -3 : -1);
                    }
                }
                // Board columns 1 to 4 map to top-row slots 0 to 3; a marked slot no longer
                // matches a non-negative symbol, so it is counted once even when several lines
                // cover it.
                if (col > 0 && col < 5 && (BoardLayout.getInstance().symbolWeights[col - 1] == symbol || BoardLayout.getInstance().symbolWeights[col - 1] == 0)) {
                    BoardLayout.getInstance().symbolWeights[col - 1] = BoardLayout.getInstance().symbolWeights[col - 1] == 0 ? -2 : (BoardLayout.getInstance().symbolWeights[col - 1] == 1 ? -3 : -1);
                    explodeCount++;
                }
            }
        }
        // spinCount totals the top-row cells used so far and sets where refills read in
        // bonusCounts.
        BoardLayout.getInstance().spinCount += explodeCount;
    }

    public void compactAndRefill() {
        SlotGameState state = SlotGameState.instance;
        ThemeData themeData = state.themeData;
        for (int col = 0; col < themeData.col; col++) {
            int writePos = 0;
            int row = 0;
            while (row < BoardLayout.getInstance().columnHeights[col]) {
                // Surviving cells slide toward row 0 in order, e.g. [4,-1,7,-3] at height 4 leaves
                // 4 and 7 in rows 0 and 1, and rows 2 and 3 are refilled.
                if (state.reelTable[col][row] >= 0) {
                    state.reelTable[col][writePos] = state.reelTable[col][row];
                    writePos++;
                }
                row++;
            }
            // Refill from the stop table, then with random symbols once it runs out
            try {
                while (writePos < BoardLayout.getInstance().columnHeights[col]) {
                    if (reelTable[col] < stopTable[col].length) {
                        state.reelTable[col][writePos] = stopTable[col][reelTable[col]];
                        reelTable[col]++;
                    } else {
                        // MathUtils.random(int, int) includes both ends, so this gives symbols 1
                        // to 11.
                        state.reelTable[col][writePos] = MathUtils.random(1, 11);
                    }
                    writePos++;
                }
            } catch (Exception e) {
            }
        }
        int compIdx = 0;
        for (int i = 0; i < BoardLayout.getInstance().symbolWeights.length; i++) {
            // Keeps the non-negative entries in order at the front; every marked entry is
            // negative, so it is dropped.
            if (BoardLayout.getInstance().symbolWeights[i] >= 0 && BoardLayout.getInstance().symbolWeights[i] != -2) {
                BoardLayout.getInstance().symbolWeights[compIdx] = BoardLayout.getInstance().symbolWeights[i];
                compIdx++;
            }
        }
        // Fills the freed tail with the next unread bonusCounts entries: with four slots,
        // spinCount 2 and explodeCount 2, slot 3 takes bonusCounts[5] and slot 2 takes
        // bonusCounts[4].
        for (int i = 1; i <= explodeCount; i++) {
            BoardLayout.getInstance().symbolWeights[BoardLayout.getInstance().symbolWeights.length - i] = BoardLayout.getInstance().bonusCounts[BoardLayout.getInstance().symbolWeights.length - i + BoardLayout.getInstance().spinCount];
        }
        state.updateReelHeights();
        settleSpin(state, themeData);
    }

    private void settleSpin(SlotGameState state, ThemeData themeData) {
        collectScatterPositions(state.scatterRecords, state.reelTable, themeData);
        // Copies the grid cut to the current column heights, so the scorer only sees visible
        // cells.
        int[][] flippedGrid = SlotUtils.copyJaggedMatrix(state.reelTable, BoardLayout.getInstance().columnHeights);
        int[] flippedHeights = new int[themeData.col];
        // Column 0 has no top-row slot and keeps -2, and slot i goes to column i+1, so
        // themeData.col must exceed the symbolWeights length.
        Arrays.fill(flippedHeights, -2);
        System.arraycopy(BoardLayout.getInstance().symbolWeights, 0, flippedHeights, 1, BoardLayout.getInstance().symbolWeights.length);
        state.winLines = WinCalculator.calcCountWinsByLine(flippedGrid, 0, themeData.payTable, flippedHeights);
        state.totalWin = 0L;
        long betValue = state.getTotalBet();
        if (state.freeSpinFlag == 0) {
            // Base-game wins are always scored at multiplier 1, while in free spins the multiplier
            // carries over between cascades.
            BoardLayout.getInstance().multiplier = 1;
        }
        for (Integer key : state.winLines.keys()) {
            SpinResult result = state.winLines.get(key);
            result.win = result.payRate * betValue * result.wildCount * BoardLayout.getInstance().multiplier;
            state.totalWin += result.win;
            System.out.println("payLines    local:" + result);
        }
        if (state.freeSpinFlag > 0) {
            state.bonusWin += state.totalWin;
            state.addWin(state.totalWin);
            if (state.totalWin != 0L) {
                // Each winning free-spin cascade raises the multiplier by one for the next one.
                ++BoardLayout.getInstance().multiplier;
            }
            state.totalWin = 0L;
        } else {
            if (state.totalWin != 0L) {
                // Example: cascades winning 50, 30, then 0 give totalWin 50, 80, 0, prevWin 0, 50,
                // 80 and carriedWin 50, 80, 0.
                state.totalWin = carriedWin + state.totalWin;
            }
            state.prevWin = carriedWin;
            carriedWin = state.totalWin;
        }
        // Reported only for a base-game board with no wins and no bonus triggered.
        if (state.winLines.size == 0 && !state.bonusTriggered && state.freeSpinFlag == 0) {
            EventReporter.reportMainSpin();
        }
    }

    @Override
    public void collectScatterPositions(Array<GridPoint> positions, int[][] grid, ThemeData themeData) {
        positions.clear();
        for (int col = 0; col < grid.length; col++) {
            for (int row = 0; row < BoardLayout.getInstance().columnHeights[col]; row++) {
                if (AssetMap.getInstance().isScatter(grid[col][row])) {
                    // GridPoint takes the row first, then the column.
                    positions.add(new GridPoint(row, col));
                }
            }
        }
    }
}
