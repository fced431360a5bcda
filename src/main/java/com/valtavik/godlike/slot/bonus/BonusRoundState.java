/*
 * Holds the bonus round's data as the BonusMode singleton: initInstance creates it and registers
 * it with BonusMode, and callers reach it through getInstance. resolveBonusCodes and
 * reloadStopTable rewrite the reel table in place, replacing cells whose value modulo 1000 is 10
 * or 11. loadLocal or loadServer fill the board into bonusValues and bonusExtras, and parseServer
 * marks filled rows. sumItemWin and settle total the win from totalWin, the filled extras and a
 * full-board award.
 */
package com.valtavik.godlike.slot.bonus;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class BonusRoundState extends BonusMode {

    /**
     * Null until initInstance runs; getInstance returns whichever object was created last.
     */
    private static BonusRoundState instance;

    public int bonusSymbolCount = 0;
    public int lockTable[][];

    private BonusRoundState() {

    }

    public static BonusRoundState getInstance() {
        return instance;
    }

    public static void initInstance() {
        instance = new BonusRoundState();
        BonusMode.setInstance(instance);
    }

    //用来决定哪些符号是要Reveal的
    public void resolveBonusCodes() {
        SlotGameState bonus = SlotGameState.instance;
        // tmp is the same array as reelTable, so the loop edits it in place, and setReelTable
        // receives the already changed table after lastResult is cleared.
        int tmp[][] = bonus.reelTable;
        for(int i = 0;i < bonus.reelTable.length;i++) {
            for (int j = 0; j < bonus.reelTable[i].length; j++) {
                // Only the value modulo 1000 is tested, so 10 and 3010 both match and are replaced
                // by the reveal id from the FreeSpinLogic session state.
                if(bonus.reelTable[i][j] % 1000 == 10) {
                    tmp[i][j] = ((FreeSpinLogic) bonus.sessionState).getRevealId();
                } else if(bonus.reelTable[i][j] % 1000 == 11) {
                    //保留百位以上, 替换为Bonus符号
                    tmp[i][j] = bonus.reelTable[i][j] / 100 * 100 + bonus.themeData.bonus;
                }
            }
        }
        bonus.lastResult = null;
        bonus.setReelTable(tmp);
    }

    @Override
    public void init() {
        super.init();

        // When usingServerData is set, the spin count is fixed at 3 and parseServer is skipped;
        // otherwise the current record supplies the data.
        if(usingServerData) {
            freeSpins = 3;
            return;
        }
        parseServer(null, bonusValues, SlotGameState.instance.currentRecord);
    }

    @Override
    public void settle() {
        long totalWin = sumItemWin();
        // The whole bonus win, including any full-board award, is added to pendingBet.
        SlotGameState.instance.pendingBet += totalWin;
    }

    @Override
    public long sumItemWin() {
        // Example: a bet unit of 10, totalWin of 100 and two filled rows with extras 3 and -5 give
        // 100 + 30 + 50 = 180, because the sign of an extra is dropped. If the board is full,
        // totalBet times bonusRows times bonusCols is added on top.
        long tmp = SlotGameState.instance.getBetUnit();
        long montage = this.totalWin;
        for(int i = 0;i < bonusExtras.length;i++) {
            if(filled[i]) {
                montage += Math.abs(bonusExtras[i][0]) * tmp;
            }
        }
        return !isFull() ? montage : (montage + SlotGameState.instance.getTotalBet() * bonusRows * bonusCols );
    }

    public int countBonusSymbols() {
        // Returns 0 without touching bonusSymbolCount when no values are loaded; otherwise it
        // recounts from zero the cells whose value modulo 1000 is 29.
        if(bonusValues == null)
            return 0;
        bonusSymbolCount = 0;
        for(int i = 0;i < bonusValues.length;i++) {
            for(int j = 0;j < bonusValues[i].length;j++) {
                if(bonusValues[i][j] % 1000 == 29)
                    bonusSymbolCount++;
            }
        }
        return bonusSymbolCount;
    }

    public void reloadStopTable() {
        // Without a stoptable entry the existing reel table is kept and only its codes are
        // rewritten. The rules are the same as in resolveBonusCodes, but lastResult is not
        // cleared.
        ArrayMap lastRecord = SlotGameState.instance.currentRecord;
        if(lastRecord != null && lastRecord.containsKey("stoptable"))
            SlotGameState.instance.reelTable = PythonArray.arrayToTable2D(SlotGameState.instance.currentRecord.geta("stoptable"));

        for(int i = 0;i < SlotGameState.instance.reelTable.length;i++) {
            for (int j = 0; j < SlotGameState.instance.reelTable[i].length; j++) {
                if(SlotGameState.instance.reelTable[i][j] % 1000 == 10) {
                    SlotGameState.instance.reelTable[i][j] = ((FreeSpinLogic)SlotGameState.instance.sessionState).getRevealId();
                } else if(SlotGameState.instance.reelTable[i][j] % 1000 == 11) {
                    //保留百位以上, 替换为Bonus符号
                    SlotGameState.instance.reelTable[i][j] = SlotGameState.instance.reelTable[i][j] / 100 * 100 + SlotGameState.instance.themeData.bonus;
                }
            }
        }
    }

    public int getBonusFreeCount() {
        return freeSpins;
    }

    public void reset() {
        // Clears only the lock table and the symbol count; the other BonusMode data is left as it
        // is.
        lockTable = null;
        bonusSymbolCount = 0;
    }

    @Override
    public void initData(int[] stops, int[][] bonusValues) {

    }

    @Override
    public void loadLocal(ThemeData theme) {
        for(int i = 0;i < theme.row;i++) {
            for(int j = 0;j < theme.col;j++) {
                // Cell (column j, row i) of the reel and multiplier tables goes to flat index j +
                // col * i; with 5 columns, column 2 of row 1 lands at index 7.
                bonusValues[j + theme.col * i][0] = SlotGameState.instance.reelTable[j][i];
                bonusExtras[j + theme.col * i][0] = SlotGameState.instance.multiplierTable[j][i];
            }
        }
    }

    @Override
    public void loadServer(ThemeData theme, PythonDict record) {
        PythonDict dict = record;
        // bonusfree defaults to 0, and maxFreeSpins changes only when bonusfreemax is present.
        freeSpins = record.getInteger("bonusfree", 0);
        if(dict.containsKey("bonusfreemax"))
            maxFreeSpins = record.getInteger("bonusfreemax");
        stops = dict.getIntArray("stop");
        int tmp[] = dict.getIntArray("bonustable");
        // With an extra array, the multipliers come from it and each code keeps only its value
        // modulo 1000. Without it, each code divided by 1000 indexes bonusMulti and the full code
        // is stored, so 3012 reads bonusMulti[3].
        if(dict.containsKey("extra")) {
            int extras[] = dict.getIntArray("extra");
            for (int i = 0; i < tmp.length; i++) {
                bonusExtras[i][0] = extras[i];
                bonusValues[i][0] = tmp[i] % 1000;
            }
        } else {
            for (int i = 0; i < tmp.length; i++) {
                bonusExtras[i][0] = SlotGameState.instance.themeData.bonusMulti[tmp[i] / 1000];
                bonusValues[i][0] = tmp[i];
            }
        }
    }

    @Override
    public void parseServer(int stops[], int[][] bonusValues, PythonDict statistics) {
        // A code above 1000 takes its multiplier from bonusMulti at code / 1000, so 2029 reads
        // entry 2. Row i is marked filled when AssetMap reports a bonus code in any of its
        // entries.
        super.setData(stops, bonusValues);
        for(int i = 0;i < bonusValues.length;i++) {
            for(int j = 0;j < bonusValues[i].length;j++) {
                if(bonusValues[i][j] > 1000)
                    bonusExtras[i][j] = SlotGameState.instance.themeData.bonusMulti[bonusValues[i][j] / 1000];
                if(AssetMap.getInstance().isBonus(bonusValues[i][j])) {
                    filled[i] = true;
                }
            }
        }
        freeSpins = statistics.getInteger("bonusfree");
    }
}
