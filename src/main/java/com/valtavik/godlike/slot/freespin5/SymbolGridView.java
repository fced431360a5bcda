/*
 * Shows free-spin symbols that gather on a ring and then fly to their locked cells. When free mode
 * starts, the first visibleCount symbols of a fixed pool are set on a ring around the grid centre
 * and the rest are hidden. Each result during free spins moves the pool, in order, onto the locked
 * cells with a three-phase animation, slower after a new ring. A spin stop snaps them into place.
 * The ring count comes from the bonus table, chosen by the current bonus count.
 */
package com.valtavik.godlike.slot.freespin5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Symbol grid for the free-spin mode.
 *
 * <p>On entering free mode the symbols are placed on a ring around the grid
 * centre; as results arrive they move to their locked cells.
 */
public class SymbolGridView extends SymbolGrid {

    /** Number of symbols placed in the circular pre-layout. */
    public int visibleCount;
    /**
     * Set by layoutCircle and cleared by the next free-spin result, which then uses the longer
     * duration.
     */
    private boolean resetPending;
    /**
     * Keeps the symbols in creation order, while the symbols array is rewritten cell by cell. The
     * nth locked cell always takes symbols5[n].
     */
    private final SpineActor2[] symbols5;

    public SymbolGridView(ThemeData themeData) {
        super(themeData);
        this.symbols5 = new SpineActor2[themeData.row * themeData.col];
        this.createSymbols("themes/bank19/spines/icon12.json");
    }

    @Override
    public void onViewportChanged(float centerX, float centerY, float screenW, float screenH) {
        getActor().setPosition(startX, startY - (centerY - screenH) / 2.0f * 0.75f + 2.0f);
    }

    @Override
    public void onAction(int i) {
        if (i == 1) {
            int[][][] table = FreeSpinTheme.bonusTable;
            int level = SlotGameState.instance.bonusCount;
            // bonusCount must be at least 1. Groups of three levels pick the outer index, so a
            // count of 5 reads table[1][1][0].
            setVisibleCount(table[(level - 1) / 3][(level - 1) % 3][0]);
        }
    }

    /** Records how many symbols should appear in the circular pre-layout. */
    public void setVisibleCount(int count) {
        this.visibleCount = count;
    }

