/*
 * Draws the explode and bonus overlays on top of a symbol grid whose columns have the varying
 * heights held in BoardLayout. A ShowAll event marks exploding cells, puts a looping collect
 * animation on each cell whose reel value is negative, and adds a height label on each -2 cell.
 * MsgExplode then plays the burst animations, swaps the sounds and, after a delay, resets the grid
 * and moves the flow on. Scatter wins and bonus records reuse the same per-cell actors through
 * placeSymbol, and cellY turns a column and row into a vertical position from the column's height.
 * BoardLayout.init must run before construction, because the constructor reads the layout once.
 */
package com.valtavik.godlike.slot.board;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.themes.board.ExplodeReelTable;

import java.util.ArrayList;
import java.util.List;

public class ExplodeBoard extends SymbolGrid {

    /**
     * Indexed [col][row]; the fixed 6×7 size bounds theme.col and theme.row, and the constructor
     * creates actors only for the theme.col × theme.row cells.
     */
    protected final SpineActor2[][] symbols2;
    protected List<SpineActor2> labels2;
    /**
     * True while no explosion is on screen; ShowAll clears it when any cell explodes, and
     * MsgExplode sets it back after swapping the sounds.
     */
    boolean idle;
    boolean explodePending;
    /**
     * Counts the scatter symbols shown since the last reset and picks the sound variant, capped at
     * 5.
     */
    protected int explodeCount;
    protected ExplodeReelTable explodeEffect;
    protected BoardLayout layout;
    protected SkeletonContext symbolSkeleton;
    protected SkeletonContext bonusSkeleton;

    public ExplodeBoard(ThemeData theme, AssetManager actor) {
        super(theme, actor);
        this.symbols2 = new SpineActor2[6][7];
        this.labels2 = new ArrayList<>();
        this.idle = true;
        this.bonusPending = false;
        this.explodeEffect = (ExplodeReelTable) SlotGameState.instance.sessionState;
        this.layout = BoardLayout.getInstance();
        this.symbolSkeleton = new SkeletonContext(theme.getSkeletonData(FreeSpinRules.collectEffectSpine));
        this.bonusSkeleton = new SkeletonContext(theme.getSkeletonData(FreeSpinRules.icon11Spine));
        for (int col = 0; col < theme.col; ++col) {
            for (int row = 0; row < theme.row; ++row) {
                this.symbols2[col][row] = new SpineActor2();
            }
        }
    }

    private void clearLabels() {
        if (this.labels2 == null) {
            return;
        }
        for (SpineActor2 label : this.labels2) {
            label.remove();
        }
        this.labels2.clear();
    }

    // Column 0 always uses the base row height and is centred within the full 7-row area.
    private float cellY(final int col, final int row) {
        float rowH;
        float yTop;
        if (col != 0) {
            // Height 4 picks rowY[3], which is 7/4 of a cell, so row 1 sits at 1.5 × 1.75 = 2.625
            // cells.
            rowH = this.layout.rowY[7 - this.layout.columnHeights[col]];
            yTop = (row + 0.5f) * rowH;
        } else {
            rowH = this.layout.rowY[0];
            // Height 5 gives an offset of 1, so row 0 sits at 1.5 base rows and the five rows are
            // centred in seven.
            int stackCount = 7 - this.layout.columnHeights[0];
            float centerOffset = stackCount / 2.0f;
            float rowCenter = row + 0.5f + centerOffset;
            yTop = rowCenter * rowH;
        }
        return yTop;
    }

