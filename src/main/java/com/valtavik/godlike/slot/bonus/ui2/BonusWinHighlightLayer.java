/*
 * A symbol grid over the bonus board that plays an animation in row 2 of each column whose pay id
 * is positive, and clears those marks through resetGrid. Column x positions come from the bonus
 * screen's board constants. placeSymbol flags each cell it fills in cellIndices, so a repeated
 * request for the same cell does nothing.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

public class BonusWinHighlightLayer extends SymbolGrid {
    public BonusWinHighlightLayer(ThemeData theme, AssetManager game) {
        super(theme, game);
        gameDataTable.setSize(780.0f, 379.0f);
        gameDataTable.setPosition(0, 0);
    }

    @Override
    protected void initGrid(ThemeData theme) {
        super.initGrid(theme);

        for (int i = 0; i < theme.colBonus; i++) {
            // Each column is one stride (cell width plus gap) past the previous one, and the whole
            // row is shifted one stride left of the board origin. For example, i = 0 lands at
            // BOARD_POSITION.x minus one stride, and i = 1 lands exactly on BOARD_POSITION.x.
            colPositions[i] = WickedBonusScreen.BOARD_POSITION.x + (i - 1) * (WickedBonusScreen.CELL_SIZE.x + WickedBonusScreen.CELL_GAP);
            rowPositions[i] = WickedBonusScreen.BOARD_POSITION.y;
        }
    }

    public void showCollectedBonuses() {
        for (int i = 0; i < theme.colBonus; i++) {
            if (((BonusResult) BonusMode.getInstance()).getPayIds()[i] > 0) {
                placeSymbol(2, i, 1);
            }
        }
    }

    public void hideWins() {
        resetGrid();
    }

    @Override
    protected void placeSymbol(int row, int col, int animIndex, boolean delay) {
        // A cell already flagged 1 is skipped, so a column requested twice plays its animation
        // once.
        if (cellIndices[row][col] == 1) return;
        cellIndices[row][col] = 1;
        // bonusValues is indexed [col][row], the reverse of cellIndices. Animation index 0 plays
        // "show" and any other value plays "win".
        showAnimation(BonusMode.getInstance().bonusValues[col][row], row, col, animIndex == 0 ? "show" : "win", delay, false, false);
    }
}
