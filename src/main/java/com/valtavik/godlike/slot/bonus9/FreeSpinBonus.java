/*
 * Holds the free-spin bonus state for this theme as the BonusMode singleton: remaining spins, the
 * total from the server record and extra spins. createInstance must run before
 * BonusMode.getInstance() is used for this theme, which loadTheme in BonusGameScreen does.
 */
package com.valtavik.godlike.slot.bonus9;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class FreeSpinBonus extends BonusMode {
    public static FreeSpinBonus instance10;
    public int freeSpinsAll;
    public int extraSpins;
    public int selectedIndex;

    private FreeSpinBonus()
    {

    }
    public static void createInstance()
    {
        instance10 = new FreeSpinBonus();
        BonusMode.setInstance(instance10);
    }

    @Override
    public void initData(int[] stops1, int[][] symbols) {
        setData(stops1, symbols);
        if(newItems.size()<= 0){
            freeSpins--;
        } else {
            freeSpins = 3;
        }
    }

    @Override
    public long getBonusWin(int itemId) {
        SlotGameState state = SlotGameState.instance;
        ThemeData theme = state.themeData;
        // Out-of-range ids and zero multipliers pay nothing. A negative multiplier scales the
        // total bet in bet-minimum units: total 500, minimum 50 and multi -3 give 10 × 3 = 30. A
        // positive one multiplies the line bet.
        if (itemId < 0 || itemId >= theme.bonusMulti.length) return 0;
        if (theme.bonusMulti[itemId] == 0) return 0;
        int multi = theme.bonusMulti[itemId];
        if (multi < 0) {
            return state.getTotalBet() / theme.betMin * -multi;
        }
        return state.getLineBet() * multi;
    }

    @Override
    public void init() {
        super.init();
        // Without server data, the counts are parsed from the current record, and bonusfreeall,
        // when present, becomes the total.
        if (usingServerData) {
            freeSpinsAll = freeSpins;
        } else {
            parseServer(stops, bonusValues, SlotGameState.instance.currentRecord);
            if (SlotGameState.instance.currentRecord.containsKey("bonusfreeall")) {
                freeSpinsAll = SlotGameState.instance.currentRecord.getInteger("bonusfreeall");
            }
        }
    }

    @Override
    public void parseServer(int[] stops, int[][] symbols, PythonDict data) {
        setData(stops, symbols);
        freeSpins = data.getInteger("bonusfree");
        // A record with extraSpin stores it and sets freeSpins to 0.
        if (data.containsKey("extraSpin")) {
            extraSpins = data.getInteger("extraSpin");
            freeSpins = 0;
        }
    }
}