    @Override
    protected void showWinRow(final int col) {
        final AssetMap assetMap = AssetMap.getInstance();
        final int[][] data = SlotGameState.instance.reelTable;
        if (col < 0 || col >= data.length) {
            return;
        }
        // Only rows inside the column's height are checked, and each scatter is shown through
        // placeSymbol with state 0 and the animate flag false.
        for (int row = 0; row < this.layout.columnHeights[col]; ++row) {
            if (assetMap.isScatterWin(col, data[col][row])) {
                this.placeSymbol(row, col, 0, false);
                int soundIndex = Math.min(5, this.explodeCount);
                EventBus.getInstance().playSound(1, soundIndex);
                ++this.explodeCount;
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        this.explodeCount = 0;
        for (int col = 0; col < this.theme.col; ++col) {
            // Removes every per-cell actor from the stage; the actors stay in symbols2 and are set
            // up again on the next explosion or placement.
            for (int row = this.theme.row - 1; row >= 0; --row) {
                this.symbols2[col][row].remove();
            }
        }
        this.clearLabels();
        super.bonusPending = false;
    }

    @Override
    public boolean onTouch(final GameEvent event) {
        switch (event.name) {
            case "ShowAll": {
                // Repeated ShowAll events are ignored once the layout's flag is set.
                if(BoardLayout.getInstance().explodeTriggered){
                    return true;
                }
                BoardLayout.getInstance().explodeTriggered=true;
                this.explodeEffect.markExplodePositions();
                EventBus.sendMessage("MsgExplodeExtra");
                for (int col = 0; col < this.theme.col; ++col) {
                    // A negative reel value marks an exploding cell, and this loop stops at the
                    // column's height.
                    for (int row = 0; row < this.layout.columnHeights[col]; ++row) {
                        if (SlotGameState.instance.reelTable[col][row] < 0) {
                            this.explodePending = true;
                            this.idle = false;
                            this.symbols2[col][row].setup(SlotGame.getSkeletonRenderer(), this.symbolSkeleton.copy());
                            this.symbols2[col][row].setPosition(this.colPositions[col], this.cellY(col, row), Align.center);
                            this.symbols2[col][row].setVisible(true);
                            // Animation names follow the height: 8 minus 6 gives xh2, 8 minus 2
                            // gives xh6, and column 0 always uses xh1.
                            this.symbols2[col][row].setAnimation(col == 0 ? "xh1" : "xh" + (8 - this.layout.columnHeights[col]), true);
                            if (SlotGameState.instance.reelTable[col][row] == -2) {
                                SpineActor2 label = AssetLoader.loadSpineFromManager(FreeSpinRules.icon1Spine, this.theme.getManager());
                                // The label is named by the column's height, or 7 for column 0.
                                label.setAnimation("" + (col == 0 ? 7 : this.layout.columnHeights[col]), false);
                                label.setPosition(this.colPositions[col], this.cellY(col, row), Align.center);
                                this.labels2.add(label);
                                this.getActor().addActor(label);
                            }
                            // The symbol is added after its label, so scene2d draws the symbol
                            // above the label.
                            this.getActor().addActor(this.symbols2[col][row]);
                        }
                    }
                }
                // Sound 9 plays and the four bottom-bar buttons are disabled only when at least
                // one cell exploded.
                if (this.explodePending) {
                    EventBus.getInstance().playSound(1, 9);
                    this.explodePending = false;
                    ((GameMode) EventBus.getInstance()).getBottomBar().setButtonsEnabled(false, false, false, false);
                }
                // With a bonus active, the burst follows at once instead of waiting for a separate
                // MsgExplode.
                if(SlotGameState.isBonusActive()){
                    EventBus.sendMessage("MsgExplode");
                }
                break;
            }
            case "MsgExplode": {
                for (int col = 0; col < this.theme.col; ++col) {
                    // Scans all theme rows rather than only the column's height, so a negative
                    // value beyond a column's height also bursts.
                    for (int row = 0; row < this.theme.row; ++row) {
                        if (SlotGameState.instance.reelTable[col][row] < 0) {
                            // The bz names use the same height rule as the xh loops placed in
                            // ShowAll.
                            this.symbols2[col][row].playAnimation(col == 0 ? "bz1" : "bz" + (8 - this.layout.columnHeights[col]));
                            this.clearLabels();
                        }
                    }
                }
                // This runs only after ShowAll cleared idle: the theme's sound 9 is stopped and
                // sound 10 is played.
                if (!this.idle) {
                    SoundPlayer.getSoundWithTheme(this.theme.path + this.theme.soundArr[9], this.theme).stop();
                    EventBus.getInstance().playSound(1,10);
                    this.idle = true;
                }
                // The grid is reset 1.13 s later. Then, 0.3 s after that, the flow goes to the
                // multi dialog in free spins, and to the fall-down step otherwise.
                this.getActor().addAction(Actions.delay(1.13f, Actions.run(() -> {
                    ExplodeBoard.this.resetGrid();
                    if (SlotGameState.instance.freeSpinFlag > 0) {
                        EventBus.sendMessageTimed(0.3f, "ShowMultiDialog");
                    } else {
                        EventBus.sendMessageTimed(0.3f, "MsgFallDown");
                    }
                })));
                break;
            }
            default: {
                return super.onTouch(event);
            }
        }
        return true;
    }

    @Override
    protected void getPicMap() {
        SlotGameState config = SlotGameState.instance;
        // Each GridPoint stores the row in x and the column in y, and each one becomes an animated
        // placement with state 1.
        if (config.bonusReady) {
            for (int size = config.bonusRecords.size, i = 0; i < size; ++i) {
                GridPoint point = SlotGameState.instance.bonusRecords.get(i);
                int row = point.x;
                int col = point.y;
                int state = 1;
                this.placeSymbol(row, col, state, true);
            }
        }
    }

    @Override
    protected void placeSymbol(final int row, final int col, final int state, final boolean animate) {
        // Replaces whatever skeleton the cell held, such as an explode animation, with the bonus
        // skeleton.
        this.symbols2[col][row].setup(SlotGame.getSkeletonRenderer(), this.bonusSkeleton.copy());
        this.symbols2[col][row].setPosition(this.colPositions[col], this.cellY(col, row), Align.center);
        SpineActor2 symbol = this.symbols2[col][row];
        // The name joins the height, or 7 for column 0, with the state's name, so height 4 gives
        // "4" followed by the text from getStateName.
        String str = "" + (col == 0 ? 7 : this.layout.columnHeights[col]) + this.getStateName(state);
        symbol.setAnimation(str, animate);
        this.symbols2[col][row].setVisible(true);
        this.getActor().addActor(this.symbols2[col][row]);
    }
}
