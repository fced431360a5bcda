/*
 * Holds the per-cell results of a bonus round: for up to 15 cells it keeps stop positions, 3x3
 * symbol tables, pay wins, pay-line ids and a type code, and slot 15 of the win and type arrays
 * holds the grand win. create() builds the only instance and registers it through
 * BonusMode.setInstance. init() allocates the arrays, then either sets five free spins or fills
 * them from the current record through parseServer. parseServer reads the per-cell keys from a
 * server dict, while initData keeps bonus symbols that already landed in place across spins.
 */
package com.valtavik.godlike.slot.bonus3;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class BonusState extends BonusMode {
    private BonusState() {
    }

    /**
     * The constructor is private, so this is the only way to get an instance, and each call
     * replaces the shared BonusMode instance.
     */
    public static BonusState create() {
        BonusState state = new BonusState();
        BonusMode.setInstance(state);
        return state;
    }

    /**
     * Allocated in init as 15 cells of 3x3 symbols, filled from the "tableN" keys.
     */
    private int[][][] symbolTables;
    private int[][] stopPositions;
    private long[] payWins;
    /**
     * Sized 15x5 in init; unused slots of a parsed cell hold -1.
     */
    private int[][] payLineIds;
    // Per-cell type set from the pay entries; index 15 marks the grand win
    private int[] bonusTypes;

    public int[][] getPayLineIds() {
        return payLineIds;
    }

    @Override
    public void initData(int[] stops, int[][] bonusValue) {
        this.stops = stops;
        this.bonusValues = bonusValue;
        SlotGameState dataSource = SlotGameState.instance;
        if (dataSource.bonusCount < 3) {
            ThemeData themeData = dataSource.themeData;
            for (int i = 0; i < themeData.rowBonus; i++) {
                for (int r = 0; r < themeData.colBonus; r++) {
                    int index = i * themeData.colBonus + r;
                    if (bonusItems.containsKey(index)) {
                        bonusValue[index][0] = bonusItems.get(index).z;
                    } else if (AssetMap.getInstance().isBonus(bonusValue[index][0])) {
                        bonusItems.put(index, new GridPoint3(i, r, bonusValue[index][0]));
                    }
                }
            }
            // One free spin is used per call, and only in the branch above.
            freeSpins--;
        }
    }

    @Override
    public void init() {
        // The arrays are reallocated on every init, so values from an earlier round are dropped.
        super.init();
        stopPositions = new int[15][3];
        symbolTables = new int[15][3][3];
        payWins = new long[16];
        payLineIds = new int[15][5];
        bonusTypes = new int[16];
        // Without server data, parseServer works on whatever stops and bonusValues the last
        // initData or parseServer stored.
        if (usingServerData) {
            freeSpins = 5;
            maxFreeSpins = 5;
        } else {
            parseServer(stops, bonusValues, SlotGameState.instance.currentRecord);
        }
    }

    public long[] getPayWins() {
        return payWins;
    }

    public int[][][] getSymbolTables() {
        return symbolTables;
    }

    public int[] getBonusTypes() {
        return bonusTypes;
    }

    public int[][] getStopPositions() {
        return stopPositions;
    }

    @Override
    public void parseServer(int[] stops, int[][] bonusValues, PythonDict data) {
        this.stops = stops;
        this.bonusValues = bonusValues;
        freeSpins = data.getInteger("bonusfree");
        ThemeData themeData = SlotGameState.instance.themeData;
        // Only the item map and types are reset here; stop, table and pay arrays are just
        // overwritten for cells that have keys.
        bonusItems.clear();
        Arrays.fill(bonusTypes, 0);
        if (data.containsKey("spintotalwin")) {
            totalWin = data.getLong("spintotalwin");
        }
        // A positive grand win sets type 4 in slot 15 and its amount in payWins[15].
        if (data.containsKey("wingrand")) {
            if (data.getLong("wingrand") > 0) {
                bonusTypes[15] = 4;
            } else {
                bonusTypes[15] = 0;
            }
            payWins[15] = data.getLong("wingrand");
        }
        for (int i = 0; i < themeData.rowBonus; i++) {
            for (int r = 0; r < themeData.colBonus; r++) {
                int index = i * themeData.colBonus + r;
                if (AssetMap.getInstance().isBonus(bonusValues[index][0])) {
                    bonusItems.put(index, new GridPoint3(i, r, bonusValues[index][0]));
                }
                // Keys are 1-based, so cell index 0 reads "stop1", "table1" and "pay1".
                if (data.containsKey("stop" + (index + 1))) {
                    stopPositions[index] = data.getIntArray("stop" + (index + 1));
                    symbolTables[index] = PythonArray.arrayToTable2D(data.geta("table" + (index + 1)));
                    PythonDict pays = data.getd("pay" + (index + 1));
                    payWins[index] = pays.getLong("win");
                    // Every key other than "win" takes the next of the five slots, so a pay dict
                    // holds at most five line keys.
                    Arrays.fill(payLineIds[index], -1);
                    int ii = 0;
                    for (String payline : pays.keys()) {
                        if (payline.equals("win")) continue;
                        payLineIds[index][ii++] = Integer.parseInt(payline);
                        PythonDict linePay = pays.getd(payline);
                        // Only three-symbol lines set a type, mapping 18, 27 and 28 to 1, 2 and 3;
                        // other types leave the cell unchanged, and the last matching line in key
                        // order wins.
                        if (linePay.getInteger("num") == 3) {
                            switch (linePay.getInteger("type")) {
                                case 18:
                                    bonusTypes[index] = 1;
                                    break;
                                case 27:
                                    bonusTypes[index] = 2;
                                    break;
                                case 28:
                                    bonusTypes[index] = 3;
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
