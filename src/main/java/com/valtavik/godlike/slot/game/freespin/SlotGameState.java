/*
 * Singleton free-spin state on top of BonusMode, holding per-table 5x3 grids of stops, previous
 * stops, locks and scores. initInstance must run first, or getInstance returns null; it also
 * registers the instance with BonusMode. On a server result, parseServer resets the tables when a
 * scatter arrives, then loadFromDict saves the current stops as bonusTables and reads new stops.
 * It builds lockTables from each new stop table with expandNeighbors, checked against the saved
 * copy. Finally computeWeights scores cells, totals the unlocked tables and marks finished ones,
 * which hasRemaining then reads together with freeSpins.
 */
package com.valtavik.godlike.slot.game.freespin;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class SlotGameState extends BonusMode {

    private static SlotGameState instance;
    public int[][][] stopTables;
    public int[][][] bonusTables;
    public int[][][] lockTables;
    public int[][][] cellScores;
    public int totalWeight;
    public int totalSpins;
    public int bonusStage;
    public long lastWin;
    public boolean freeSpinPending;
    public boolean[] tableFinished;
    public int[] tableUnlock;
    public final int[] winMultipliers = {5, 10, 15, 20, 30, 50, 100, 300, 1300};
    /**
     * Ascending; levelIndex walks them in order.
     */
    public final int[] levelThresholds = {8, 10, 12, 15, 18, 21, 24, 27, 30};
    public final int[] betMultipliers = {1, 2, 3, 4, 5, 10, 20, 50};
    /**
     * The eight (column, row) steps to every surrounding cell; expandNeighbors uses them.
     */
    public final int[][] neighborOffsets = {{0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}};

    private SlotGameState() {
        super();
        // Four tables of 5 columns by 3 rows, matching the bounds 5 and 3 checked in
        // expandNeighbors.
        this.cellScores = new int[4][5][3];
        this.stopTables = new int[4][5][3];
        this.bonusTables = new int[4][5][3];
        this.lockTables = new int[4][5][3];
        // Only the first table starts unlocked.
        this.tableUnlock = new int[]{1, 0, 0, 0};
        // Cell scores start at -1, meaning not yet scored.
        clearCells();
    }

    public static SlotGameState getInstance() {
        return instance;
    }

    public static void initInstance() {
        instance = new SlotGameState();
        BonusMode.setInstance(instance);
    }

    public void resetTables() {
        this.tableUnlock = new int[]{1, 0, 0, 0};
        clearCells();
    }

    @Override
    public boolean hasRemaining() {
        // True only if some table is unfinished and free spins remain; with every table finished,
        // or none, it is false.
        for (boolean finished : this.tableFinished) {
            if (!finished) {
                return this.freeSpins > 0;
            }
        }
        return false;
    }

    @Override
    public void parseServer(int[] coins, int[][] results, PythonDict data) {
        // A scatter restarts the feature: stage 3, tables cleared, and the model session's
        // winStreak taken from "freeall", 0 if absent.
        if (data.containsKey("isscatter")) {
            this.bonusStage = 3;
            resetTables();
            com.valtavik.godlike.slot.model.SlotGameState.instance.winStreak = data.getInteger("freeall", 0);
        }
        loadFromDict(data);
    }

    /** Index of the first threshold above {@code value}, or the threshold count if none is. */
    public int levelIndex(int value) {
        // Examples: 5 gives 0, 8 gives 1 (8 is not below 8, but is below 10), and 30 or more gives
        // 9.
        int idx = -1;
        int i = 0;
        while (true) {
            int[] iArr = this.levelThresholds;
            if (i >= iArr.length) {
                break;
            } else if (value < iArr[i]) {
                idx = i;
                break;
            } else {
                i++;
            }
        }
        if (idx == -1) {
            return this.levelThresholds.length;
        }
        return idx;
    }

    /** Hundreds digit of an encoded cell value. */
    public int getDigit(int encoded) {
        // Example: 2345 / 100 = 23, 23 % 10 = 3.
        return (encoded / 100) % 10;
    }

    public void clearCells() {
        for (int[][] grid : this.cellScores) {
            for (int[] row : grid) {
                Arrays.fill(row, -1);
            }
        }
    }

    /** Records the digit of every cell code of 1000 or more and returns their sum. */
    public int sumCellWeights(int[][] cellCodes, int tableIdx) {
        int total = 0;
        for (int col = 0; col < cellCodes.length; col++) {
            for (int row = 0; row < cellCodes[col].length; row++) {
                // Codes under 1000 leave the stored score as it was, so scores build up across
                // loads until clearCells runs. Example: 1200 scores 2.
                if (cellCodes[col][row] >= 1000) {
                    int w = getDigit(cellCodes[col][row]);
                    this.cellScores[tableIdx][col][row] = w;
                    total += w;
                }
            }
        }
        return total;
    }

    public void loadFromDict(PythonDict data) {
        int i = 0;
        while (true) {
            int[][][] iArr = this.stopTables;
            if (i < iArr.length) {
                // The outgoing stop tables become bonusTables, so expandNeighbors compares the new
                // stops with the previous ones.
                this.bonusTables[i] = SlotUtils.cloneMatrix(iArr[i]);
                i++;
            } else {
                this.stopTables = PythonArray.arrayToTable3D(data.geta("stoptablelist"));
                for (int t = 0; t < this.stopTables.length; t++) {
                    this.lockTables[t] = SlotUtils.cloneMatrix(expandNeighbors(this.stopTables[t], t));
                }
                // Reallocated before computeWeights, which writes each entry.
                this.tableFinished = new boolean[this.stopTables.length];
                if (data.containsKey("tableunLock")) {
                    this.tableUnlock = data.getIntArray("tableunLock");
                }
                this.freeSpins = data.getInteger("bonusfree", 0);
                // Runs after tableUnlock is read, because the total only counts unlocked tables.
                this.totalWeight = computeWeights(this.stopTables);
                if (data.containsKey("spintotalwin")) {
                    com.valtavik.godlike.slot.model.SlotGameState session = com.valtavik.godlike.slot.model.SlotGameState.instance;
                    // bonusWin is only replaced when the response carries "spintotalwin".
                    session.bonusWin = 0L;
                    session.bonusWin = data.getLong("spintotalwin");
                    return;
                }
                return;
            }
        }
    }

    public int computeWeights(int[][][] tables) {
        int total = 0;
        for (int t = 0; t < tables.length; t++) {
            int weight = sumCellWeights(tables[t], t);
            // Locked tables are still scored and checked for completion, but add nothing to the
            // total.
            if (this.tableUnlock[t] > 0) {
                total += weight;
            }
            // A table is finished once none of its cells is still -1; a score of 0 counts as
            // filled.
            this.tableFinished[t] = allCellsPositive(this.cellScores[t]);
        }
        return total;
    }

    public boolean allCellsPositive(int[][] grid) {
        for (int[] row : grid) {
            for (int val : row) {
                if (val < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Around each bonus symbol, lowers neighbouring cells of 2100 or more by 100,
     * but not below the previous table's value.
     */
    public int[][] expandNeighbors(int[][] base, int tableIdx) {
        int[][] expanded = SlotUtils.cloneMatrix(base);
        // The asset map instance is expected to be a FreeSpinMode.
        FreeSpinMode assets = (FreeSpinMode) AssetMap.getInstance();
        for (int col = 0; col < base.length; col++) {
            for (int row = 0; row < base[col].length; row++) {
                if (assets.isBonusSymbol(base[col][row])) {
                    for (int dir = 0; dir < 8; dir++) {
                        int r = this.neighborOffsets[dir][0] + col;
                        int c = this.neighborOffsets[dir][1] + row;
                        // Only in-grid neighbours of 2100 or more are lowered, and not where the
                        // previous table's hundreds digit is 3.
                        if (r >= 0 && r < 5 && c >= 0 && c < 3 && expanded[r][c] >= 2100
                                && getDigit(this.bonusTables[tableIdx][r][c]) != 3) {
                            expanded[r][c] -= 100;
                            // Example: 2300 with a previous value of 2100 becomes 2200, and with
                            // 2250 it becomes 2250. Because expanded is changed in place, a cell
                            // next to two bonus symbols with a previous value of 0 goes 2300 to
                            // 2200 to 2100.
                            expanded[r][c] = Math.max(expanded[r][c], this.bonusTables[tableIdx][r][c]);
                            if (expanded[r][c] < 2000) {
                                expanded[r][c] += 100;
                            }
                        }
                    }
                }
            }
        }
        return expanded;
    }

    @Override
    public void initData(int[] coins, int[][] results) {
    }
}
