/*
 * Symbol grid for the feature screen. In Normal mode, showWinRow plays the "show" animation on
 * every scatter-win cell of a column, with a sound that rises per column, through showSymbolInner.
 * showSymbolInner marks each cell so it animates only once. getLabelValue supplies each cell's
 * multiplier from the stop tables, and resetGrid clears the sound step and the total spin count.
 */
package com.valtavik.godlike.slot.game.freespin;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

public class ReelGridLogic extends SymbolGrid {

    /**
     * Chooses which stop table getLabelValue reads; this class never sets it.
     */
    public int reelRow;

    /**
     * Counts the columns that played a scatter sound since the last resetGrid.
     */
    public int winStepCount;

    public SpineActor effectGroup;

    public ReelGridLogic(ThemeData theme, AssetManager manager) {
        super(theme, manager);

    }

    @Override
    protected void showWinRow(int col) {
        AssetMap assetMap = AssetMap.getInstance();
        if (com.valtavik.godlike.slot.model.SlotGameState.instance.spinMode == GameMode.Normal) {
            // Runs only in Normal mode and only for a column inside reelTable; otherwise nothing
            // happens.
            if (col >= 0 && col < com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable.length) {
                boolean soundPlayed = false;
                for (int i = 0; i < com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable[col].length; ++i) {
                    if (assetMap.isScatterWin(col, com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable[col][i])) {
                        this.showSymbolInner(i, col, 4, false, true);
                        soundPlayed = true;
                    }
                }
                if (soundPlayed) {
                    // The sound index rises with each column that had a hit and is capped at 4, so
                    // successive columns give 0, 1, 2, 3, 4, 4.
                    EventBus.getInstance().playSound(1, Math.min(4, this.winStepCount));
                    ++this.winStepCount;
                }
            }
        }
    }


    @Override
    protected void resetGrid() {
        super.resetGrid();
        this.bonusPending = false;
        SlotGameState.getInstance().totalSpins = 0;
        this.winStepCount = 0;
    }

    @Override
    protected void showSymbolInner(int reelIdx, int rowIdx, int actionType, boolean useQuickRemove, boolean blockInput) {
        // The arguments are a position within the column and then the column, matching
        // reelTable[column][position] as read below. A cell already marked 1 is skipped, so
        // repeated calls do not replay it.
        if (reelIdx < this.cellIndices.length && rowIdx < this.cellIndices[reelIdx].length && this.cellIndices[reelIdx][rowIdx] != 1) {

            this.cellIndices[reelIdx][rowIdx] = 1;
            int spriteId = com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable[rowIdx][reelIdx];

            this.showAnimation(spriteId, reelIdx, rowIdx, this.getStateName(actionType), useQuickRemove, blockInput, this.bonusPending);
        }
    }

    @Override
    public String getStateName(int idx) {
        // Action 5 gives "da", 4 gives "show" (used by showWinRow), 0 gives "special", and any
        // other value gives "win".
        switch (idx) {
            case 5: {
                return "da";
            }
            case 4: {
                return "show";
            }
            case 0: {
                return "special";
            }
        }
        return "win";
    }

    public boolean isInsideGrid(int x, int y) {
        // x is checked against theme.col and y against theme.row; both start at zero and exclude
        // the upper bound.
        return x < this.theme.col && x >= 0 && y >= 0 && y < this.theme.row;
    }


    @Override
    protected int getLabelValue(int symbolId, int lineDepth) {
        // In Normal mode before any round, the value comes from the reel controller when the
        // EventBus instance is a SlotScreen, and is 0 otherwise.
        if(com.valtavik.godlike.slot.model.SlotGameState.instance.spinMode == GameMode.Normal && com.valtavik.godlike.slot.model.SlotGameState.instance.roundCount == 0)
        {
            if(EventBus.getInstance() instanceof SlotScreen)
                return ((SlotScreen) EventBus.getInstance()).reelsController.getReelSymbol(symbolId, lineDepth);
            return 0;
        }
        // Otherwise the last two digits of the stop-table value pick a multiplier: 2003 gives 3
        // and so winMultipliers[2]. Both 2000 (0) and 2009 (9) fall outside 1 to 8, so they give
        // 0.
        int v = SlotGameState.getInstance().stopTables[this.reelRow][lineDepth][symbolId] % 100;
        if (v > 8 || v <= 0) {
            v = 0;
        } else {
            v = SlotGameState.getInstance().winMultipliers[v - 1];
        }
        return v;
    }

    @Override
    public void sortSymbolsByState() {
    }


}
