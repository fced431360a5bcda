/*
 * Draws the bonus-round board as a grid of cell actors sized to fit both the base and bonus
 * layouts, and handles the game events that hide, fill and time those cells. On BonusModePrepare
 * and BonusModePlaying it lights the cells of gameState's longest cluster. It then queues delayed
 * actions on gameDataTable that call onBonusReady, update the spin count, and send another
 * BonusModeSpin or start the win sequence. Subclasses supply the cell texture and the ready hook.
 */
package com.valtavik.godlike.slot.bonus2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.reel.view.AbstractReelGroup;

public abstract class BonusBoard extends AbstractReelGroup {
    protected final ConnectorLayer gameState;
    protected final BonusEffect gameMode;

    protected RegionActor[][] cells;
    protected Group cellGroup;
    protected final Group boardGroup;

    public BonusBoard(ThemeData data, AssetManager root, ConnectorLayer gameState, BonusEffect gameMode) {
        super(data, root);
        this.gameState = gameState;
        this.gameMode = gameMode;

        // Puts the table at the board's bottom edge: with center y 400, cell height 100 and 3
        // rows, y is 400 - 150 = 250.
        gameDataTable.setPosition(data.reelPosCenter.x, data.reelPosCenter.y - data.cellSize.y * data.row / 2f);

        boardGroup = new Group();
        // Depends on initGrid having created cellGroup; adding it before boardGroup keeps it
        // earlier in child order.
        addChild(cellGroup);
        addChild(boardGroup);
        // Shifts boardGroup by the negation of the table position set above, which is (-x, -250)
        // in that example.
        boardGroup.moveBy(-data.reelPosCenter.x, -(data.reelPosCenter.y - data.cellSize.y * data.row / 2f));
    }

    @Override
    protected void initGrid(ThemeData data) {
        // Sizing by the larger of the base and bonus dimensions lets one set of arrays and actors
        // serve both layouts.
        int rows = Math.max(data.row, data.rowBonus);
        int cols = Math.max(data.col, data.colBonus);
        this.cellIndices = new int[rows][cols];

        this.colPositions = new float[cols];
        this.rowPositions = new float[rows];
        for (int col = 0; col < cols; col++) {
            // Columns are centered on the base column count, not cols: with width 100 and 5 base
            // columns, column 0 is at -200 and column 4 at 200, and an extra bonus column
            // continues at 300.
            this.colPositions[col] = -cellSize.x * (data.col - 1) / 2.0f + col * cellSize.x;
        }
        for (int row = rows - 1; row >= 0; row--) {
            // Row centers are measured up from the bottom edge, so with height 100 row 0 is at 50
            // and row 2 at 250.
            this.rowPositions[row] = row * cellSize.y + cellSize.y / 2.0f;
        }

        cells = new RegionActor[rows][cols];
        cellGroup = new Group();
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Actors are created once here; placeSymbol only restyles and shows them, and
                // hideCells only hides them.
                cells[row][col] = new RegionActor();
                cellGroup.addActor(cells[row][col]);
            }
        }
    }

    public abstract TextureRegion getCellRegion();

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Returning true consumes these events, so super.onTouch never receives them.
            case "BonusModeExit":
                hideCells();
                return true;
            case "BonusModePrepare": {
                hideCells();
                // Alpha is zeroed first so the one-second fade-in starts from fully transparent.
                gameDataTable.getColor().a = 0.0f;
                gameDataTable.addAction(Actions.fadeIn(1f));
                // The ready callback waits for the board delay plus 0.5 s. The spin dialog follows
                // after a further playWinSequence plus 0.5 s.
                float time0 = gameState.getDelay(boardGroup, 0.0f) + 0.5f;
                gameDataTable.addAction(Actions.sequence(Actions.delay(time0), Actions.run(this::onBonusReady), Actions.delay(gameMode.playWinSequence()), Actions.delay(0.5f), Actions.run(() -> {
                    EventBus.sendMessage("BonusModeSpin");
                })));

                // Cluster cells are shown at once, not after the queued delays; a negative index
                // leaves the board hidden.
                if (this.gameState.longestClusterIndex >= 0) {
                    Array<GridPoint> items = this.gameState.getItems(this.gameState.longestClusterIndex);
                    if (items != null && items.size > 0) {
                        for (GridPoint gridPoint : items) {
                            placeSymbol(gridPoint.x, gridPoint.y, -1, false);
                        }
                    }
                }

                return true;
            }
            case "BonusModePlaying": {
                float time0 = this.gameState.getDelay(boardGroup, 0.0f);
                if (this.gameState.longestClusterIndex >= 0) {
                    Array<GridPoint> items = this.gameState.getPendingItems();
                    gameDataTable.addAction(Actions.delay(time0, Actions.run(() -> {
                        // Fully qualified because the imported BonusMode name refers to a
                        // different class.
                        com.valtavik.godlike.slot.bonus2.BonusMode.instance5.markCells(items);
                        gameMode.applyItems(items);
                    })));
                    // each marked cell takes 0.4s before the spin counter updates
                    time0 += items.size * 0.4f;
                    // Called immediately here, unlike the delayed call in BonusModePrepare.
                    onBonusReady();
                }
                // With a 1 s delay and 3 items, the counter message fires at 2.2 s and the
                // decision at 3.2 s. If spins remain, it loops to BonusModeSpin; otherwise it
                // settles and sends BonusModeWinStart.
                gameDataTable.addAction(Actions.sequence(Actions.delay(time0, Actions.run(() -> EventBus.sendMessage("Change_SpinCnt"))), Actions.delay(1f, Actions.run(() -> {
                    SlotUtils.formatShortNumber(BonusMode.getInstance().totalWin);
                    if (BonusMode.getInstance().hasRemaining()) {
                        EventBus.sendMessage("BonusModeSpin");
                    } else {
                        gameState.getItems(BonusState.noBonusState);
                        BonusMode.getInstance().settle();
                        EventBus.sendMessage("BonusModeWinStart");
                    }
                }))));

                if (this.gameState.longestClusterIndex >= 0) {
                    Array<GridPoint> items = this.gameState.getItems(this.gameState.longestClusterIndex);
                    if (items != null && items.size > 0) {
                        for (GridPoint gridPoint : items) {
                            placeSymbol(gridPoint.x, gridPoint.y, -1, false);
                        }
                    }
                }

                return true;
            }
        }
        return super.onTouch(event);
    }

    protected abstract void onBonusReady();

    @Override
    protected void placeSymbol(int reelIndex, int rowIndex, int type, boolean isFullMatched) {
        // The first argument picks the row in cells and rowPositions, and the second picks the
        // column and colPositions; type and isFullMatched are unused, and y is lowered by 4.
        cells[reelIndex][rowIndex].setRegion(getCellRegion());
        cells[reelIndex][rowIndex].setCenteredPosition(colPositions[rowIndex], rowPositions[reelIndex] - 4);
        cells[reelIndex][rowIndex].setVisible(true);
    }

    protected void hideCells() {
        // Covers every actor, including the bonus-only rows and columns.
        for (RegionActor[] row : cells) {
            for (RegionActor actor : row) {
                actor.setVisible(false);
            }
        }
    }
}
