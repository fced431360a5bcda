/*
 * Reel table for a bonus theme. It registers its reel and weight-table names, builds a
 * fifteen-cell feature row at grid index 5, and rewrites symbols each time the grid is remapped.
 * finishSpin copies the server's spin data into this object and into the RichCaveBonus singleton:
 * the mystery symbol, bat flag, coin slots, free index and feature reel. It then calls onSpinEnd
 * last. remapGrid rewrites the grid row at index bonusCount, using BonusMode's filled cells, the
 * 'Bonus Values' table for coin multipliers and the 'TopUp_Reel_Swap_' tables for swaps, while
 * featureReel and mysterySymbol carry over between spins.
 */
package com.valtavik.godlike.slot.bonus.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.outcome.WeightTable;
import com.qs.utils.json.PythonDict;

public class BatBonusReels extends ReelTableBase {
    /**
     * Set only on free spins in finishSpin; on other spins it keeps its last value.
     */
    public int freeIndex = 0;
    protected int mysterySymbol;
    /**
     * Strip index for each of the fifteen feature cells. getActor and remapGrid fill it with i %
     * 5, remapGrid gives one cell strip 5, and finishSpin replaces the whole array when the data
     * has 'featurereel'.
     */
    protected int[] featureReel = new int[15];//特征轮

    public BatBonusReels(ReelConfigLoader configLoader) {
        super(configLoader);
    }

    @Override
    public void finishSpin(SlotGameState slotGameState, ThemeData themeData, PythonDict data) {
        // 1. 解析本次 spin 的数据
        processSpin(slotGameState, themeData, data);
        // 2. 设置神秘符号
        mysterySymbol = data.getInteger("mystery_symbol");

        // 3. 是否为特征轮 否则默认值为 false
        RichCaveBonus.getInstance().bonusFlag = data.getBoolean("isbat", false);
        // 4. 获取特征轮的具体位置
        if (RichCaveBonus.getInstance().bonusFlag) {
            // 4.1 在特征轮的模式下，获取弹窗金币的位置信息
            Array<Integer> coinSlots = new Array<>();
            int[] coinlist = data.getIntArray("coinlist");
            com.valtavik.godlike.slot.analytics.SlotUtils.printArray(coinlist);
            // Server positions are 1-based and stored 0-based, e.g. coinlist [1, 7] becomes coin
            // slots [0, 6].
            for (int i = 0; i < coinlist.length; ++i) {
                coinSlots.add(coinlist[i] - 1);
            }

            // Replaced only on bat spins, so on other spins RichCaveBonus keeps the list from the
            // last bat spin.
            RichCaveBonus.getInstance().coinPrizes = coinSlots;
        }

        // 5. 免费轮时获取 freeindex
        if (slotGameState.freeSpin) {
            freeIndex = data.getInteger("freeindex");
        }

        // 6. 获取特征轮
        if (data.containsKey("featurereel")) {
            // When the key is absent, the previous featureReel array is kept.
            featureReel = data.getIntArray("featurereel");
        }

        // 7. 完成 spin
        onSpinEnd(slotGameState);
    }

    @Override
    public void canDismiss() {
        // Registers table names with the base class; 'Bonus Values' goes in the second list and is
        // the table getBonusMultiplier rolls.
        reelNames.add("Main");
        reelNames.add("FS1");
        reelNames.add("FS2");
        reelNames.add("FS3");
        reelNames.add("FS4");
        reelNames.add("TopUp");

        reelNames2.add("Bonus Values");
    }

    @Override
    public void getActor() {
        super.getActor();
        // Without a game state, the feature row is left as the base class built it.
        if (SlotGameState.instance == null) return;
        // Row 5 gets fifteen new arrays, each a copy of strip i % 5 of expandedGrid[5]; e.g. cell
        // 7 copies strip 2. Because they are copies, later in-place symbol rewrites do not touch
        // expandedGrid.
        symbolGrid[5] = new int[15][];

        for (int i = 0; i < 15; i++) {
            featureReel[i] = i % 5;
            symbolGrid[5][i] = new int[expandedGrid[5][featureReel[i]].length];
            System.arraycopy(expandedGrid[5][featureReel[i]], 0, symbolGrid[5][i], 0, expandedGrid[5][featureReel[i]].length);

        }
    }

    /**
     * 通过 "Bonus Values" 权重表取得金币的倍率
     */
    public int getBonusMultiplier() {
        return addAsset("Bonus Values").rollValue();
    }

