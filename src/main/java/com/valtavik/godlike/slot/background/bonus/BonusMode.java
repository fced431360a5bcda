/*
 * Holds the free-spin bonus grid state behind a static instance. init() reads the grid size from
 * the theme and fills per-cell symbol and extra arrays, either from the current server record or
 * from the local reel and multiplier tables. rebuildItems() then turns qualifying cells into
 * bonusItems, keyed by the flat index row * bonusCols + col. During the mode, setData() merges
 * each new table into the grid: it keeps cells already held and records newly landed ones in
 * newItems. settle() and awardAt() add item payouts to the game state's bonusWin through
 * getBonusWin. bonusRows and bonusCols are static, so every instance shares them, and init() must
 * set them before isFull, hasRemaining, rebuildItems, setData or removeItem are used.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract bonus mode logic (free spins grid).
 * Tracks bonus items, awards, and grid fill state.
 */
public abstract class BonusMode {

    // Singleton instance
    public static BonusMode instance;

    /**
     * Returns whatever was last passed to setInstance; null until then.
     */
    public static BonusMode getInstance() {
        return instance;
    }

    // Bonus grid data
    public HashMap<Integer, GridPoint3> bonusItems = new HashMap<>();
    public HashMap<Integer, GridPoint3> newItems = new HashMap<>();
    public long totalWin = 0;
    private long pendingWin = 0;
    public int rowCount = 0;
    public int cellCount = 0;
    public int[][] bonusValues;
    public static int bonusRows;
    public static int bonusCols;
    protected boolean usingServerData = false;
    public boolean extraFromTable = false;
    public int[][] bonusExtras;
    public int freeSpins;
    public int maxFreeSpins;
    public int[] stops;
    public boolean[] filled;

    /**
     * Compares the held item count with the static grid size, so bonusRows and bonusCols must
     * already be set by init().
     */
    public boolean isFull() {
        return bonusItems.size() >= bonusRows * bonusCols;
    }

    abstract public void initData(int[] stops, int[][] bonusTable);

    /**
     * The base returns false, so settle() removes nothing unless a subclass overrides this.
     */
    public boolean isTriggerable(int symbolId) {
        return false;
    }

    /**
     * The mode continues only while spins are left and at least one cell is still empty; a full
     * grid ends it even with spins remaining.
     */
    public boolean hasRemaining() {
        return freeSpins > 0 && bonusItems.size() < bonusRows * bonusCols;
    }

    abstract public void parseServer(int[] stops, int[][] bonustable, PythonDict dict);

    /**
     * Out-of-range indices and zero entries pay 0. A negative entry multiplies the free-game win
     * and a positive one the total bet: with total bet 50, entry 3 gives 150; with free win 200,
     * entry -2 gives 400.
     */
    public long getBonusWin(int multiplierIdx) {
        SlotGameState state = SlotGameState.instance;
        ThemeData theme = state.themeData;

        if (multiplierIdx < 0 || multiplierIdx >= theme.bonusMulti.length ||
                theme.bonusMulti[multiplierIdx] == 0) {
            return 0;
        }

        long base = theme.bonusMulti[multiplierIdx] < 0 ? state.getFreeWin() : state.getTotalBet();
        return base * Math.abs(theme.bonusMulti[multiplierIdx]);
    }

    /**
     * Dimensions and arrays are set up before loading, and rebuildItems runs last because it reads
     * bonusValues, bonusExtras and filled; each array is [cellCount][1], one value per cell.
     */
    public void init() {
        EventLogger.log("bonus mode data init");
        SlotGameState.instance.spinMode = GameMode.Bonus;
        ThemeData theme = SlotGameState.instance.themeData;
        rowCount = theme.row;
        bonusRows = theme.rowBonus;
        bonusCols = theme.colBonus;
        cellCount = bonusRows * bonusCols;
        totalWin = 0;
        stops = null;
        bonusItems.clear();
        bonusValues = new int[cellCount][1];
        bonusExtras = new int[cellCount][1];
        filled = new boolean[cellCount];

        SlotGameState state = SlotGameState.instance;
        // Server data is used only when roundCount is 2 and a current record exists; otherwise the
        // grid is seeded from the reel and multiplier tables.
        if (state.roundCount == 2 && state.currentRecord != null) {
            EventLogger.log("bonus mode data init from server");
            loadServer(theme, SlotGameState.instance.currentRecord);
            usingServerData = false;
        } else {
            EventLogger.log("bonus mode data init from local");
            loadLocal(theme);
            usingServerData = true;
        }
        rebuildItems();
    }

