/*
 * Holds the clover bonus feature state that is read from a PythonDict: valid rows, the rapid count
 * and win, the super bonus count, and a pick list with its id. finishSpin and loadFromDict fill
 * these fields and clear the pick board first. placeSymbol then draws symbols from pickList in
 * turn onto the board and tallies them. getWinningPickId reports the pick id once any tally
 * reaches three. Other classes in this package read the rapid count and rapid mode to drive the
 * jackpot flow.
 */
package com.valtavik.godlike.slot.clover.freespin;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class BonusState extends ReelTableBase {
    /**
     * Row counts per reel. When "rowvalid" is present this array is replaced as a whole; otherwise
     * the value from the last dict is kept.
     */
    private int[] rowValid = {3, 3, 3, 3, 3};
    private int rapidCount = 0;
    private long rapidWin = 0;
    private int superBonusCount = 0;
    /**
     * Five reels by six rows of placed pick symbols. Zero marks an empty cell after resetPicks.
     */
    private int[][] board = new int[][]{
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0}};
    /**
     * One tally for each pick symbol 1 to 6, indexed by the symbol minus one.
     */
    private int[] symbolCounts = {0, 0, 0, 0, 0, 0};
    private int pickId = 0;
    private int[] pickList = new int[]{
        1, 5, 2, 5, 7, 6, 4, 2, 3, 2, 5, 7, 1, 6, 7, 4, 7, 6, 4, 6, 5, 1, 3, 2, 7, 3, 7, 3, 1, 4,
    };
    /**
     * Index of the next pickList entry that placeSymbol reads. It wraps around the list length.
     */
    private int pickCursor = 0;
    private boolean rapidMode;

    public BonusState(ReelConfigLoader reelConfigLoader) {
        super(reelConfigLoader);
        // Zeroes pickList so that it holds no picks until a dict supplies "picklist".
        Arrays.fill(pickList, 0);
        pickId = 0;
    }

    /**
     * Clears the board, the tallies and the cursor, so a newly loaded pick list is read from its
     * first entry.
     */
    private void resetPicks() {
        for (int[] ints : board) {
            Arrays.fill(ints, 0);
        }
        Arrays.fill(symbolCounts, 0);
        pickCursor = 0;
    }

    public int[] getSymbolCounts() {
        return symbolCounts;
    }

    public boolean getRapidMode() {
        return rapidMode;
    }

    @Override
    public void finishSpin(SlotGameState slotGameState, ThemeData themeData, PythonDict pythonDict) {
        processSpin(slotGameState, themeData, pythonDict);

        if (pythonDict.containsKey("rowvalid")) {
            rowValid = pythonDict.getIntArray("rowvalid");
        }
        // The presence of "rapidcount" is what turns rapid mode on. When it is absent, the count
        // is zeroed and the mode is turned off, on every spin.
        if (pythonDict.containsKey("rapidcount")) {
            rapidCount = pythonDict.getInteger("rapidcount");
            setRapidMode(true);
        } else {
            rapidCount = 0;
            setRapidMode(false);
        }

        if (pythonDict.containsKey("rapidwin")) {
            // rapidWin holds the value from this dict only, while the running totals accumulate
            // it.
            rapidWin = pythonDict.getLong("rapidwin");
            // In a free game (its last spin too), the rapid win is added to the free game's win instead of
            // winTotal, so it is not counted twice.
            if (slotGameState.freeSpinFlag > 0) {
                slotGameState.bonusWin += rapidWin;
            } else {
                slotGameState.winTotal += rapidWin;
            }
        } else {
            rapidWin = 0;
        }

        // When the key is absent the previous count is kept; only resetSuperBonusCount clears it.
        if (pythonDict.containsKey("superbonuscount")) {
            superBonusCount = pythonDict.getInteger("superbonuscount");
        }
        // Resets before the new list is loaded, so tallies from the previous list do not carry
        // over.
        resetPicks();
        if (pythonDict.containsKey("picklist")) {
            pickList = pythonDict.getIntArray("picklist");
            pickId = pythonDict.getInteger("pickid");
        } else {
            // With no "picklist", the existing array is zeroed in place and keeps its length.
            Arrays.fill(pickList, 0);
            pickId = 0;
        }
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free");
    }

    public long getRapidWin() {
        return rapidWin;
    }

    public int placeSymbol(int reel, int row) {
        // The modulo wraps the cursor. With a 30-entry list, the 31st call reads entry 0 again.
        pickCursor = pickCursor % pickList.length;
        board[reel][row] = pickList[pickCursor++];
        // symbol 7 counts towards every pick symbol
        if (board[reel][row] == 7) {
            for (int i = 0; i < symbolCounts.length; i++) {
                symbolCounts[i]++;
            }
        } else {
            // Symbols 1 to 6 map to tallies 0 to 5. For example, placing a 3 raises
            // symbolCounts[2], and placing a 7 onto tallies {2,0,0,0,0,0} gives {3,1,1,1,1,1}.
            symbolCounts[board[reel][row] - 1]++;
        }
        return board[reel][row];
    }

    public int getWinningPickId() {
        // Returns the dict's pickid, not a symbol, as soon as any tally reaches three, and -1
        // while none has.
        for (int i = 0; i < symbolCounts.length; i++) {
            if (symbolCounts[i] >= 3) {
                return pickId;
            }
        }
        return -1;
    }

    public int getRapidCount() {
        return rapidCount;
    }

    public void resetSuperBonusCount() {
        superBonusCount = 0;
    }

    public int[] getRowValid() {
        return rowValid;
    }

    public void setRapidMode(boolean b) {
        rapidMode = b;
    }

    public int getSuperBonusCount() {
        return superBonusCount;
    }

    /**
     * Restores the same fields as finishSpin from a feature dict. It runs no processSpin and does
     * not read "rapidwin", so no win is added. A null dict leaves every field unchanged.
     */
    public void loadFromDict(PythonDict featureDict) {
        if (featureDict == null) {
            return;
        }
        if (featureDict.containsKey("rowvalid")) {
            rowValid = featureDict.getIntArray("rowvalid");
        }

        if (featureDict.containsKey("rapidcount")) {
            rapidCount = featureDict.getInteger("rapidcount");
            setRapidMode(true);
        } else {
            rapidCount = 0;
            setRapidMode(false);
        }

        if (featureDict.containsKey("superbonuscount")) {
            superBonusCount = featureDict.getInteger("superbonuscount");
        }

        resetPicks();
        if (featureDict.containsKey("picklist")) {
            pickList = featureDict.getIntArray("picklist");
            pickId = featureDict.getInteger("pickid");
        } else {
            Arrays.fill(pickList, 0);
            pickId = 0;
        }
    }

}