    @Override
    protected void remapGrid(boolean b) {
        SlotGameState slotGameState = SlotGameState.instance;
        if (slotGameState == null) {
            super.remapGrid(b);
            return;
        }

        // bonusCount picks which grid row is rewritten; only row 5 gets the feature-cell reset
        // below.
        int topStartIdx = slotGameState.bonusCount;

        if (topStartIdx == 5) {
            // 获取空金币的位置
            Array<Integer> emptyCoins = new Array<>();
            // Every unfilled cell goes back to its default strip i % 5 before one of them is
            // picked.
            for (int i = 0; i < 15; i++) {
                if (!BonusMode.getInstance().filled[i]) {
                    emptyCoins.add(i);
                    featureReel[i] = i % 5;
                    copyStrip(5, featureReel[i], i);
                }
            }
            // 从空金币位置中随机选取一个
            int cindex = emptyCoins.size > 0 ? emptyCoins.get(MathUtils.random(emptyCoins.size - 1)) : 0;
            featureReel[cindex] = 5;
            copyStrip(5, featureReel[cindex], cindex);
        }

        EventLogger.log("reset reel probs!");
        for (int i = 0; i < symbolGrid[topStartIdx].length; ++i) {
            // One swap table per column, chosen by column modulo 5; below 12 free spins, an empty
            // table turns swapping off for that column.
            WeightTable resetTable = addAsset("TopUp_Reel_Swap_" + i % 5);
            if (BonusMode.getInstance().freeSpins < 12 && resetTable.entryCount() <= 0) {
                resetTable = null;
            }

            // Each 13 draws its own multiplier and is stored as 13 + 1000 × multiplier, e.g. a
            // roll of 3 gives 3013.
            for (int j = 0; j < symbolGrid[topStartIdx][i].length; ++j) {
                // 14 神秘符
                if (isMysterySymbol(symbolGrid[topStartIdx][i][j])) {
                    // The mystery value comes from the latest finishSpin or onSpinStart data.
                    symbolGrid[topStartIdx][i][j] = mysterySymbol;
                }
                else if (symbolGrid[topStartIdx][i][j] == 13) {
                    // 这里给 13 添加了乘数，便于区分并且获取乘数
                    symbolGrid[topStartIdx][i][j] = 13 + 1000 * this.getBonusMultiplier();
                }
                else if (resetTable != null && (symbolGrid[topStartIdx][i][j] == 31 || symbolGrid[topStartIdx][i][j] == 30) && resetTable.rollValue() <= 0) {
                    // A 30 or 31 becomes 32 only when the column's table rolls 0 or less; a
                    // separate roll is made for each matching cell.
                    symbolGrid[topStartIdx][i][j] = 32;
                }
            }
        }
    }

    @Override
    public void applyFeatureFlag(SlotGameState slotGameState, PythonDict pythonDict) {
        super.applyFeatureFlag(slotGameState, pythonDict);

        // featureFlags[1] changes only when the data carries 'isbat'; otherwise the value set by
        // the superclass stays.
        if (pythonDict.containsKey("isbat")) {
            // 记录特征轮是否开启
            boolean isbat = pythonDict.getBoolean("isbat", false);
            // 对最终的feature flag 进行修改
            slotGameState.featureFlags[1] = isbat ? 1L : 0L;
        }
    }

    @Override
    public void notifyBaseSpinEnd(SlotGameState slotGameState, PythonDict pythonDict) {
        // Only a plain base spin is reported: free spins, triggered bonuses, pending free spins,
        // 'Bonus' mode and bat spins all return early.
        if (slotGameState.freeSpin || slotGameState.bonusTriggered || slotGameState.freeSpinCount != 0 || pythonDict.getString("mode").equals("Bonus") || pythonDict.getBoolean("isbat", false)) {
            return;
        }
        EventReporter.reportMainSpin();
    }

    @Override
    public void onSpinStart(SlotGameState slotGameState, ThemeData themeData, PythonDict data) {
        // Null data keeps the previous mystery symbol.
        if (data != null) {
            mysterySymbol = data.getInteger("mystery_symbol");
        }
    }

    protected boolean isMysterySymbol(int symbol) {
        return symbol == 14;
    }

    /**
     * 1000 2500 12500 100000
     */
    @Override
    public long isAvailable(int i) {
        // Indices 0 to 3 map to the four fixed amounts listed above; any other index gives 0.
        switch (i) {
            case 0:
                return 1000;
            case 1:
                return 2500;
            case 2:
                return 12500;
            case 3:
                return 100000;
            default:
                return 0;
        }
    }
}