    /**
     * Removal goes through the iterator, because removing from the map while looping over its
     * entry set otherwise throws ConcurrentModificationException; each item is tested by its x
     * field.
     */
    public void settle() {
        Iterator<Map.Entry<Integer, GridPoint3>> iterator = bonusItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, GridPoint3> entry = iterator.next();
            if (isTriggerable(entry.getValue().x)) {
                iterator.remove();
            }
        }
        // The remaining items' total is added to bonusWin, not assigned to it.
        long win = sumItemWin();
        SlotGameState.instance.bonusWin += win;
        SlotGameState.instance.settled = true;
    }

    /**
     * Sums getBonusWin over each item's z field used as the multiplier index; an empty map yields
     * 0.
     */
    public long sumItemWin() {
        long win = 0;
        for (GridPoint3 item : bonusItems.values()) {
            win += getBonusWin(item.z);
        }
        return win;
    }

    /**
     * A cell becomes an item when extraFromTable is set and its extra is positive, or, when it is
     * not set, when AssetMap marks its symbol as bonus. Index i maps to row i / bonusCols and
     * column i % bonusCols: with 5 columns, index 12 is row 2, column 2.
     */
    public void rebuildItems() {
        bonusItems.clear();
        EventLogger.log("SlotGame bonus mode init over" + ", tableExtra: ");
        for (int i = 0; i < bonusValues.length; i++) {
            int symbol = bonusValues[i][0];
            if (extraFromTable && bonusExtras[i][0] > 0 || !extraFromTable && AssetMap.getInstance().isBonus(symbol)) {
                int row = i / bonusCols;
                int col = i % bonusCols;
                bonusItems.put(i, new GridPoint3(row, col, symbol));
                filled[i] = true;
            } else {
                filled[i] = false;
            }
        }
    }

    public long getPendingWin() {
        return pendingWin;
    }

    /**
     * The target index r * theme.col + c is row-major, while the reel and multiplier tables are
     * read column first, [c][r].
     */
    public void loadLocal(ThemeData theme) {
        for (int r = 0; r < theme.row; r++) {
            for (int c = 0; c < theme.col; c++) {
                int idx = r * theme.col + c;
                bonusValues[idx][0] = SlotGameState.instance.reelTable[c][r];
                bonusExtras[idx][0] = SlotGameState.instance.multiplierTable[c][r];
            }
        }
    }

    public void loadServer(ThemeData theme, PythonDict data) {
        // freeSpins falls back to 0 when "bonusfree" is absent; maxFreeSpins keeps its previous
        // value when "bonusfreemax" is absent.
        freeSpins = data.getInteger("bonusfree", 0);
        if (data.containsKey("bonusfreemax")) {
            maxFreeSpins = data.getInteger("bonusfreemax");
        }
        stops = data.getIntArray("stop");
        int[] table = data.getIntArray("bonustable");
        // Without an "extra" array each bonustable entry is split as extra * 1000 + symbol, so
        // 3007 gives extra 3 and symbol 7; with it, extras come from that array and only the low
        // three digits become the symbol. Both loops run over table.length.
        if (data.containsKey("extra")) {
            int[] extras = data.getIntArray("extra");
            for (int i = 0; i < table.length; i++) {
                bonusExtras[i][0] = extras[i];
                bonusValues[i][0] = table[i] % 1000;
            }
        } else {
            for (int i = 0; i < table.length; i++) {
                bonusExtras[i][0] = table[i] / 1000;
                bonusValues[i][0] = table[i] % 1000;
            }
        }
    }

    /**
     * bonusValues becomes the passed table itself. A held cell has its table value overwritten
     * with the held item's z, so locked cells persist; an empty cell that lands a bonus symbol is
     * added both as held and to newItems, which is cleared first so it holds only this call's
     * arrivals.
     */
    public void setData(int[] stops2, int[][] table) {
        stops = stops2;
        bonusValues = table;
        newItems.clear();
        for (int row = 0; row < bonusRows; row++) {
            for (int col = 0; col < bonusCols; col++) {
                int idx = row * bonusCols + col;
                if (bonusItems.containsKey(idx)) {
                    table[idx][0] = bonusItems.get(idx).z;
                } else if (AssetMap.getInstance().isBonus(table[idx][0])) {
                    bonusItems.put(idx, new GridPoint3(row, col, table[idx][0]));
                    newItems.put(idx, new GridPoint3(row, col, table[idx][0]));
                }
            }
        }
    }

    public static void setInstance(BonusMode bonusMode) {
        instance = bonusMode;
    }

    /**
     * Frees the cell and zeroes its extra; filled and bonusValues are left unchanged.
     */
    public void removeItem(int row, int col) {
        int idx = row * bonusCols + col;
        bonusItems.remove(idx);
        bonusExtras[idx][0] = 0;
    }

    public void awardAt(int offset) {
        // Pays only once the grid is full; offset is used as an index into theme.bonusMulti.
        if (isFull())
            SlotGameState.instance.bonusWin += getBonusWin(offset);
    }

    /**
     * pendingWin is only stored here and returned by getPendingWin; nothing else in this class
     * reads it.
     */
    public void setPendingWin(long value) {
        pendingWin = value;
    }
}
