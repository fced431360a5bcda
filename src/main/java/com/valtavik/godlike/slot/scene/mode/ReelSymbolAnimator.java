/*
 * Symbol grid that animates each cell at most once while its mark in cellIndices is set. The
 * symbol comes from the reel table in normal mode and from the bonus values otherwise. The state
 * picks the animation name. A scatter landing with "in" gets a rising sound cue, and onReset
 * replays the recorded scatter cells.
 */
package com.valtavik.godlike.slot.scene.mode;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

public class ReelSymbolAnimator extends SymbolGrid {

    /**
     * Index of the next scatter sound; resetGrid sets it back to 4.
     */
    private int highlightCount = 4;

    public ReelSymbolAnimator(ThemeData themeData, com.badlogic.gdx.assets.AssetManager reels) {
        super(themeData, reels);
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        if (highlightCount != 4) {
            highlightCount = 4;
        }
    }

    @Override
    protected void placeSymbol(int reel, int row, int state, boolean now) {
        // Once a cell is marked 1, later calls for it do nothing.
        if (cellIndices[reel][row] == 1) return;
        cellIndices[reel][row] = 1;

        int symbol;
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            // reelTable is indexed [row][reel], the reverse of this method's parameters.
            symbol = SlotGameState.instance.reelTable[row][reel];
        } else {
            // Bonus values are stored flat, colBonus per reel. For example, colBonus 3, reel 2 and
            // row 1 give index 7, and element 0 is the symbol.
            symbol = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * reel + row][0];
        }

        final String spineAnimName;
        // State 0 plays "in", state 2 plays "show", and any other state plays "win".
        if (state == 0) {
            spineAnimName = "in";
        } else if (state == 2) {
            spineAnimName = "show";
        } else {
            spineAnimName = "win";
        }

        // The scatter test reads the symbol chosen for the current mode.
        if (symbol == theme.scatter && "in".equals(spineAnimName)) {

            playSymbolAnimation(symbol, reel, row, spineAnimName, "show", false, true, true, false);
            // Sound indices 4 through 8 play for the first five scatters; later scatters animate
            // without sound.
            if (highlightCount < 9) {
                EventBus.getInstance().playSound(1, highlightCount);
                ++highlightCount;
            }

        } else {

            showAnimation(symbol, reel, row, spineAnimName, now, true, false);
        }
    }


    @Override
    protected void onReset() {
        super.onReset();

        // Each recorded scatter is placed again with state 2 ("show") at once; the cell marks stop
        // any repeats.
        int size = SlotGameState.instance.scatterRecords.size;
        for (int i = 0; i < size; i++) {
            GridPoint ap = SlotGameState.instance.scatterRecords.get(i);
            placeSymbol(ap.x, ap.y, 2, true);
        }
    }
}
