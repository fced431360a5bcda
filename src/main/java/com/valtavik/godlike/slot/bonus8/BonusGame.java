/*
 * Holds bonus-round state parsed from a server result and exposes it through one static instance,
 * which create() also registers with BonusMode. parseServer branches on BonusLayout.bonusLevel.
 * Level 1 stores free spins, per-step multipliers and per-cell extras. Level 2 writes the stop and
 * reel tables into SlotGameState, restores the stake saved by loadStake and, for the second-game
 * prize, records cells whose symbol differs from the wild table. getBonusMultiplier and
 * getBonusWin index their arrays by BonusLayout.bonusCount, and resetState clears the counters and
 * the shared loaded flag.
 */
package com.valtavik.godlike.slot.bonus8;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.Pair2;
import com.qs.utils.json.PythonDict;

public class BonusGame extends com.valtavik.godlike.slot.background.bonus.BonusMode
{
    public int[] bonusMultipliers;
    public long[] bonusWins;
    public final Array<Pair2<GridPoint, Integer>> wildChanges = new Array<>();
    private long stakeAmount;
    private long lineWin;
    private int spinCount;

    public static BonusGame getInstance()
    {
        return instance9;
    }

    public static void create()
    {
        instance9 = new BonusGame();
        com.valtavik.godlike.slot.background.bonus.BonusMode.setInstance(instance9);
    }

    public int getSpinCount()
    {
        return spinCount;
    }

    @Override
    public void init()
    {
        super.init();
        // Set after super.init so this value replaces whatever the base class assigns.
        freeSpins = 3;
    }

    @Override
    public void parseServer(int[] reelStopTable,
                            int[][] reelTable,
                            PythonDict result)
    {

        // Read before the level branch, so getBonusWin has data at either level.
        bonusWins = result.getLongArray("bonuswin");

        if (BonusLayout.bonusLevel == 1)
        {
            super.setData(reelStopTable, reelTable);
            freeSpins = result.getInteger("bonusfree", 0);
            bonusMultipliers = result.getIntArray("bonusmulti");

            for (int i = 0; i < reelTable.length; i++)
            {
                for (int j = 0; j < reelTable[i].length; j++)
                {
                    // Each cell's extra is derived from its symbol value.
                    bonusExtras[i][j] = BonusLayout.getBonusMultiplier(reelTable[i][j]);
                }
            }
        }
        else if (BonusLayout.bonusLevel == 2)
        {
            ThemeData themeData = SlotGameState.instance.themeData;

            SlotGameState.instance.stopTable = reelStopTable;
            int[][] reelTables = SlotGameState.instance.reelTable;

            for (int i = 0; i < reelTable.length; i++)
            {
                for (int j = 0; j < reelTable[i].length; j++)
                {
                    // The flat index i is split by themeData.row; with row 3, i = 4 lands in
                    // reelTables[1][1].
                    reelTables[i / themeData.row][i % themeData.row] = reelTable[i][j];
                }
            }

            SlotGameState.instance.loadFreeData(result);
            SlotGameState.instance.loaded = true;
            // Uses the value captured by loadStake, which is 0 after resetState.
            SlotGameState.instance.stake = stakeAmount;
            spinCount = result.getInteger("countx", 0);
            lineWin = result.getd("paylines").getLong("win");

            if (BonusLayout.bonusListener == PrizeType.secondGame)
            {
                int[] ret = result.geta("wildtable").asIntArray();

                wildChanges.clear();
                for (int i = 0; i < reelTables.length; i++)
                {
                    for (int j = reelTables[i].length - 1; j >= 0; j--)
                    {
                        // The wild table is flat, row-sized blocks per column; with row 3, i = 1,
                        // j = 2 reads ret[5].
                        int wild = ret[themeData.row * i + j];

                        // symbols 1 and 2 are stored with an offset of 100
                        if (reelTables[i][j] != wild)
                            wildChanges.add(new Pair2<>(new GridPoint(i, j), wild + (wild == 1 || wild == 2 ? 100 : 0)));

                        // The offset is applied after the comparison above, so the comparison sees
                        // the raw symbol.
                        if (reelTables[i][j] == 1 || reelTables[i][j] == 2)
                            reelTables[i][j] += 100;
                    }
                }
            }
        }
    }

    public void loadStake()
    {
        stakeAmount = SlotGameState.instance.stake;
    }

    public int getBonusMultiplier()
    {
        // When bonusCount runs past the server array the multiplier falls back to 10.
        if (bonusMultipliers.length <= BonusLayout.bonusCount) return 10;
        return bonusMultipliers[BonusLayout.bonusCount];
    }

    public void resetState()
    {
        spinCount = 0;
        stakeAmount = 0;
        lineWin = 0;
        SlotGameState.instance.bonusStep = 0;
        SlotGameState.instance.loaded = false;
        wildChanges.clear();
    }

    @Override
    public void loadServer(ThemeData themeData, PythonDict result)
    {
        super.loadServer(themeData, result);

        // Only the first entry of each bonusExtras slot is filled, at flat index i * bonusCols +
        // j.
        for (int i = 0; i < bonusRows; i++)
            for (int j = 0; j < bonusCols; j++)
                bonusExtras[i * bonusCols + j][0] = BonusLayout.getBonusMultiplier(bonusValues[i * bonusCols + j][0]);
    }

    @Override
    public void loadLocal(ThemeData themeData)
    {
        for (int i = 0; i < bonusRows; i++)
            for (int j = 0; j < bonusCols; j++)
            {
                // Reads column j from row i + 1, skipping the top row; with bonusCols 5, i = 1, j
                // = 2 fills slot 7 from reelTable[2][2].
                bonusValues[i * bonusCols + j][0] = SlotGameState.instance.reelTable[j][i + 1];
                bonusExtras[i * bonusCols + j][0] = BonusLayout.getBonusMultiplier(bonusValues[i * bonusCols + j][0]);
            }
    }

    /**
     * Left empty; this class sets its data in parseServer and loadLocal instead.
     */
    @Override
    public void initData(int[] reelStopTable, int[][] reelTable)
    {

    }

    public long getBonusWin()
    {
        // Past the end of the server array the win is 0.
        if (bonusWins.length <= BonusLayout.bonusCount) return 0;
        return bonusWins[BonusLayout.bonusCount];
    }

    public long getLineWin()
    {
        return lineWin;
    }

    /**
     * Stays null until create() runs, so getInstance returns null before then.
     */
    private static BonusGame instance9;
}
