/*
 * Free-spin symbol grid that reacts to scatters as they land and places symbols into cells.
 * showWinRow walks one reel column of the shared SlotGameState reel table. It animates and counts
 * triggered scatters, and passes the symbols for which isBonusAndScatter holds to placeSymbol.
 * placeSymbol marks each cell once through cellIndices and gives it a hold count chosen by symbol
 * id. specialCount keeps rising across calls and only resetGrid sets it back to zero, so the
 * scatter sound steps up within one round.
 */
package com.valtavik.godlike.slot.panda;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.HashSet;

public class FreeSpinBoard extends SymbolGrid {

    private final PandaSlotGame bonusScene;
    private int specialCount;
    /**
     * Columns listed here are not drawn: placeSymbol restarts spinning on every row of such a
     * column instead.
     */
    private final HashSet<Integer> doneColumns = new HashSet<>();

    public FreeSpinBoard(ThemeData themeData, AssetManager stage, PandaSlotGame bonusScene) {
        super(themeData, stage);
        this.bonusScene = bonusScene;
        this.reverseEnabled = true;
    }

    /**
     * The sound id is count + 6 with count capped at 5, so the first scatter plays 7 and the fifth
     * or any later one plays 11. A zero or negative count plays nothing.
     */
    private void showSpecialCount(int i) {
        if (i <= 0) {
            return;
        }
        if (i > 5) {
            i = 5;
        }
        EventBus.getInstance().playSound(1, i + 6);
    }

    @Override
    protected void showWinRow(int index) {
        ThemeData themeData = SlotGameState.instance.themeData;
        AssetMap boardFactory = AssetMap.getInstance();
        // Only the normal spin mode runs this; in any other mode the column is left untouched.
        if (SlotGameState.instance.spinMode != GameMode.Normal) {
            return;
        }

        int[][] reelTable = SlotGameState.instance.reelTable;
        if (index < 0 || index >= reelTable.length) {
            return;
        }

        // index is a column of reelTable, so i walks the rows of that reel.
        for (int i = 0; i < reelTable[index].length; i++) {
            int symbol = reelTable[index][i];
            if (boardFactory.isScatter(symbol)) {
                // A scatter on a column that has not triggered is skipped: it is neither animated
                // nor counted.
                if (boardFactory.isScatterTriggered(index)) {
                    playSymbolAnimation(1, i, index, "special", "show", false, true, true, false);
                    int count = this.specialCount + 1;
                    this.specialCount = count;
                    showSpecialCount(count);
                }
            } else if (boardFactory.isBonusAndScatter(index, symbol)) {
                placeSymbol(i, index, 0, true);
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        this.specialCount = 0;
    }

    @Override
    protected void placeSymbol(int row, int col, int stage, boolean addedThisTurn) {
        if (this.doneColumns.contains(col)) {
            PandaReels reels = (PandaReels) this.bonusScene.reelsController;
            for (int l = 0; l < SlotGameState.instance.reelTable[col].length; l++) {
                reels.startSpinAt(l, col);
            }
            return;
        }
        // A cell already marked 1 keeps its first animation, and repeated calls for it do nothing.
        if (this.cellIndices[row][col] == 1) {
            return;
        }
        this.cellIndices[row][col] = 1;
        int symbol = SlotGameState.instance.reelTable[col][row];
        // Stage 0 gives "show", 1 gives "win" and any other value gives "idle".
        String animation = stage == 0 ? "show" : (stage == 1 ? "win" : "idle");
        showAnimation(symbol, row, col, animation, addedThisTurn, (symbol == 1 || symbol == 15), false);
        // Ids 1 and 15 hold for 5, id 0 holds for 3 and every other id for 0.
        if (symbol == 1 || symbol == 15) {
            this.symbols[row][col].holdCount = 5;
        } else if (symbol == 0) {
            this.symbols[row][col].holdCount = 3;
        } else {
            this.symbols[row][col].holdCount = 0;
        }
    }
}
