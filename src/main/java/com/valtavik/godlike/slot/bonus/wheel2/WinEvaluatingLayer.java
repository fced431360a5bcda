/*
 * A symbol grid that, in normal spin mode, highlights scatter wins in a given row and plays a
 * sound for each one. resetGrid clears the pending bonus flag and the sound counter between grids.
 * refreshAll lays out the win lines and calls getPicMap only when there are none and at least two
 * scatters were recorded.
 */
package com.valtavik.godlike.slot.bonus.wheel2;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

public class WinEvaluatingLayer extends SymbolGrid {
    /**
     * Counts scatter wins shown since the last resetGrid and picks the sound variant.
     */
    private int winCount;

    public WinEvaluatingLayer(ThemeData e, AssetManager s) {
        super(e, s);

        slideEnabled = true;
        bonusPending = false;
    }

    @Override
    protected void showWinRow(int row) {
        AssetMap am = AssetMap.getInstance();
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] board = SlotGameState.instance.reelTable;
            // Out-of-range rows are ignored instead of throwing.
            if (row >= 0 && row < board.length) {
                for (int reel = 0; reel < board[row].length; reel++) {
                    if (am.isScatterWin(row, board[row][reel])) {
                        showSymbolInner(reel, row, 0, false, true);
                        // Worked example: with three scatter wins the variants are 0, 1 and 2; a
                        // sixth win still plays variant 4, because the index is capped there.
                        EventBus.getInstance().playSound(1, Math.min(winCount, 4));
                        winCount++;
                    }
                }
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        bonusPending = false;
        winCount = 0;
    }

    // Lays out every pay line; the bonus starts only when there were none.
    @Override
    protected void refreshAll() {
        int size = SlotGameState.instance.winLines.size;
        boolean bonus = false;
        for (int n = 0; n < size; n = n + 1) {
            layoutReel(n);
            bonus = true;
        }
        if (expandEnabled) getReelCount();
        if (!bonus && SlotGameState.instance.scatterRecords.size >= 2 && slideEnabled) {
            getPicMap();
        }
    }
}
