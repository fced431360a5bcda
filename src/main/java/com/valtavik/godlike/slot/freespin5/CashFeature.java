/*
 * Gives a slot game a cash-symbol feature, reading the CashSymbols and CashValues tables when it
 * is built and taking spin results from a PythonDict. finishSpin adds any feature win to the total
 * and sets the base win. When the result carries lockFree, it also records a base amount, which
 * recordWin later subtracts. The listener classes read getSettlementAmount, getRowCount and the
 * reel grid to drive the display.
 */
package com.valtavik.godlike.slot.freespin5;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.AbstractSlotGame;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

import java.util.ArrayDeque;

public class CashFeature extends AbstractSlotGame {
    public int[] cashSymbols;
    public int[] cashValues;
    /**
     * Holds -1 when the last result had no featurewin key, so a negative value means no
     * settlement.
     */
    private long featureWin;
    private final ArrayDeque<Integer> pendingSpins;
    protected int[] grid = new int[25];
    /**
     * Static, so it is shared by every instance and reset to 0 each time one is constructed.
     */
    static public int featureIndex;
    /**
     * The baseWin of the last lockFree result, subtracted in recordWin so only the increase since
     * then is recorded.
     */
    private long lockFreeBase;

    public CashFeature(ReelConfigLoader reelConfigLoader, ThemeData themeData) {
        super(reelConfigLoader, themeData.row, themeData.col);
        this.pendingSpins = new ArrayDeque<>();
        this.lockFreeBase = 0L;
        featureIndex = 0;
        this.cashSymbols = reelConfigLoader.getValueTable("CashSymbols");
        this.cashValues = reelConfigLoader.getValueTable("CashValues");
    }

    @Override
    public void finishSpin(SlotGameState slotGameState, ThemeData themeData, PythonDict pythonDict) {
        this.featureWin = pythonDict.getLong("featurewin", -1L);
        if (this.featureWin >= 0) {
            slotGameState.totalWin += this.featureWin;
        }
        slotGameState.featureTotal = pythonDict.getInteger("featurecount", 0);
        if (pythonDict.containsKey("lockFree")) {
            if (pythonDict.containsKey("scatterwin")) {

                slotGameState.baseWin = pythonDict.getLong("scatterwin", 0L);
            } else {

                slotGameState.baseWin = pythonDict.getLong("totalwin", 0L);
            }
        }
        onSpinEnd(slotGameState);
        // A lockFree round with no free spins left clears the base, so the next recorded win
        // starts from zero.
        if (slotGameState.lockFree && slotGameState.freeSpinCount == 0) {
            this.lockFreeBase = 0L;
        }

        super.finishSpin(slotGameState, themeData, pythonDict);
        // Set after super.finishSpin, so that call still sees the previous base.
        if (pythonDict.containsKey("lockFree")) {
            this.lockFreeBase = slotGameState.baseWin;
        }
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free_10");
        reelNames.add("Free_8");
        reelNames.add("Free_6");
    }

    @Override
    public void recordWin(long win, PythonDict pythonDict) {

        if (pythonDict.containsKey("scatterwin")) {

            win = pythonDict.getLong("scatterwin", 0L) - this.lockFreeBase;
        } else {

            win = pythonDict.getLong("totalwin", 0L) - this.lockFreeBase;
        }
        super.recordWin(win, pythonDict);
    }

    @Override
    public int getRowCount() {
        return getResult(SlotGameState.instance.getTotalBet(), baseResults).getFeatureCount();
    }

    public ArrayDeque<Integer> getPendingSpins() {
        return this.pendingSpins;
    }

    public long getSettlementAmount() {
        return this.featureWin;
    }

    @Override
    public void applyBonusWin(PythonDict pythonDict) {
        if (pythonDict.containsKey("featurewin")) {
            long win = pythonDict.getLong("featurewin", -1L);
            if (win >= 0) {
                EventReporter.reportFeatureSpin(1, win);
            }
        }
    }

    /**
     * cashSymbols and cashValues are parallel tables, so the first matching symbol index picks its
     * value.
     */
    public int getCashValue(int i) {
        if (!FreeSpinTheme.isSpecialIdWide(i)) {
            return 0;
        }
        // Ids above 25 fold down by 20, so 27 is looked up as 7.
        if (i > 25) {
            i -= 20;
        }
        for (int index = 0; index < this.cashSymbols.length; index++) {
            if (i == this.cashSymbols[index]) {
                return this.cashValues[index];
            }
        }
        return 0;
    }

    @Override
    public int[] isBonusWin(int type, int col) {
        // Only type 2 is handled here, by looking up grid[col] in row 3 of symbolGrid.
        return type != 2 ? super.isBonusWin(type, col) : symbolGrid[3][this.grid[col]];
    }
}
