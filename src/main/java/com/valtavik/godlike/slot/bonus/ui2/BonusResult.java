/*
 * Holds the stops, per-cell bonus values and payline result of a bonus round, and fills them
 * either from a server reply or from local tables. create() builds the object and registers it
 * with BonusMode, and the reel screen later reads its stops and bonusValues from there.
 * parseServer also moves win amounts into the shared SlotGameState.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

/**
 * Bonus 模式数据模型
 */
public class BonusResult extends BonusMode {
    private int[] payIds; // payline 中的 payid

    /**
     * Private, so instances come only through create(), which also registers them.
     */
    private BonusResult() {
        this.payIds=new int[3];
    }
    
    public static BonusResult create() {
        BonusResult mode = new BonusResult();
        BonusMode.setInstance(mode);
        return mode;
    }
    
    @Override
    public void initData(int[] stops, int[][] bonusValues) {
        this.stops = stops;
        this.bonusValues = bonusValues;
    }

    @Override
    public void parseServer(int[] stop, int[][] bonuses, PythonDict data) {
        this.bonusValues = new int[SlotGameState.instance.themeData.colBonus][SlotGameState.instance.themeData.rowBonus];
        for(int col=0;col<SlotGameState.instance.themeData.colBonus;col++) {
            for (int row = 0; row < 5; row++) {
                // Server bonuses arrive flat, five per column: col 1, row 2 gives k = 7. Only the
                // first entry of each is kept.
                int k = col * 5 + row;
                this.bonusValues[col][row] = bonuses[k][0];
            }
        }
        this.stops = stop;
        String mode = data.getString("mode");
        // Payline, payIds and the totals are read only when mode is exactly "Bonus"; any other
        // mode leaves them unchanged.
        if(mode.equals("Bonus")){
            PythonDict payline = data.getd("payline");
            this.setPendingWin(payline.getLong("win"));
            this.payIds = payline.getIntArray("payid");

            this.totalWin = data.getLong("bonuswin");

            // While pendingCount is positive, the payline win is added to bonusWin;
            // otherwise the whole bonus win becomes pendingBet.
            if(SlotGameState.instance.freeSpinCount>0)
                SlotGameState.instance.bonusWin += this.getPendingWin();
            else
                SlotGameState.instance.pendingBet = this.totalWin;
        }

    }

    public int[] getPayIds() { return payIds; }

    @Override
    public void loadLocal(ThemeData theme) {
        for (int row = 0; row < BonusMode.bonusRows; row++) {
            for (int col = 0; col < BonusMode.bonusCols; col++) {
                // 使用行优先索引：row * cols + col
                int idx = row * BonusMode.bonusCols + col;
                // With bonusCols 3, for example, row 1, col 2 maps to idx 5.
                this.bonusValues[idx][0] = SlotGameState.instance.reelTable[row][col];
                this.bonusExtras[idx][0] = SlotGameState.instance.multiplierTable[row][col];
            }
        }
    }

}