    @Override
    protected void createSymbols(String atlasPath) {
        super.createSymbols(atlasPath);
        for (int i = 0; i < this.symbols.length; i++) {
            // Copies each created actor into the fixed pool and starts its looping show animation.
            this.symbols5[i] = this.symbols[i];
            this.symbols[i].setAnimation("show", true);
        }
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {

        switch (gameEvent.name) {
            case "FreeModeEnter":
                layoutCircle(this.visibleCount);
                break;
            case "ResultReceive":
                if (SlotGameState.instance.freeSpinCount > 0) {
                    // the first move after the circular layout runs slower
                    float duration = 0.6f;
                    if (this.resetPending) {
                        this.resetPending = false;
                        duration = 1.1f;
                    }
                    // The cast requires the session state to be a CashFeature.
                    animateGrid(((CashFeature) SlotGameState.instance.sessionState).getLockedReels(), duration);
                }
                break;
            case "FreeSpinBegin":
                ((CashFeature) SlotGameState.instance.sessionState).resetLocks();
                break;
            case "SpinStop":
                SlotGameState bonusConfig = SlotGameState.instance;
                if (bonusConfig.freeSpinCount > 0) {
                    // Snaps symbols to their cells without animation, using the same order as
                    // animateGrid.
                    updateGrid(((CashFeature) bonusConfig.sessionState).getLockedReels());
                }
                break;
            case "collectWinEnd":
                hideAll();
                break;
            default:
                break;
        }
        return super.onTouch(gameEvent);
    }

    /** Applies the locked reel layout to the grid without playing an animation. */
    public void updateGrid(int[][] lockedGrid) {
        // Centres the columns on x = 0. With 5 columns the offset is -2, so startX is minus two
        // cell widths.
        float colOffset = (-(this.theme.col - 1)) / 2.0f;
        ThemeData themeData = this.theme;
        float startX = colOffset * themeData.cellSize.x;
        int index = 0;
        for (int col = 0; col < this.theme.col; col++) {
            // Walks each column from the top row down, so pool symbols fill locked cells column by
            // column, top first. animateGrid uses the same order, so each symbol keeps its cell.
            for (int row = themeData.row - 1; row >= 0; row--) {
                // shownFlags is row-major with a stride of cols, while lockedGrid is indexed
                // [col][row].
                this.shownFlags[(row * this.cols) + col] = lockedGrid[col][row];
                if (this.shownFlags[(row * this.cols) + col] == 1) {
                    this.symbols[(this.cols * row) + col] = symbols5[index];
                    // Hidden symbols still take the cell slot and the pool index but are not
                    // moved.
                    if (symbols5[index].isVisible()) {
                        this.symbols5[index].clearActions();
                        this.symbols5[index].setScale(1.0f);
                        Actor symbol = this.symbols5[index];
                        Vector2 cellSize = this.theme.cellSize;
                        // Adding 0.5 to the row puts the symbol's centre in the middle of its row.
                        symbol.setPosition(cellSize.x * col + startX, cellSize.y * (row + 0.5f), Align.center);
                    }
                    index++;
                }
            }
        }
    }

    /** Hides the symbols from {@code count} on and places the first {@code count} on a ring. */
    public void layoutCircle(int count) {
        this.resetPending = true;
        float colOffset = (-(this.theme.col - 1)) / 2.0f;
        float startX = colOffset * this.theme.cellSize.x;
        // The pool size here is fixed at 20, so symbols5 must hold at least 20 entries. If count is
        // 20 or more, nothing is hidden.
        for (int i = count; i < 20; i++) {
            this.symbols5[i].setVisible(false);
        }
        // The ring radius is 80% of the main viewport height.
        float radius = EventBus.getInstance().getMainViewportHeight() * 0.8f;
        // The step is based on visibleCount and spans 340 degrees, leaving a gap between the last
        // symbol and the first. With 10 symbols the step is 34 degrees, so symbol 3 sits at 102
        // degrees.
        float angleStep = 340.0f / this.visibleCount;
        for (int i = 0; i < count; i++) {
            this.symbols5[i].clearActions();
            float angle = i * angleStep;
            float offsetX = MathUtils.cosDeg(angle) * radius;
            float offsetY = MathUtils.sinDeg(angle) * radius;
            Actor symbol = this.symbols5[i];
            Vector2 cellSize = this.theme.cellSize;
            // The ring is centred at column 2 and 2.5 rows up, the same point moveSymbol uses as
            // its centre.
            symbol.setPosition((cellSize.x * 2.0f) + startX + offsetX, (cellSize.y * 2.5f) + offsetY, Align.center);
        }
    }

    /**
     * Animates symbols from their circular position to their grid positions.
     */
    public void animateGrid(int[][] lockedReels, float duration) {
        float colOffset = (-(this.theme.col - 1)) / 2.0f;
        ThemeData themeData = this.theme;
        float startX = colOffset * themeData.cellSize.x;
        int index = 0;
        for (int col = 0; col < this.theme.col; col++) {
            for (int row = themeData.row - 1; row >= 0; row--) {
                this.shownFlags[(row * this.cols) + col] = lockedReels[col][row];
                if (this.shownFlags[(row * this.cols) + col] == 1) {
                    this.symbols[(this.cols * row) + col] = this.symbols5[index];
                    // Makes the symbol visible again in case layoutCircle hid it.
                    this.symbols5[index].setVisible(true);
                    SpineActor2 symbol = this.symbols5[index];
                    Vector2 cellSize = this.theme.cellSize;
                    moveSymbol(symbol, startX + (cellSize.x * col), cellSize.y * (row + 0.5f), duration);
                    index++;
                }
            }
        }
    }

    /**
     * Animates a single symbol from circular layout to its grid position.
     */
    public void moveSymbol(Actor actor, float targetX, float targetY, float duration) {
        float colOffset = (-(this.theme.col - 1)) / 2.0f;
        Vector2 cellSize = this.theme.cellSize;
        // Matches the ring centre set in layoutCircle, so the outward push starts from the middle
        // of the ring.
        Vector2 center = new Vector2(colOffset * cellSize.x + cellSize.x * 2.0f, cellSize.y * 2.5f);
        actor.clearActions();
        float x = actor.getX(Align.center);
        float y = actor.getY(Align.center);
        float centerX = center.x;
        float centerY = center.y;
        // From 0 to duration, the symbol scales to 1.2 and moves to 1.2 times its current distance
        // from the centre. For example, a symbol 100 right of the centre moves to 120.
        ScaleToAction scaleUp = Actions.scaleTo(1.2f, 1.2f, duration, Interpolation.fastSlow);
        MoveToAction moveOut = Actions.moveToAligned(center.x + (x - centerX) * 1.2f, center.y + (y - centerY) * 1.2f, Align.center, duration, Interpolation.fastSlow);
        // From duration to twice duration, it glides linearly to 1.2 times the target's offset
        // from the centre.
        DelayAction overshoot = Actions.delay(duration,
                Actions.moveToAligned(center.x + (targetX - centerX) * 1.2f, center.y + (targetY - centerY) * 1.2f, Align.center, duration));
        // In the last phase, from twice to three times duration, it settles on the exact target
        // and scales back to 1. That gives 1.8 s in total normally, or 3.3 s after a ring.
        float delay = duration * 2.0f;
        actor.addAction(Actions.parallel(scaleUp, moveOut, overshoot,
                Actions.delay(delay, Actions.moveToAligned(targetX, targetY, Align.center, duration, Interpolation.slowFast)),
                Actions.delay(delay, Actions.scaleTo(1.0f, 1.0f, duration, Interpolation.slowFast))));
    }
}
