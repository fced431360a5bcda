/*
 * Turns server bonus data into the shared bonus table and keeps the free-spin counter for the
 * bonus round; initialize must run first, because BonusWinSequence reads the static instance
 * directly.
 */
package com.valtavik.godlike.slot.bonus4;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

/**
 * Registered both as its own static instance and as the BonusMode singleton, so both references
 * point at the same table.
 */
public class BonusMultiplierTable extends BonusMode {
    public static BonusMultiplierTable instance;

    public static void initialize() {
        instance = new BonusMultiplierTable();
        BonusMode.setInstance(instance);
    }

    @Override
    public void initData(int[] ID, int[][] tables) {
        // When the update brings no new items, freeSpins counts down by one; any new item resets
        // it to three.
        super.setData(ID, tables);
        if (newItems.size() <= 0) {
            freeSpins--;
        } else {
            freeSpins = 3;

        }
    }

    @Override
    public void loadServer(ThemeData themeData, PythonDict data) {
        super.loadServer(themeData, data);
        // A payload carrying "extra" keeps only what the superclass loaded and skips the table
        // rebuild.
        if (data.containsKey("extra")) {
            return;
        }
        int[] bonusTable = data.getIntArray("bonustable");
        for (int i = 0; i < bonusTable.length; i++) {
            // Only the remainder modulo 1000 is kept as the symbol id, e.g. an entry of 1023
            // becomes 23.
            bonusValues[i][0] = bonusTable[i] % 1000;
            if (AssetMap.getInstance().isBonus(bonusValues[i][0])) {
                // Bonus symbols get their multiplier from the theme's bonusMulti array, indexed by
                // symbol id.
                bonusExtras[i][0] = SlotGameState.instance.themeData.bonusMulti[bonusValues[i][0]];
            }
        }
    }

    @Override
    public void parseServer(int[] ID, int[][] table, PythonDict data) {
        super.setData(ID, table);
        for (int i = 0; i < table.length; i++) {
            if (AssetMap.getInstance().isBonus(table[i][0])) {
                bonusExtras[i][0] = SlotGameState.instance.themeData.bonusMulti[table[i][0]];
            }
        }
        // Unlike initData, the free-spin count here comes straight from the server's "bonusfree"
        // value.
        freeSpins = data.getInteger("bonusfree");
    }

}
