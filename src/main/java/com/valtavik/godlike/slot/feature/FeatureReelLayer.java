/*
 * Draws the feature reel symbols on two position sets. Column 0 sits on a left reel shifted from
 * the default grid, and the other columns use the default positions, with a hidden looping spine
 * overlay for each cell. showSymbolInner is the common path for showing a cell: placeSymbol,
 * layoutReel and the feature sequence all call it. It marks each cell in cellIndices, so a cell is
 * shown once until that mark is cleared. Before drawing it swaps the shared
 * colPositions/rowPositions arrays and static scale settings through applyReelScale, and writes
 * theme.normalOffsetY. The "featureAction" event starts a timed sequence that ends by sending
 * "continueReel", which the screen waits for before letting a spin stop.
 */
package com.valtavik.godlike.slot.feature;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;
import java.util.Iterator;

public class FeatureReelLayer extends SymbolGrid {
    Group spineBatch;
    /**
     * Cursor into FeatureAssets symbolRows, reset to 0 when the feature sequence starts and
     * advanced once per repeat, so the n-th repeat reads row n.
     */
    private int reelIndex = 0;

    private float[] leftReelX;
    private float[] leftReelY;
    private float[] rightReelX;
    private float[] rightReelY;
    /**
     * One looping spine overlay per cell, indexed [row][column] as created in initGrid; all start
     * hidden.
     */
    private SpineActor[][] symbolGrid;

    public FeatureReelLayer(ThemeData theme, AssetManager stage) {
        super(theme, stage);
        this.theme = theme;
        // spineBatch is created in initGrid, which has to have run before this line for the
        // overlays to join the table.
        gameDataTable.addActor(spineBatch);
        bonusPending = false;
    }

    private void playFeatureAnimation() {
        reelIndex = 0;
        // Repeats once per entry of symbolRows, and each pass takes 0.8s plus 1.2s; three rows
        // therefore run for 6 seconds before "continueReel" is sent.
        gameDataTable.addAction(Actions.sequence(Actions.repeat(FeatureAssets.getInstance().symbolRows.size,
                Actions.sequence(Actions.run(() -> {
                    // The first pass creates the cell at column 2, row 0. Later passes would hit
                    // the cellIndices mark and return early, so they replay "win2" on the existing
                    // actor instead.
                    if (symbols[2][0].getChildren().isEmpty()) {
                        showSymbolInner(2, 0, 2, false, false);
                    } else {
                        ((SpineActor2) symbols[2][0].getChild(0)).playAnimation("win2");
                    }
                }), Actions.delay(0.8f), Actions.run(() -> {
                    // Shows every grid point of the current row with a sound each, then advances
                    // reelIndex so the next repeat uses the next row.
                    Iterator iterator = FeatureAssets.getInstance().symbolRows.get(reelIndex).iterator();
                    while (iterator.hasNext()) {
                        GridPoint pos = (GridPoint) iterator.next();
                        EventBus.getInstance().playSound(1, 7);
                        showSymbolInner(pos.x, pos.y, 0, false, true);
                    }
                    reelIndex++;
                }), Actions.delay(1.2f))),
                Actions.run(() -> EventBus.sendMessage("continueReel"))));
    }

