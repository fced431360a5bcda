/*
 * Extends the slot game model with the reel set names, a derived copy of the shared reel table,
 * and end-of-spin handling for feature wins. On each finished spin it copies the feature and
 * lock-free wins from the server message into the game state. It then scans the marked cells of
 * the active grid and raises static flags on FreeSpinTheme. The grid it reads is the locked reels
 * when SlotGameState.instance.featureMode is 1 and the reel grid otherwise, so both methods depend
 * on the shared singleton.
 */
package com.valtavik.godlike.slot.animation;

import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.AbstractSlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

import java.util.ArrayDeque;

public class FeatureGridState extends AbstractSlotGame {
    /**
     * Static, so every instance shares it, and each construction resets it to 0.
     */
    public static int featureIndex = 0;

    /**
     * Exposed only through getPendingPositions; nothing in this class adds to or removes from it.
     */
    private final ArrayDeque<Integer> pendingPositions = new ArrayDeque();

    @Override
    public void canDismiss() {
        // Adds seven names to the inherited reelNames list in this order, so a name's position is
        // its insertion order.
        this.reelNames.add("Main");
        this.reelNames.add("FS_5Wilds");
        this.reelNames.add("FS_7Wilds");
        this.reelNames.add("FS_10Wilds");

        this.reelNames.add("FS_5WildsNoFS");
        this.reelNames.add("FS_7WildsNoFS");
        this.reelNames.add("FS_10WildsNoFS");
    }

    public FeatureGridState(ReelConfigLoader gameModel, ThemeData themeGrid) {
        super(gameModel, themeGrid.row, themeGrid.col);
        featureIndex = 0;
    }

    public int[][] getWildGrid() {
        // Same grid choice as finishSpin: locked reels in feature mode 1, otherwise the reel grid.
        int[][] reels = SlotGameState.instance.featureMode == 1 ? this.getLockedReels() : this.getReelGrid();
        // Works on a clone so the shared reelTable is left untouched.
        int[][] otherReels = SlotUtils.cloneMatrix(SlotGameState.instance.reelTable);
        for (int i = 0; i < reels.length; i++) {
            for (int j = 0; j < reels[i].length; j++) {
                // Cells are rewritten only when marked 1 and either the grid has 10 rows or
                // feature mode is 1. In that case a code of 17 becomes 18 and any other code
                // becomes 0.
                if(reels[i][j] == 1 && (getRowCount() == 10 || SlotGameState.instance.featureMode == 1)){
                    if (otherReels[i][j] == 17) otherReels[i][j] = 18;
                    else otherReels[i][j] = 0;
                }
            }
        }
        return otherReels;
    }

    @Override
    public void finishSpin(SlotGameState gameGrid, ThemeData themeGrid, PythonDict message) {
        super.finishSpin(gameGrid, themeGrid, message);
        // A default of -1 marks the key as absent, so a reported win of 0 still overwrites
        // featureWin.
        long bonusWin = message.getLong("featurewin", -1L);
        if (bonusWin >= 0L){
            gameGrid.featureWin = bonusWin;
        }
        // Prefers scatterwin when present and falls back to totalwin; either defaults to 0.
        if (message.containsKey("lockFree")){
            if (message.containsKey("scatterwin")) {
                gameGrid.lockFreeWin = message.getLong("scatterwin", 0L);
            } else gameGrid.lockFreeWin = message.getLong("totalwin", 0L);
        }
        // onSpinEnd runs before the grid is read, so the scan below sees the state after it.
        this.onSpinEnd(gameGrid);
        int[][] reels = SlotGameState.instance.featureMode == 1 ? this.getLockedReels() : this.getReelGrid();
        for (int i = 0; i < reels.length; i++) {
            for (int j = 0; j < reels[i].length; j++) {
                // Both flags are only ever set to true here, never cleared.
                if(reels[i][j] == 1 && (this.getRowCount() == 10 || SlotGameState.instance.featureMode == 1)){
                    FreeSpinTheme.freeEnding = true;
                } else if(reels[i][j] == 1 && SlotGameState.instance.reelTable[i][j] == 16) {
                    FreeSpinTheme.spinesLoaded = true;
                }
            }
        }
    }

    public ArrayDeque<Integer> getPendingPositions() {
        return this.pendingPositions;
    }

}
