/*
 * Drives the free-spin reel board. It wraps a prebuilt Group whose named frame images it swaps
 * between a normal set and a scatter set on the begin and end events. It also answers the base
 * controller's isScatterReel and isStopAllowed hooks using scatter records and the grids held in
 * FreeSpinFeature. While free spins are active, it redraws cells from heldGrid on reset. Grids are
 * indexed [column][row], as markSymbols' loops show. State is shared through
 * SlotGameState.instance and the static fields of FreeSpinFeature.
 */
package com.valtavik.godlike.slot.freespin.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinReelPanel extends ReelsController {
    private final Actor downImage;
    private final Actor upImage;
    private final Actor reelImage;
    private final Actor scatterImage1;
    public Group board;
    private final Actor scatterImage2;
    private final Actor scatterImage3;

    /**
     * The board must contain actors named reel, up, down, scatter_reel, scatter_down and
     * scatter_up, because animateReels and setReelVisible dereference all six.
     */
    public FreeSpinReelPanel(Group board, ThemeData themeData, AssetManager stage, BaseSpinEvaluator baseSpinEvaluator) {
        super(themeData, stage, baseSpinEvaluator);
        this.board = board;
        // Puts the base controller's gameDataTable inside the board, so it moves and draws with
        // it.
        board.addActor(this.gameDataTable);
        this.reelImage = board.findActor("reel");
        this.upImage = board.findActor("up");
        this.downImage = board.findActor("down");
        this.scatterImage1 = board.findActor("scatter_reel");
        this.scatterImage2 = board.findActor("scatter_down");
        this.scatterImage3 = board.findActor("scatter_up");
        // getActor is overridden to return board, so this shifts the whole board down by 5.
        this.getActor().moveBy(0, -5);
    }

    // the next column has to hold values other than 0 and 1 in both grids
    private boolean isLineReady(int index) {
        // It looks at column index + 1 in both heldGrid and reelTable and needs a cell other than
        // 0 or 1 in each. For example, index 1 inspects column 2. The caller keeps index + 1 in
        // range by limiting index to below scatterMaxCol - 1.
        if (index < 0) return false;
        boolean hasZero = false;
        for (int cell : FreeSpinFeature.heldGrid[index + 1])
            if (cell != 1 && cell != 0) {
                hasZero = true;
                break;
            }

        boolean hasZero1 = false;
        for (int cell : SlotGameState.instance.reelTable[index + 1])
            if (cell != 1 && cell != 0) {
                hasZero1 = true;
                break;
            }

        // Beyond the two column checks, one of three conditions must also hold: free spins active,
        // a binary grid, or a full top row of reelTable.
        return hasZero && hasZero1 && (FreeSpinFeature.freeSpinActive || FreeSpinFeature.isGridBinary() || FreeSpinFeature.isTopRowFull(SlotGameState.instance.reelTable));
    }

    // refresh the whole symbols
    @Override
    public void resetCurrentReel() {
        super.resetCurrentReel();
        // markSymbols runs the base reset again before placing symbols, so during free spins the
        // base reset happens twice.
        if (FreeSpinFeature.freeSpinActive) {
            markSymbols(FreeSpinFeature.heldGrid);
        }
    }

    /**
     * The result is either 0 or maxIndex + 1. Each column 0 through maxIndex needs a scatter
     * record whose y equals that column; one gap returns 0. For example, records in columns 0 and
     * 1 give 2 for maxIndex 1 and 0 for maxIndex 2 when column 2 has none.
     */
    public int countScatters(int maxIndex) {
        Array<GridPoint> scatters = SlotGameState.instance.scatterRecords;
        if (scatters.size == 0) {
            return 0;
        }
        // the first scatter has to be on the first reel
        if (scatters.first().y > 0) {
            return 0;
        }
        // Here y is the column and x the row of reelTable. Only the first record is checked
        // against the theme's scatter id.
        if (SlotGameState.instance.reelTable[SlotGameState.instance.scatterRecords.first().y][SlotGameState.instance.scatterRecords.first().x] != SlotGameState.instance.themeData.scatter) {
            return 0;
        }
        int count = 0;
        for (int index = 0; index < maxIndex + 1; index++) {
            boolean hasConnected = false;
            for (int i = 0; i < SlotGameState.instance.scatterRecords.size; i++) {
                if (SlotGameState.instance.scatterRecords.get(i).y == index) {
                    hasConnected = true;
                    break;
                }
            }
            if (hasConnected) {
                count++;
            } else {
                return 0;
            }
        }
        return count;
    }

    /**
     * refreshColumn calls this as playCellEffect(row, columnIndex), so the parameter named row
     * selects the column and columnIndex is the row passed to scaleSymbol.
     */
    public void playCellEffect(int columnIndex, int row) {
        this.reels[this.currentReelIndex].getColumns()[row].scaleSymbol(columnIndex);
    }

    private void animateReels(boolean isScatterMode) {
        // The swap waits 0.8 s, then the hidden set fades for another 0.8 s. The delay runs as an
        // action on scatterImage1 or reelImage, so that actor must stay on the stage.
        if (isScatterMode) {
            scatterImage1.addAction(
                    Actions.delay(0.8f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setReelVisible(reelImage, false);
                            setReelVisible(upImage, false);
                            setReelVisible(downImage, false);
                            setReelVisible(scatterImage1, true);
                            setReelVisible(scatterImage3, true);
                            setReelVisible(scatterImage2, true);
                        }
                    }))
            );

        } else {
            reelImage.addAction(
                    Actions.delay(0.8f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setReelVisible(reelImage, true);
                            setReelVisible(upImage, true);
                            setReelVisible(downImage, true);
                            setReelVisible(scatterImage1, false);
                            setReelVisible(scatterImage3, false);
                            setReelVisible(scatterImage2, false);
                        }
                    }))
            );
        }
    }

    private void refreshColumn(int columnIndex) {
        if (columnIndex < 0) {
            return;
        }
        // Picks heldGrid during free spins, otherwise reelTable once its top row is full; with
        // neither, nothing is scaled.
        int[][] resultGrid = null;
        if (FreeSpinFeature.freeSpinActive) {
            resultGrid = FreeSpinFeature.heldGrid;
        } else if (FreeSpinFeature.isTopRowFull(SlotGameState.instance.reelTable)) {
            resultGrid = SlotGameState.instance.reelTable;
        }
        if (resultGrid == null) {
            return;
        }
        // cells marked 0 or 1 in the result grid but not in the turbo table
        for (int row = 0; row < resultGrid[columnIndex].length; row++) {
            // Only cells that are 0 or 1 in the chosen grid and not 0 or 1 in pendingGrid get the
            // scale effect.
            if (resultGrid[columnIndex][row] != 0 && resultGrid[columnIndex][row] != 1) {
                continue;
            }
            if (FreeSpinFeature.pendingGrid[columnIndex][row] != 0 && FreeSpinFeature.pendingGrid[columnIndex][row] != 1) {
                playCellEffect(row, columnIndex);
            }
        }
    }

    @Override
    public boolean isStopAllowed(int currentTime, int reelIndex) {
        // reelIndex is used as the column index; a negative value makes refreshColumn return at
        // once.
        refreshColumn(reelIndex);
        return super.isStopAllowed(currentTime, reelIndex);
    }


    @Override
    public boolean isScatterReel(int index) {
        // Only indices below scatterMaxCol - 1 qualify; with scatterMaxCol 5 that is 0 to 3. Since
        // countScatters returns 0 or index + 1, the ==2 test can only be true at index 1.
        if (index < scatterMaxCol - 1) {
            return countScatters(index) == 2 || isLineReady(index);
        } else {
            return false;
        }
    }

    @Override
    public Group getActor() {
        return board;
    }


    private void setReelVisible(Actor actor, boolean visiable) {
        // Showing is immediate. Hiding first resets alpha to 1, fades to 0 over 0.8 s, then hides.
        // The actor is left at alpha 0, which is why the show path restores alpha 1.
        if (visiable) {
            actor.getColor().a = 1;
            actor.setVisible(true);

        } else {
            actor.getColor().a = 1;
            actor.addAction(
                    Actions.sequence(
                            Actions.alpha(0, 0.8f),
                            Actions.run(() -> actor.setVisible(false))
                    )
            );
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Both frame events still reach super.onTouch after the break.
            case "PonyFreeSpineBeginReelOpen":
                animateReels(true);
                break;
            case "PonyFreeSpineEndReelClose":
                animateReels(false);
                break;
            // This event is consumed here and never reaches super.onTouch.
            case "finishHotSpin":
                int count = SlotGameState.instance.winLines.size;
                return true;
        }
        return super.onTouch(event);
    }

    // places a symbol on every cell marked 0 or 1
    private void markSymbols(int[][] grid) {
        // Clears via the base reset first. It then places a symbol on every 0-or-1 cell, passing
        // the row before the column to placeSymbol.
        super.resetCurrentReel();
        for (int i = 0; i < SlotGameState.instance.themeData.col; i++) {
            for (int j = 0; j < SlotGameState.instance.themeData.row; j++) {
                if (grid[i][j] == 1 || grid[i][j] == 0) {
                    placeSymbol(j, i, 1, true);
                }
            }
        }
    }
}
