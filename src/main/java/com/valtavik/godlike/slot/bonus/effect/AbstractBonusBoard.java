/*
 * Runs the bonus-collect sequence on the symbol grid. Each filled cell pops in turn, is replaced
 * by a win effect, and adds its win to a running total that the count label in the bonus group
 * shows. onTouch turns named bonus-mode events into grid resets, table scaling and track changes.
 * The three marking methods share one path: read the symbol from the reel table or the bonus
 * values, play an animation and set a hold count. Subclasses supply the effect timing, the
 * per-line totals and the bonus-count handling through the abstract hooks.
 */
package com.valtavik.godlike.slot.bonus.effect;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.LockedRowsBonus;
import com.valtavik.godlike.slot.background.bonus.NumberPopup;
import com.valtavik.godlike.slot.background.bonus.TextNumberWidget;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.FittedCountLabel;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractBonusBoard extends SymbolGrid {

    public Group      bonusGroup;
    public FittedCountLabel bonusController;

    protected TextNumberWidget  reelGroup;
    protected NumberPopup[]     bonusSlots;
    protected SpineActor2       bonusEffect;
    protected Vector2           boardOrigin;

    /**
     * Y positions of the label and symbol groups, captured once at construction; onViewportChanged
     * offsets from these, so repeated resizes do not pile up shifts.
     */
    private final float topHeight, bottomHeight;

    public AbstractBonusBoard(
        ThemeData themeData,
        com.badlogic.gdx.assets.AssetManager viewport,
        TextNumberWidget reelGroup,
        NumberPopup[] bonusSlots)
    {
        super(themeData, viewport);
        this.reelGroup       = reelGroup;
        this.bonusSlots      = bonusSlots;
        // The group and the label are taken from the widget, so the scaling in collectWin animates
        // the widget's own group.
        this.bonusGroup      = reelGroup.group;
        this.bonusController = reelGroup.numberLabel;

        topHeight    = labelGroup.getY();
        bottomHeight = symbolGroup.getY();
    }

    // ── Bonus animation sequence ───────────────────────────────────────────────

    protected void indexOfAnimation(final String iconName) {
        Actor root = reelGroup.root;
        // Centre of the widget's root, converted into gameDataTable's coordinate space.
        boardOrigin = root.localToActorCoordinates(gameDataTable, new Vector2(root.getWidth() / 2f, reelGroup.root.getHeight() / 2f));

        // Each value of the bonus item map is cast to GridPoint3; its z is later the key for the
        // cell's win and for its line.
        Object[] winObjects = LockedRowsBonus.instance.bonusItems.values().toArray();
        ThemeData         theme          = SlotGameState.instance.themeData;
        float             symbolAniScale = SlotGameState.instance.symbolAniScale;

        GridPoint3[] winPoints = new GridPoint3[winObjects.length];
        for (int i = 0; i < winPoints.length; i++) {
            winPoints[i] = (GridPoint3) winObjects[i];
        }

        // Sort by x, then by y.
        Arrays.sort(winPoints, (a, b) -> {
            // After sorting, the cell given animation index k reads winPoints[k]. For example,
            // (1,2) sorts before (2,0) because 1 < 2, and (1,0) sorts before (1,2).
            if      (a.x > b.x) return  1;
            else if (a.x < b.x) return -1;
            else                return a.y <= b.y ? -1 : 1;
        });

        // An AtomicLong is used because the lambdas can only capture effectively final locals. It
        // adds each cell's win as that cell's run step fires, so wins of 50 then 30 pass 50 and
        // then 80 to collectWin.
        final AtomicLong cumulativeWin = new AtomicLong();
        // The counter starts from 0 before any cell collects.
        bonusController.animateTo(0L, true);

        int animIndex = 0;

        // Only non-null cells with children get an animation; empty cells are skipped without
        // advancing animIndex, so the indices stay dense.
        for (int reel = 0; reel < rowCount; reel++) {
            for (int row = 0; row < colCount; row++) {
                if (symbols[reel][row] == null || symbols[reel][row].getChildren().size == 0) continue;

                final int         ri      = reel, ci = row, capturedIndex = animIndex;
                final Group  capture = symbols[reel][row];

                // Pop the symbol, wait for its turn, then spawn the win effect on it.
                com.badlogic.gdx.scenes.scene2d.Action[] steps = new com.badlogic.gdx.scenes.scene2d.Action[8];
                steps[0] = Actions.scaleTo(1.2f * symbolAniScale, 1.2f * symbolAniScale, 0.2f);
                steps[1] = Actions.scaleTo(1f   * symbolAniScale, 1f   * symbolAniScale, 0.2f);
                // Each cell waits 1.3 s per earlier animated cell. The cell with index 2 waits 2.6
                // s after its 0.4 s pop before it collects.
                steps[2] = Actions.delay(capturedIndex * 1.3f);
                // Brings the enlarged symbol in front of its neighbours before it grows.
                steps[3] = Actions.run(() -> capture.toFront());
                steps[4] = Actions.scaleTo(1.25f * symbolAniScale, 1.25f * symbolAniScale, 0.1f);
                steps[5] = Actions.run(() -> {
                    onCellCollect();
                    // The cell's win is looked up by the z of the sorted point that has the same
                    // index.
                    long cellWin = LockedRowsBonus.instance.getBonusWin(winPoints[capturedIndex].z);
                    SpineActor spine = AssetLoader.loadSkeletonWithTheme(iconName, theme);
                    spine.setPosition(capture.getX(), capture.getY());
                    spine.playOnce();
                    clearSymbol(ri, ci);
                    spine.setScale(1.2f);
                    spine.setRenderer(SlotGame.getSkeletonRenderer());

                    // The shared bonusEffect is removed after 0.3 s. At 0.7 s in total the
                    // subclass adds the win under the point's line, and then the spine removes
                    // itself.
                    spine.addAction(Actions.sequence(
                        Actions.delay(0.3f, Actions.run(() -> bonusEffect.remove())),
                        Actions.delay(0.4f, Actions.run(() -> addWinToTotal(
                            AssetMap.getInstance().findLine(winPoints[capturedIndex].z), cellWin))),
                        Actions.removeActor()
                    ));

                    symbolGroup.addActor(spine);
                    float gridX  = spine.getX();
                    float gridY  = spine.getY();
                    // The subclass's value becomes the delay passed to collectWin before the
                    // counter bumps.
                    float effectY = computeEffectY(gridX, gridY, cellWin);
                    collectWin(cumulativeWin.addAndGet(cellWin), effectY);
                });
                steps[6] = Actions.scaleTo(1.5f * symbolAniScale, 1.5f * symbolAniScale, 0.1f);
                steps[7] = Actions.scaleTo(1.0f * symbolAniScale, 1.0f * symbolAniScale, 0.2f);
                capture.addAction(Actions.sequence(steps));
                animIndex++;
            }
        }
    }

    // ── Event dispatch ────────────────────────────────────────────────────────

    @Override
    public boolean onTouch(GameEvent event) {
        // Handled names return true without calling the superclass; any other name goes to
        // super.onTouch.
        switch (event.name) {
            case "BonusModePrepare":
                resetGrid();
                return true;

            case "BonusModeReady":
                gameDataTable.setScale(SlotGameState.instance.themeData.bonusScale);
                // Ready clears bonusPending and Playing sets it, and both switch to track 3.
                bonusPending = false;
                setTrack(3);
                return true;

            case "BONUS_APPEAR_BONUSSPINE":
                // The payload must be an Integer, or the cast throws a ClassCastException.
                setBonusCount(((Integer) event.payload).intValue());
                return true;

            case "BonusModePlaying":
                bonusPending = true;
                setTrack(3);
                return true;

            case "BonusModeExitPre":
            // Both exit events restore unit scale and reset the grid.
            case "BonusModeExit":
                gameDataTable.setScale(1f);
                resetGrid();
                return true;
        }
        return super.onTouch(event);
    }

    // ── Symbol state overrides ────────────────────────────────────────────────

    @Override
    protected void getScatterCount() {
        // Does nothing when there are no bonus records.
        if (SlotGameState.instance.bonusRecords != null) {
            // Mark all bonus cells with the flag cleared, then set it again.
            bonusPending = false;
            for (int i = SlotGameState.instance.bonusRecords.size - 1; i > -1; i--) {
                GridPoint p = SlotGameState.instance.bonusRecords.get(i);
                placeSymbol(p.x, p.y, 0);
            }
            bonusPending = true;
        }
    }

    @Override
    protected void onReset() {
        SlotGameState state = SlotGameState.instance;
        // Scatter cells are placed again only when records exist and cells are active; records are
        // walked from last to first.
        if (state.scatterRecords != null && state.cellsActive) {
            for (int i = state.scatterRecords.size - 1; i > -1; i--) {
                GridPoint p = SlotGameState.instance.scatterRecords.get(i);
                placeSymbol(p.x, p.y, 0);
            }
        }
    }

    @Override
    public void onViewportChanged(float width, float height, float hw, float minY) {
        // The shift is three quarters of half the extra height. With height 1000 and minY 800 it
        // is 100 × 0.75 = 75, taken off both construction-time Y values.
        float shift = (height - minY) / 2f * 0.75f;
        symbolGroup.setY(bottomHeight - shift);
        labelGroup.setY(topHeight    - shift);
    }

    // ── Cell marking / animation helpers ─────────────────────────────────────

    protected void markAndShow(int column, int row, String entryAnim, String idleAnim) {
        // A value of 1 in cellIndices marks a cell already handled, so a second call for the same
        // cell returns without replaying.
        if (cellIndices[column][row] == 1) return;
        cellIndices[column][row] = 1;

        // Normal mode reads reelTable[row][column]. Other modes read the first entry of
        // bonusValues at colBonus*column+row; with colBonus 3, column 2 and row 1 that is index 7.
        int sym = SlotGameState.instance.spinMode == GameMode.Normal
            ? SlotGameState.instance.reelTable[row][column]
            : BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * column + row][0];

        playSymbolAnimation(sym, column, row, entryAnim, idleAnim, false, true, true, false);

        // Bonus symbols hold for 4 and scatters for 5. Unlike the other two markers, this one
        // leaves the hold count of any other symbol as it was.
        if (AssetMap.getInstance().isBonus(sym)) {
            symbols[column][row].holdCount = 4;
        } else if (sym == SlotGameState.instance.themeData.scatter) {
            symbols[column][row].holdCount = 5;
        }
    }

    @Override
    protected void placeSymbol(int column, int row, int markState, boolean highlight) {
        if (cellIndices[column][row] == 1) return;
        cellIndices[column][row] = 1;

        int sym = SlotGameState.instance.spinMode == GameMode.Normal
            ? SlotGameState.instance.reelTable[row][column]
            : BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * column + row][0];

        // markState 0 maps to show, 1 to win and 3 to idle; any other value, such as 2 or 4, maps
        // to special.
        String anim = markState == 0 ? "show"
                    : markState == 1 ? "win"
                    : markState == 3 ? "idle" : "special";

        AssetMap am = AssetMap.getInstance();
        // A markState above 1 passes true for the sixth argument.
        showAnimation(sym, column, row, anim, highlight, markState > 1, false);

        if (am.isBonus(sym)) {
            symbols[column][row].holdCount = 4;
        } else if (sym == SlotGameState.instance.themeData.scatter) {
            symbols[column][row].holdCount = 5;
        } else {
            // Every other symbol has its hold count reset to 0.
            symbols[column][row].holdCount = 0;
        }
    }

    protected void markCellWithState(int column, int row, int markState, int phase,
                                     boolean highlight, boolean fromLeft) {
        if (cellIndices[column][row] == 1) return;
        cellIndices[column][row] = 1;

        int sym = SlotGameState.instance.spinMode == GameMode.Normal
            ? SlotGameState.instance.reelTable[row][column]
            : BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * column + row][0];

        String exitAnim = markState == 0 ? "show"
                        : markState == 1 ? "win"
                        : markState == 3 ? "idle" : "special";

        // phase maps to the entry animation with the same table that markState uses for the exit
        // animation.
        String entryAnim = phase == 0 ? "show"
                         : phase == 1 ? "win"
                         : phase == 3 ? "idle" : "special";

        AssetMap am = AssetMap.getInstance();
        playSymbolAnimation(sym, column, row, exitAnim, entryAnim,
                highlight, fromLeft, markState > 1, false);

        if (am.isBonus(sym)) {
            symbols[column][row].holdCount = 4;
        } else if (sym == SlotGameState.instance.themeData.scatter) {
            symbols[column][row].holdCount = 5;
        } else {
            symbols[column][row].holdCount = 0;
        }
    }

    /**
     * After the delay, the group scales to 1.5, the label animates to winAmount at the peak, and
     * the group settles back to 1. winAmount is the running total, not the single cell's win.
     */
    protected void collectWin(final long winAmount, float delay) {
        try {
            bonusGroup.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.scaleTo(1.5f, 1.5f, 0.35f),
                Actions.run(() -> bonusController.animateTo(winAmount, true)),
                Actions.scaleTo(1f,   1f,   0.25f)
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── Subclass contract ─────────────────────────────────────────────────────

    /** Called with the win effect position and cell win; the result delays the total update. */
    protected abstract float computeEffectY(float x, float y, long cellWin);

    /** Called when a cell's win effect lands, with its line and amount. */
    protected abstract void addWinToTotal(int lineNumber, long cellWin);

    /** Handles the bonus spine appearance event with its count. */
    protected abstract void setBonusCount(int count);

    /** Hook run before each cell's win effect is spawned. */
    protected void onCellCollect() {}
}
