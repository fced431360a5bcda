/*
 * Plays the cash-feature win effects on the symbol grid and feeds the shared amount label of the
 * win counter panel. On scatterStop or featureSettlementStart it builds a timed sequence over the
 * paying cells that one of two cell grids marks. Each cell animates in turn, its cash win is added
 * to a running total, and at the end SpinStopped and collectWinEnd are scheduled. While a
 * settlement amount is non-negative, it handles the Show*, ShowBonus and Stop events itself and
 * returns true without calling the base class. A countdown started from SpinStopped is run down in
 * update and posts "changeState004Show" once. Flag 1 in cellIndices means a cell's animation has
 * started, and callers clear it to force a replay.
 */
package com.valtavik.godlike.slot.freespin5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.CellGrid;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class WinEffectController extends SymbolGrid {
    /**
     * Shared with the FrequencyCounter, so every change here shows in that panel.
     */
    private final CountUpLabel2 amountLabel;
    private final float baseHeight;
    /**
     * Cell grid used for the settlement collection run.
     */
    private final CashFeatureListener settlementStartAction;
    private final float otherBaseHeight;
    private final FrequencyCounter featureLayer;
    /**
     * Cell grid used for the collection run after a scatter stop.
     */
    private final SymbolGridView scatterStopAction;
    private boolean stateTimerActive;
    private float stateTimer;
    /**
     * Counters that pick sound indexes in showWinRow. They are reset on every SpinStopped.
     */
    private int winLineCount;
    private int scatterWinCount;

    public WinEffectController(ThemeData morphology, AssetManager layer, CashFeatureListener checkAnticipationAction, SymbolGridView bg2Show, FrequencyCounter counter) {
        super(morphology, layer);
        featureLayer = counter;
        amountLabel = featureLayer.getAmountLabel();
        // Base Ys are read once here and onViewportChanged always offsets from them, so repeated
        // resizes do not add up.
        baseHeight = labelGroup.getY();
        otherBaseHeight = symbolGroup.getY();
        settlementStartAction = checkAnticipationAction;
        scatterStopAction = bg2Show;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "scatterStop":
                playWinSequence(scatterStopAction);
                featureLayer.getAmountGroup().setVisible(true);
                break;
            case "scatterEnd":
            case "featureSettlementEndSpin":
            case "FreeSpinBegin": {
                // On these events the label counts back to 0 and the amount group is hidden.
                amountLabel.animateTo(0L, true);
                featureLayer.getAmountGroup().setVisible(false);
            }
            break;
            case "featureSettlementStart": {
                playWinSequence(settlementStartAction);
            }
            break;
            case "featureSettlementSpin": {
                featureLayer.getAmountGroup().setVisible(true);
            }
            break;
            case "ShowBonus":
                // While a settlement is pending, the event is consumed here and never reaches the
                // base class.
                if (((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount() >= 0) {
                    return true;
                }
                break;
            case "Stop":
                if (((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount() >= 0) {
                    return true;
                }
                break;
            case "ShowWin":
                if (((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount() >= 0) {
                    // The order matters: resetGrid first, so the cash cells placed by
                    // bringWinCellsToFront are not cleared afterwards.
                    resetGrid();
                    bringWinCellsToFront();
                    onReset();
                    sortSymbolsByState();
                    return true;
                }
                break;
            case "ShowAll":
                if (((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount() >= 0) {
                    resetGrid();
                    bringWinCellsToFront();
                    refreshAll();

                    onReset();
                    sortSymbolsByState();
                    return true;
                }
                break;
            case "ShowLine":
                if (((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount() >= 0) {
                    resetGrid();
                    bringWinCellsToFront();

                    // The payload must box an int line id, or this cast fails.
                    int lineId = (int) event.payload;
                    layoutReel(lineId);

                    onReset();
                    sortSymbolsByState();
                    return true;
                }
                break;
            case "ShowScatter":
                if (((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount() >= 0) {
                    resetGrid();
                    bringWinCellsToFront();

                    getScatterCount();
                    getPicMap();
                    sortSymbolsByState();
                    return true;
                }
                break;
            case "SpinStopped": {
                winLineCount = 0;
                scatterWinCount = 0;
                updateScatterState();
            }
            break;
            case "BetLevelChanged": {
                if (SlotGameState.instance.freeSpinCount < 1) {
                    // Outside free spins, the grid is reset only when the feature's seed differs
                    // from the current total bet.
                    if (((CashFeature) SlotGameState.instance.sessionState).getSeed() != SlotGameState.instance.getTotalBet()) {
                        resetGrid();
                    }
                }
            }
            break;
            case "SpinStop": {
                // This leaves stateTimerActive as it is, so a pending timer fires on the next
                // update tick.
                stateTimer = 0;
            }
            break;
        }
        return super.onTouch(event);
    }

    private void bringWinCellsToFront() {
        // Both matrices are indexed [col][row], while symbols and cellIndices are indexed
        // [row][col].
        int[][] assetStateMat = ((CashFeature) SlotGameState.instance.sessionState).getReelGrid();
        int[][] symbolIdMatrix = SlotGameState.instance.reelTable;

        for (int col = 0; col < ReelConfig.col; col++) {
            for (int row = 0; row < ReelConfig.row; row++) {
                if (isPayingSymbol(symbolIdMatrix[col][row])) {
                    if (assetStateMat[col][row] == 1) {
                        // The cell is raised above its neighbours. Its flag is cleared so
                        // placeSymbol does not return early and the "show" animation replays.
                        symbols[row][col].toFront();
                        cellIndices[row][col] = 0;
                        placeSymbol(row, col, 0, false);
                    }
                }
            }
        }
    }

    private void updateScatterState() {
        // During free spins, or with a pending settlement, the timer fires on the next update
        // tick.
        if (SlotGameState.instance.freeSpinCount > 0 || ((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount() >= 0) {
            startStateTimer(0f);
            return;
        }

        boolean hasOthers = false;
        int[][] originMat = SlotGameState.instance.reelTable;
        int[][] assetStateMat = ((CashFeature) SlotGameState.instance.sessionState).getReelGrid();
        for (int col = 0; col < ReelConfig.col; col++) {
            for (int row = 0; row < ReelConfig.row; row++) {
                // Symbols 9 and 10 that are not marked in the cash matrix
                if (originMat[col][row] == 9 || originMat[col][row] == 10) {
                    if (assetStateMat[col][row] != 1) {
                        // Only symbol 9 replays with the "win" animation, but both 9 and 10 count
                        // towards the delay.
                        if (originMat[col][row] == 9) {
                            cellIndices[row][col] = 0;
                            placeSymbol(row, col, 1, false);
                        }
                        hasOthers = true;
                    }
                }
            }
        }

        if (hasOthers) {
            // A 2.5 s delay when any unmarked 9 or 10 was found.
            startStateTimer(2.5f);
        } else {
            startStateTimer(0f);
        }
    }

    /**
     * The delay is in seconds and is counted down by the deltas passed to update.
     */
    public void startStateTimer(float delay) {
        stateTimerActive = true;
        stateTimer = delay;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (stateTimerActive) {
            // With a 2.5 s delay and 60 updates per second, the event fires after about 150 ticks.
            // It is sent only once, because the timer is then switched off.
            stateTimer -= delta;

            if (stateTimer <= 0) {
                EventBus.sendMessage("changeState004Show");
                stateTimerActive = false;
            }
        }
    }

    // Ids above 10 count, except the scatter
    public boolean isPayingSymbol(int symbolId) {
        // The scatter id is excluded even if it is above 10.
        return ReelConfig.scatter != symbolId && symbolId > 10;
    }

    private void playWinSequence(CellGrid listener) {
        // In libGDX, Actions.sequence returns a SequenceAction, a subclass of ParallelAction, so
        // the steps added below run one after another.
        ParallelAction parallel = Actions.sequence();

        // A single-element array lets the lambdas add to one running total that carries across
        // cells, in visiting order.
        final long[] totalAward = {0};
        int[][] mat = SlotGameState.instance.reelTable;

        for (int col = 0; col < ReelConfig.col; col++) {
            for (int row = 0; row < ReelConfig.row; row++) {
                if (!isPayingSymbol(mat[col][row])) {
                    continue;
                }
                if (listener.getCell(row, col) == 1) {
                    com.badlogic.gdx.scenes.scene2d.Group group = symbols[row][col];
                    // Does nothing if the cell's animation was already started.
                    placeSymbol(row, col, 0, false);
                    ((SpineActor2) group.getChild(0)).stop();

                    // Effectively final copies that the lambdas can capture.
                    int _row = row, _col = col;
                    parallel.addAction(Actions.run(() -> {
                        EventBus.getInstance().playSound(1, 17);
                        // Each cell's step plays sound 17, clears the cell in the listener grid
                        // and replays its "show" animation.
                        listener.setSymbolShown(_row, _col, false);
                        resetSymbol(_row, _col);
                        placeSymbol(_row, _col, 0, false);

                        long[] costlyAward = new long[1];
                        // The cash value is added after one fifth of the cell's Spine animation.
                        group.addAction(Actions.delay(((SpineActor2) group.getChild(0)).getSkeletonWidget().getAnimationDuration() / 5, Actions.sequence(
                                Actions.run(() -> {
                                    long count = ((CashFeature) SlotGameState.instance.sessionState).getCashValue(mat[_col][_row]);
                                    SlotGameState assetMap = SlotGameState.instance;
                                    // For example, a cash value of 5, a total bet of 200 and a
                                    // betMin of 50 give 5 * 200 / 50 = 20. Multiplying before
                                    // dividing keeps whole units.
                                    long cost = count * assetMap.getTotalBet() / ReelConfig.betMin;
                                    costlyAward[0] = totalAward[0] += cost;
                                    // The label shows the running total, not this cell's amount,
                                    // and moves to the cell.
                                    showWinAmount(group.getX(), group.getY(), costlyAward[0]);
                                })
                        )));

                        if (labels[_row][_col] != null) {
                            Actor effect = labels[_row][_col].label;
                            // After 0.4 s the label grows to 1.7 times its rest scale, since
                            // 1.4025 / 0.825 = 1.7, then shrinks back, taking 0.4 s each way.
                            effect.setScale(0.825f);
                            effect.addAction(Actions.sequence(
                                    Actions.delay(0.4f),
                                    Actions.scaleTo(1.4025f, 1.4025f, 0.4f),
                                    Actions.scaleTo(0.825f, 0.825f, 0.4f)
                            ));
                        }
                    }));

                    // Leaves 0.6 s between one cell's step and the next.
                    parallel.addAction(Actions.delay(0.6f));
                }
            }
        }

        parallel.addAction(Actions.run(() -> {
            // collectWinEnd, at 1 s, arrives before SpinStopped, at 1.2 s. With no paying cells,
            // both are scheduled at once.
            EventBus.sendMessageTimed(1.2f, "SpinStopped");
            EventBus.sendMessageTimed(1, "collectWinEnd");
        }));

        // The sequence runs only as the grid actor is acted on.
        getActor().addAction(parallel);
    }

    @Override
    protected void getScatterCount() {

    }

    @Override
    protected void showWinRow(int row) {
        AssetMap symbolSet = AssetMap.getInstance();
        if (((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount() >= 0) {
            return;
        }
        int[][] symbolMat = SlotGameState.instance.reelTable;
        if (row < 0 || row >= symbolMat.length) {
            return;
        }
        boolean payingLine = false;
        // payingLine limits each row to one sound: the first bonus, 10 or 9 found decides it. The
        // third counted line, for example, plays sound 14.
        for (int col = 0; col < symbolMat[row].length; col++) {
            if (symbolSet.isBonus(symbolMat[row][col]) && !payingLine) {
                payingLine = true;
                winLineCount++;
                EventBus.getInstance().playSound(1, winLineCount + 11);
            }
            if (symbolMat[row][col] == 9 || symbolMat[row][col] == 10) {
                // Symbols 9 and 10 always play "show", even after the row's sound has been chosen.
                placeSymbol(col, row, 0, false);
                if (symbolMat[row][col] == 10 && !payingLine) {
                    EventBus.getInstance().playSound(1, 0);
                    payingLine = true;
                } else if (symbolMat[row][col] == 9 && !payingLine) {
                    scatterWinCount++;
                    payingLine = true;
                    EventBus.getInstance().playSound(1, scatterWinCount);
                }
            }
        }

    }

    protected void showWinAmount(float x, float y, long amount) {
        try {
            float scaleArg = 1;
            // Long amounts are scaled down to fit
            if (SlotUtils.formatWithThousands(amount).length() > 16) {
                scaleArg = 16f / SlotUtils.formatWithThousands(amount).length();
            }

            float finalScaleArg = scaleArg;
            amountLabel.addAction(Actions.sequence(
                    Actions.scaleTo(1.5f * finalScaleArg, 1.5f * finalScaleArg, 0.10f),
                    Actions.run(() -> {
                        // The label moves and starts counting up at the top of the pop.
                        featureLayer.moveAmountTo(x, y);
                        amountLabel.animateTo(amount, true);
                    }),
                    Actions.scaleTo(finalScaleArg, finalScaleArg, 0.15f)
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected LabelWrapper createLabel(String prefix, float x, float y) {
        LabelWrapper text = SymbolPools.labelPool.obtain();
        // The label comes from a pool, so actions left from its earlier use are cleared.
        text.clearActions();
        text.setFont(AssetMap.getInstance().getFont());
        text.setText("$" + prefix);
        text.setPositionWithAlign(x, y, Align.center);
        labelGroup.addActor(text.label);

        return text;
    }

    @Override
    protected void placeSymbol(int _row, int _col, int state, boolean paylinePlay) {
        // 1 marks a cell whose animation has already been started
        if (cellIndices[_row][_col] == 1)
            return;

        cellIndices[_row][_col] = 1;
        int symbolId = SlotGameState.instance.reelTable[_col][_row];
        // State 0 plays "show", 1 plays "win" and 3 plays "idle". Any other value, such as 2,
        // plays "special".
        showAnimation(symbolId, _row, _col, state == 0 ? "show" : (state == 1 ? "win" : (state == 3 ? "idle" : "special")), paylinePlay, true, false);
    }

    @Override
    public void onViewportChanged(float baseScale, float viewW, float viewH, float stdHeight) {
        // Both groups move down by the same amount from their stored bases. Width 1280 and
        // standard height 720 give 210.
        float deltaScale = (viewW - stdHeight) / 2 * 0.75f;

        symbolGroup.setY(otherBaseHeight - deltaScale);
        labelGroup.setY(baseHeight - deltaScale);
    }

}
