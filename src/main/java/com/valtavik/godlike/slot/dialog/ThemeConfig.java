/*
 * Spin evaluator for the bonus theme. After the base finishSpin, it copies result fields into
 * static state that the views read: the jackpot amount, bonusWild with scatterReward, and, in free
 * spins, the grid cells holding the bonus-wild symbol. canDismiss registers the main reel and four
 * free-spin reel names.
 */
package com.valtavik.godlike.slot.dialog;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class ThemeConfig extends ReelTableBase {
    /**
     * The bonus-wild symbol code is 10 + bonusWild, so the default 2 means code 12.
     */
    public static int bonusWild = 2;
    public static long jackpotAmount; // 大奖的分数
    public static long winLineCount;
    /**
     * Cells holding the bonus-wild symbol, stored as GridPoint(inner index, outer index) of
     * reelTable. WinBoardScreen.resetGrid and JackpotThemeScreen.createEndDialog clear it.
     */
    public static Array<GridPoint> winLines = new Array<GridPoint>();

    public ThemeConfig(ReelConfigLoader analyze) {
        super(analyze);
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData data, PythonDict eventValue) {
        super.finishSpin(state, data, eventValue);

        jackpotAmount = eventValue.getLong("jackpot", 0L); // jackpot的奖金
        // bonusWild and scatterReward change only when scatterState is 1; otherwise the previous
        // values stay.
        if (SlotGameState.instance.scatterState == 1) {
            bonusWild = eventValue.getInteger("BonusWild", 2);
            SlotGameState.instance.scatterReward = eventValue.getLong("scatterReward", 0);
        }
        int[][] reelTable = state.reelTable;
        if (SlotGameState.instance.freeSpinFlag == 1) {
            PythonDict paylines = eventValue.getd("paylines");
            // If the "win" entry is absent it is read as 0, and winLines then keeps its earlier
            // contents.
            winLineCount = paylines.getLong("win", 0);
            if (winLineCount > 0L) {
                winLines.clear();
                for (int j = 0; j < reelTable.length; ++j) {
                    for (int k = 0; k < reelTable[j].length; ++k) {
                        // With bonusWild 3, every cell equal to 13 is collected. A cell at
                        // reelTable[2][4] becomes GridPoint(4, 2).
                        if (bonusWild + 10 ==reelTable[j][k]) {
                            winLines.add(new GridPoint(k, j));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free_1");
        reelNames.add("Free_2");
        reelNames.add("Free_3");
        reelNames.add("Free_4");
    }
}