    // column 0 uses the left reel positions at full scale, the others the default ones
    private void applyReelScale(int column, int sym) {
        // colPositions and rowPositions are shared with the base grid, so swapping them here
        // decides where the next showAnimation places the symbol.
        if (column == 0) {
            colPositions = leftReelX;
            rowPositions = leftReelY;
            SlotGameState.pmConfig.symbolScale = 1;
            SlotGameState.pmConfig.symbolAniScale = 1;
        } else {
            colPositions = rightReelX;
            rowPositions = rightReelY;
            // binarySearch needs roundSymbolIds sorted ascending. Ids found there animate at full
            // size and all others at two thirds, while symbolScale keeps whatever an earlier call
            // set.
            if (Arrays.binarySearch(FeatureAssets.roundSymbolIds, sym) >= 0) {
                SlotGameState.pmConfig.symbolAniScale = 1;
            } else {
                SlotGameState.pmConfig.symbolAniScale = .666f;
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        // Hides every overlay so no loop animation from the previous spin stays visible.
        for (SpineActor[] row : symbolGrid) {
            for (SpineActor cell : row) {
                cell.setVisible(false);
            }
        }

        bonusPending = false;
    }

    @Override
    protected void layoutReel(int symbolId, int type) {
        // The win entry gives the symbol to highlight (type) and how many reels from the left it
        // spans (num); num 3 scans reels 0 to 2 only.
        SpinResult stops = SlotGameState.instance.winLines.getValueAt(symbolId);
        int[][] line = FeatureAssets.getInstance().reelSymbols;
        int[] lengths = SlotGameState.instance.reelHeights;

        int symbol = stops.type;
        int fixedOffset = stops.num;
        for (int j = 0; j < fixedOffset; j++) {
            for (int i = 0; i < lengths[j]; i++) {
                int existSym = line[j][i];
                if (existSym == symbol || AssetMap.getInstance().isFirstReel(line[j][i])) {
                    showSymbolInner(i, j, type, true, false);
                }
            }
        }
    }

    @Override
    protected void initGrid(ThemeData theme) {
        super.initGrid(theme);
        spineBatch = new Group();
        leftReelX = new float[colCount];
        leftReelY = new float[rowCount];
        for (int i = 0; i < colCount; i++) {
            // The left reel sits 55 units left of the default columns.
            leftReelX[i] = colPositions[i] - 55;
        }

        for (int j = 0; j < rowCount; j++) {
            // The per-row shift is 26*(3j-1)+2j = 80j-26, so rows 0, 1 and 2 move by -26, +54 and
            // +134, and every row also moves down by cellSize.y + 80.
            leftReelY[j] = rowPositions[j] + (3 * j - 1) * 26 + 2 * j - (cellSize.y + 80);
        }

        // right reel use default symbol position array
        rightReelX = colPositions;
        // These are the base grid's own array objects, so applyReelScale restores the default
        // positions by assigning them back.
        rightReelY = rowPositions;

        symbolGrid = new SpineActor[rowCount][colCount];

        for (int id = 0; id < colCount; id++) {
            float[] x = rightReelX;
            float[] y = rightReelY;
            String animationPath = theme.path + "spines/tongyong_tx1.json";
            // Column 0 gets the left reel positions and a different spine file.
            if (id == 0) {
                x = leftReelX;
                y = leftReelY;
                animationPath = theme.path + "spines/tongyong_tx2.json";
            }

            for (int row = 0; row < rowCount; row++) {
                symbolGrid[row][id] = AssetLoader.loadSkeletonWithTheme(animationPath, theme);
                symbolGrid[row][id].setPosition(x[id], y[row] + 2);
                // Loops without end (-1), so visibility alone decides whether it shows.
                symbolGrid[row][id].playTimes(-1);
                symbolGrid[row][id].setVisible(false);
                spineBatch.addActor(symbolGrid[row][id]);
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "SpinStopped":
                // A stop requested while a trigger is pending cancels the feature sequence and
                // sends "continueReel" at once, releasing the screen's hold on "SpinStop". The
                // event then still reaches super.
                if (SlotGameState.stopRequested && FeatureAssets.getInstance().triggerPending) {
                    gameDataTable.clearActions();
                    EventBus.sendMessage("continueReel");
                }
                break;
            case "featureAction":
                playFeatureAnimation();
                return true;
        }

        return super.onTouch(event);
    }

    @Override
    protected void placeSymbol(int i, int j, int type, boolean remain) {
        showSymbolInner(i, j, type, remain, true);
    }

    @Override
    protected void showSymbolInner(int cloumn, int row, int type, boolean remain, boolean flag) {
        // Out-of-range cells and cells already shown since their mark was last cleared are
        // ignored.
        if (cloumn >= cellIndices.length || row >= cellIndices[cloumn].length || cellIndices[cloumn][row] == 1) {
            return;
        }

        // Marked before the column 0 return below, so that cell also counts as done.
        cellIndices[cloumn][row] = 1;
        int sym = SlotGameState.instance.reelTable[row][cloumn];
        String playState = type == 2 ? "win2" : getStateName(type);

        boolean elem = FeatureAssets.getInstance().isWinSymbol(sym);

        // Row 0 uses the left reel settings, and its cell at column 0 is never drawn.
        if (row == 0) {
            if (cloumn == 0) {
                return;
            }

            applyReelScale(0, sym);

            // move up by half the distance to the previous row
            float offsetY = 0;
            if (elem && sym != 3) {
                // Minus half the gap between neighbouring entries of the just-selected
                // rowPositions; entries 300 and 200 give -50. cloumn is at least 1 here.
                offsetY = -(rowPositions[cloumn] - rowPositions[cloumn - 1]) / 2;
            }

            // normalOffsetY is kept on the shared theme between calls, so every path writes it, 0
            // included, before showAnimation.
            theme.normalOffsetY = offsetY;
        } else {
            applyReelScale(1, sym);

            float offsetY = 0;
            // The bounds check keeps column 0 at offset 0.
            if (elem && cloumn - 1 >= 0) {
                offsetY = -(rowPositions[cloumn] - rowPositions[cloumn - 1]) / 2;
            }

            theme.normalOffsetY = offsetY;
        }

        showAnimation(sym, cloumn, row, playState, remain, flag, false);

        // Reveals the looping overlay only for type 1 and non-scatter symbols.
        if (type == 1 && !FeatureAssets.getInstance().isScatter(sym)) {
            symbolGrid[cloumn][row].setVisible(true);
        }
    }

    @Override
    protected RegionActor createSpinEffect(TextureRegion region, float x, float y) {
        // Every spin effect is raised by 81 units.
        return super.createSpinEffect(region, x, y + 81);
    }
}
