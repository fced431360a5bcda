package com.valtavik.godlike.slot.lantern;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

/**
 * Board layer for the Lantern theme with wild symbol handling.
 */
public class WildBoard extends SymbolGrid {

    /** Counter that raises the wild sound level, capped at 4 */
    private int wildCount;

    /** Reel layout model providing the wild grid */
    ClumpReelLayout model;

    /**
     * Creates a WildBoard.
     *
     * @param theme  theme configuration
     * @param model  reel layout model providing the wild grid
     * @param stage  manager of the theme
     */
    public WildBoard(ThemeData theme, ClumpReelLayout model, AssetManager stage) {
        super(theme, stage);
        this.model = model;
        // Enables the branch of getPicMap that limits placement to the current row count.
        reverseEnabled = true;
    }

    /**
     * Highlights scatter wild symbols of the given reel table row in normal mode.
     * Plays a sound for each wild, with the sound level rising up to 4.
     */
    @Override
    protected void showWinRow(int row) {
        AssetMap atlas = AssetMap.getInstance();
        // Outside normal mode nothing is highlighted and wildCount is left unchanged.
        if (SlotGameState.instance.spinMode != GameMode.Normal) return;
        int[][] table = SlotGameState.instance.reelTable;
        // A negative or too large row is ignored.
        if (row < 0 || row >= table.length) return;
        int[] rowData = table[row];
        for (int col = 0; col < rowData.length; col++) {
            if (atlas.isScatterWin(row, rowData[col])) {
                super.showSymbolInner(col, row, 0, false, true);
                // Levels run 0, 1, 2, 3, 4 and then stay at 4.
                EventBus.getInstance().playSound(1, wildCount > 4 ? 4 : wildCount++);
            }
        }
    }

    /**
     * Resets the wild counter along with the grid.
     */
    @Override
    protected void resetGrid() {
        super.resetGrid();
        // Cleared after the grid reset so the next run of wild sounds starts again at level 0.
        wildCount = 0;
    }

    /**
     * Places a symbol only where the layout grid holds no wild for that cell.
     */
    @Override
    protected void placeSymbol(int row, int col, int arg2, boolean animate) {
        int[][] grid = model.grid;
        // The layout grid is indexed column first, and row r is read from grid[col][r + 1].
        if (col < grid.length && row < grid[col].length && grid[col][row + 1] == 0) {
            super.placeSymbol(row, col, arg2, animate);
        }
    }

    /**
     * Places symbols at the stored grid points.
     * With wilds enabled during a bonus, only points within the current row count are placed.
     */
    @Override
    protected void getPicMap() {
        if (SlotGameState.instance.bonusActive && reverseEnabled) {
            int rowCount = AssetMap.getInstance().getRowCount();
            for (int i = 0, n = SlotGameState.instance.scatterRecords.size; i < n; i++) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(i);
                // Points whose y exceeds the row count are skipped, but y equal to it is still
                // placed.
                if (point.y <= rowCount) {
                    super.placeSymbol(point.x, point.y, slideStep, true);
                }
            }
        } else if (SlotGameState.instance.bonusActive || slideEnabled) {
            for (int i = 0, n = SlotGameState.instance.scatterRecords.size; i < n; i++) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(i);
                super.placeSymbol(point.x, point.y, slideStep, true);
            }
        }
    }

    /**
     * Marks a cell as winning, plays a delayed sound and shows the symbol's win animation.
     *
     * @param column column index
     * @param row    row index
     */
    protected void markWin(int column, int row) {
        int[][] winMarks = cellIndices;
        if (column >= winMarks.length || row >= winMarks[column].length) return;
        // An already marked cell returns here, so its sound, delay and animation play only once
        // until markedCells is cleared.
        if (winMarks[column][row] == 1) return;
        winMarks[column][row] = 1;

        final int symbolId;
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            symbolId = SlotGameState.instance.reelTable[row][column];
        } else {
            // Bonus values are flat and column major. With colBonus 3, column 2 and row 1 read
            // entry 7.
            int idx = column * SlotGameState.instance.themeData.colBonus + row;
            symbolId = BonusMode.getInstance().bonusValues[idx][0];
        }

        gameDataTable.addAction(Actions.sequence(Actions.delay(0.2F), Actions.run(() -> EventBus.getInstance().playSound(1, 9))));
        // Both animation lengths are added for every newly marked cell, matching the "win2" and
        // "win3" pair passed below.
        SpineAssets.getInstance().pendingDelay += SpineAssets.getInstance().win2Duration;
        SpineAssets.getInstance().pendingDelay += SpineAssets.getInstance().win3Duration;

        playSymbolAnimation(symbolId, column, row, "win2", "win3", false, false, false, bonusPending);
    }

    /**
     * Handles game events for wild board state management.
     */
    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BetLevelChanged":
                // Only a bet change outside free spins clears the grid.
                if (SlotGameState.instance.freeSpinCount < 1 && model.getSeed() != SlotGameState.instance.getTotalBet()) {
                    resetGrid();
                }
                break;
            case "wildIn2Msg":
                int[][] grid = model.grid;
                for (int row = 0; row < theme.row; row++) {
                    for (int col = 0; col < theme.col; col++) {
                        // Uses the same row + 1 offset as placeSymbol. Each cell holding a wild
                        // loses its mark, effects, label and symbol.
                        if (grid[col][row + 1] != 0) {
                            this.cellIndices[row][col] = 0;
                            removeSpinEffect(row, col);
                            removeLabel(row, col);
                            clearSymbol(row, col);
                        }
                    }
                }
                break;
        }
        // Every event, handled or not, still reaches the parent.
        return super.onTouch(event);
    }
}
