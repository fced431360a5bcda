/*
 * Spin math for the mystery feature. Symbol 11 acts as a placeholder: adjustSymbol replaces it
 * either with a single mystery symbol or with a fresh draw from a normal-symbol weight table.
 * remapGrid rolls the mystery symbol and the mystery flag before the base remap runs. onSpinStart
 * and finishSpin overwrite both values from the spin data, and finishSpin also scales the scatter
 * win.
 */
package com.valtavik.godlike.slot.scene.mode;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.outcome.WeightTable;
import com.qs.utils.json.PythonDict;

public class MysteryReelConfig extends ReelTableBase {

    /**
     * Filled by getActor. The first index is 0 for base game and 1 for free games; each has five
     * tables.
     */
    public WeightTable[][] reelDists = new WeightTable[2][5];

    protected boolean useMystery;
    /**
     * Stays 2 until a roll or spin data replaces it.
     */
    protected int mysterySymbol = 2;

    public MysteryReelConfig(ReelConfigLoader loader) {
        super(loader);
    }

    @Override
    public void finishSpin(SlotGameState refResults, ThemeData themeData, PythonDict data) {
        super.finishSpin(refResults, themeData, data);
        // Spin data replaces whatever remapGrid rolled locally.
        useMystery = data.getBoolean("is_use_mystery");
        mysterySymbol = data.getInteger("mystery_symbol");

        if (refResults.scatterFlag) {
            int sc = refResults.scatterRecords.size;
            // The multiplier depends on the number of scatter records, not on scatterCount. Both
            // branches give the same amount, and scatterCount > 0 only adds the winBoosted flag.
            if (refResults.scatterCount > 0) {
                refResults.winAmount = refResults.spinWin * themeData.getScatterMulti(sc);
                refResults.winBoosted = true;
            } else {
                refResults.winAmount = refResults.spinWin * themeData.getScatterMulti(sc);
            }
        }
    }

    @Override
    public void canDismiss() {
        // The order fixes the indices: "Main" is 0 and "Free" is 1.
        reelNames.add("Main");
        reelNames.add("Free");
    }

    @Override
    public void getActor() {
        super.getActor();

        for (int i = 0; i < 2; i++) {
            for (int r = 0; r < 5; r++) {
                // For example, i = 1 and r = 2 give "FreeGames_Reel3NormalSymbolDist".
                String tableName = (i == 0 ? "BaseGame_Reel" : "FreeGames_Reel") + (r + 1)
                        + "NormalSymbolDist";
                reelDists[i][r] = addAsset(tableName);
            }
        }
    }

    @Override
    protected void remapGrid(boolean isBonus) {
        // Free games draw both values from the "FreeGames" table, while the base game uses
        // "BaseGame_Clump" and "BaseGame_Clump_Weights". Both rolls happen before super.remapGrid,
        // so the fields are set when the base remap runs.
        WeightTable wt = addAsset(isBonus ? "FreeGames" : "BaseGame_Clump");
        mysterySymbol = wt.rollValue();

        wt = addAsset(isBonus ? "FreeGames" : "BaseGame_Clump_Weights");
        // Mystery mode is on only when the roll yields exactly 1.
        useMystery = wt.rollValue() == 1;

        super.remapGrid(isBonus);
    }

    @Override
    protected int adjustSymbol(int symbol, int reel, int row) {
        // Only placeholder 11 is replaced; every other symbol is returned unchanged.
        if (symbol == 11) {
            if (!useMystery) {
                symbol = reelDists[reel][row].rollValue();
            } else {
                symbol = mysterySymbol;
            }
        }

        return symbol;
    }

    @Override
    public void onSpinStart(SlotGameState refResults, ThemeData themeData, PythonDict data) {
        // When "is_use_mystery" is absent, it defaults to true.
        useMystery = data.getBoolean("is_use_mystery", true);
        mysterySymbol = data.getInteger("mystery_symbol");
    }
}
