/*
 * Runs the free-spin bonus as a singleton built by createInstance and registered through
 * setInstance. The spin count comes from the record's bonusfree field in parseServer, or is set to
 * 3 in init. initData then lowers it by one per spin, or resets it to 3 on a retrigger.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

public class FreeSpinGame extends BonusMode {
    public static FreeSpinGame instance11;

    public static void createInstance() {
        instance11 = new FreeSpinGame();
        setInstance(instance11);
    }

    private FreeSpinGame() {
    }

    @Override
    public void initData(int[] offsets, int[][] reelData) {
        super.setData(offsets, reelData);
        //先看看免费游戏里 有没有再触发免费游戏
        if (newItems.size() <= 0) {//没有
            freeSpins--;
        } else {
            // Any new item resets the count to 3 rather than adding to it.
            freeSpins = 3;
        }
    }

    @Override
    public long getBonusWin(int idx) {
        SlotGameState data = SlotGameState.instance;
        ThemeData theme = data.themeData;
        if (idx < 0 || idx >= theme.bonusMulti.length || theme.bonusMulti[idx] == 0)
            return 0;
        int m = theme.bonusMulti[idx];
        long payoff;
        // Negative multipliers pay per line: a total bet of 500 over 25 lines with m = -4 gives
        // 500 / 25 * 4 = 80, while m = 3 gives 1500.
        if (m < 0) {
            payoff = data.getTotalBet() / theme.payLinesStr.length * -m;
        } else {
            payoff = data.getTotalBet() * m;
        }
        return payoff;
    }

    @Override
    public void init() {
        super.init();
        if (usingServerData) {
            freeSpins = 3;
        } else
            parseServer(stops, bonusValues, SlotGameState.instance.currentRecord);

        maxFreeSpins = 3;
    }

    @Override
    public void parseServer(int[] stops, int[][] reelData, PythonDict data) {
        super.setData(stops, reelData);

        freeSpins = data.getInteger("bonusfree");
    }

    public int symbolToIndex(int symbol) {
        // Symbols 11 to 14 map to 0 to 3, and any other symbol gives -1, which getBonusWin turns
        // into 0.
        if (symbol == 11)
            return 0;
        else if (symbol == 12)
            return 1;
        else if (symbol == 13)
            return 2;
        else if (symbol == 14)
            return 3;
        else
            return -1;
    }
}
