/*
 * Places held symbols on a bonus grid and animates each cell's value flying into a central
 * counter. Symbol ids come from reelTable in normal mode or from BonusMode bonusValues otherwise,
 * and label amounts are bonusExtras multipliers times the total bet. cellIndices marks a cell as
 * placed, so showSymbol and placeSymbol draw it only once until the grid is reset. bindScene must
 * run before any collect animation, because those read owner, counter and symbolCenter.
 */
package com.valtavik.godlike.slot.bonus2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.HoldActorGroup;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Uses the SymbolGrid arrays symbols, labels, spinEffects and cellIndices, all indexed [row][col],
 * with colPositions and rowPositions giving on-screen coordinates and gameDataTable hosting the
 * temporary effect actors.
 */
public class BonusEffect extends SymbolGrid {

    /**
     * Assigned in bindScene; collects call its makeVisible, fadeIn and onResize, and its
     * numberLabel becomes counter.
     */
    protected BonusPanel owner;
    /**
     * Centre of the owner's container in gameDataTable coordinates, computed once in bindScene;
     * flying sprites and the spine burst go to this point.
     */
    protected Vector2 symbolCenter;
    /**
     * Running-total label that buildCollectAction pulses and counts up as each cell's win arrives.
     */
    protected CountUpLabel2 counter;

    /**
     * Supplies longestClusterIndex and its cells to isHighlighted.
     */
    protected ConnectorLayer layout;

    /**
     * Restarted at the start of every cell's collect callback in playWinSequence and playCascade.
     */
    protected EffectActor hintNode;

    protected boolean running = false;
    /**
     * Count of cells collected by the current playCascade; it is reset to 0 there and incremented
     * by each cell's check action.
     */
    int finishedCount;
    /**
     * One Group shared by every collect: each callback moves it over that cell and re-adds it, and
     * the flying sprite's follow-up action removes it.
     */
    protected Group sparkle = new Group();

    public BonusEffect(ThemeData theme, com.badlogic.gdx.assets.AssetManager stage, ConnectorLayer layout) {
        super(theme, stage);
        this.layout = layout;
    }

    /**
     * Skips cells already marked in cellIndices. isSpecial selects the "special" variant of
     * playSymbolAnimation instead of showAnimation. holdCount is set only for id 10 or bonus ids,
     * so other cells keep their previous value.
     */
    protected void showSymbol(int i, int j, boolean isSpecial) {
        if (cellIndices[i][j] == 1) {
            return;
        }
        cellIndices[i][j] = 1;
        // Normal mode reads reelTable column-first ([j][i]). Bonus mode uses a flat row-major
        // index: with colBonus 5, cell (2,3) reads entry 13. The % 1000 keeps only the low three
        // digits, so 1012 and 12 pick the same art.
        int symbolId = SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[j][i] : BonusMode.getInstance().bonusValues[i * this.theme.colBonus + j][0];
        symbolId = symbolId % 1000;

        if (isSpecial) {
            playSymbolAnimation(symbolId, i, j, "special", "show", true, true, true, false);
        } else {
            showAnimation(symbolId, i, j, "show", false, true, false);
        }

        // Id 10 holds for 5 and other bonus ids hold for 4. Unlike placeSymbol, this leaves
        // holdCount untouched for ordinary symbols.
        if (symbolId == 10) {
            symbols[i][j].holdCount = 5;
        } else if (AssetMap.getInstance().isBonus(symbolId)) {
            symbols[i][j].holdCount = 4;
        }
    }

    /**
     * Same id lookup and once-per-cell guard as showSymbol. It picks the animation state from type
     * and always sets holdCount, resetting it to 0 for ordinary symbols.
     */
    @Override
    protected void placeSymbol(int i, int j, int type, boolean animation) {

        if (cellIndices[i][j] == 1) {
            return;
        }
        cellIndices[i][j] = 1;
        int symbolId = SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[j][i] : BonusMode.getInstance().bonusValues[i * this.theme.colBonus + j][0];
        symbolId = symbolId % 1000;

        String state = "show";
        // Type 0 gives "show" and 1 gives "win"; any other value, such as the 3 used by
        // showFirstBonus, gives "idle".
        if (type == 0) {
            state = "show";
        } else if (type == 1) {
            state = "win";
        } else {
            state = "idle";
        }
        PicData pic = AssetMap.getInstance().getPic(symbolId);
        // The special art applies only while bonusPending is set (by getReelCount, cleared by
        // showFirstBonus) and only to pics with ids 11 through 15 inclusive.
        boolean isSpecial = bonusPending && pic.id >= 11 && pic.id <= 15;
        showAnimation(symbolId, i, j, state, animation, true, isSpecial);
        if (symbolId == 10) {
            symbols[i][j].holdCount = 5;
        } else if (AssetMap.getInstance().isBonus(symbolId)) {
            symbols[i][j].holdCount = 4;
        } else {
            symbols[i][j].holdCount = 0;
        }
    }

    /**
     * Returns how long the queued animation runs, or 0 with nothing queued while spins are
     * pending. Each cell whose value maps to a line adds 1.2 s, plus 3 s once any cell qualifies:
     * two collectible cells give 2 × 1.2 + 3 = 5.4.
     */
    public float playWinSequence() {
        if (SlotGameState.instance.pendingSpins > 0) {
            return 0;
        }
        // This is the BonusMode class of this package, written out in full because the imported
        // BonusMode from background.bonus is a different class.
        Array<GridPoint> winSymbols = com.valtavik.godlike.slot.bonus2.BonusMode.instance5.toCellArray();
        // Shared by every action built in this loop, so each counter step adds to the sum of the
        // previous cells; here it starts at 0.
        AtomicLong total = new AtomicLong();
        float animationScale = SlotGameState.instance.symbolAniScale;
        long baseWin = SlotGameState.instance.getTotalBet();
        ParallelAction lastAction = null;
        int index = 0;
        float duration = 0;
        for (int k = 0; k < winSymbols.size; k++) {
            GridPoint target = winSymbols.get(k);
            // Flat row-major index: with colBonus 5, cell (1,2) reads entry 7.
            int symbolIndex = target.x * this.theme.colBonus + target.y;
            int value = BonusMode.getInstance().bonusValues[symbolIndex][0];
            final int lineCount = AssetMap.getInstance().findLine(value);
            // Values with no line index have no dialog to show, so those cells are left out of the
            // collect and of the duration.
            if (lineCount < 0) {
                continue;
            }
            // Multiplier times total bet, for example 3 × 50 = 150; the same amount feeds the
            // counter and the dialog.
            final long finalTotalWin = BonusMode.getInstance().bonusExtras[symbolIndex][0] * baseWin;
            final HoldActorGroup target2 = symbols[target.x][target.y];
            // rightCol 2 means the trailing wait in buildCollectAction shrinks as index grows:
            // index 0 waits 2.4 s and index 2 or more waits 0.4 s.
            lastAction = buildCollectAction(animationScale, index, 2, this.theme, total, finalTotalWin, () -> {
                //目标位置动画
                hintNode.restart();
                sparkle.setPosition(target2.getX(), target2.getY(), Align.center);
                gameDataTable.addActor(sparkle);

                EffectActor sprite = AssetLoader.loadSpriteFromManager(getSymbolKey(), theme.getManager());
                sprite.restart();
                sprite.setPosition(target2.getX(), target2.getY());
                sprite.setScale(1.2f);

                // Runs first in the sprite's sequence, so the cell's spin effect and label vanish
                // and the dialog opens as the sprite starts to fly.
                RunnableAction check = Actions.run(() -> {
                    removeSpinEffect(target.x, target.y);
                    removeLabel(target.x, target.y);
                    JackpotDialog viewDialog = createWinDialog(lineCount, this.theme);
                    viewDialog.setWinAmount(finalTotalWin, false);
                    EventBus.getInstance().showDialog(viewDialog);
                });
                // The sprite flies to symbolCenter in 0.4 s and lingers 0.4 s before it and the
                // shared sparkle are removed.
                sprite.addAction(Actions.sequence(check, Actions.moveTo(symbolCenter.x, symbolCenter.y, 0.4f), Actions.delay(0.4f), Actions.run(() -> {
                    sparkle.remove();
                    sprite.remove();
                })));
                gameDataTable.addActor(sprite);
            });
            // Drops any pending animation on the cell so the collect sequence starts from its
            // first step.
            symbols[target.x][target.y].clearActions();
            symbols[target.x][target.y].addAction(lastAction);
            duration += 1.2f;
            index++;
        }
        // Only the animated path adds the collected cells to the round's win and raises the flag
        // change. With nothing collected, the grid resets at once.
        if (lastAction != null) {
            duration += 3;
            owner.makeVisible();
            // The win, the flag change and the grid reset are handed to the last built action
            // rather than run here.
            lastAction.addAction(Actions.run(() -> {
                com.valtavik.godlike.slot.bonus2.BonusMode.instance5.applyWin(true);
                AssetMap.getInstance().onFlagsChanged(false, true);
                resetGrid();
                showFirstBonus();
            }));
        } else {
            resetGrid();
            showFirstBonus();
        }
        return duration;
    }


    /**
     * Queues a collect for every filled cell that has a symbol, bottom row first and left to
     * right. total is seeded with BonusMode totalWin, so the counter continues from the amount
     * already won. When the last queued cell's chain ends, playStep(1) and owner.fadeIn run; with
     * no qualifying cell nothing further is scheduled.
     */
    protected void playCascade() {
        owner.makeVisible();
        AtomicLong total = new AtomicLong();
        total.addAndGet(BonusMode.getInstance().totalWin);
        float animationScale = SlotGameState.instance.symbolAniScale;
        long baseWin = SlotGameState.instance.getTotalBet();

        // Passed to buildCollectAction as rightCol, so cells with index up to bonusCols - 1 finish
        // together and later ones finish later.
        int rightCol = BonusMode.bonusCols - 1;
        finishedCount = 0;
        // 从下往上
        int index = 0;
        Actor last = null;
        for (int i = rowCount - 1; i >= 0; i--) {
            for (int j = 0; j < colCount; j++) {
                // Indexed with colCount here, where other methods use bonusCols or colBonus.
                int symbolIndex = i * colCount + j;
                if (!symbols[i][j].hasChildren()) {
                    continue;
                }
                if (!BonusMode.getInstance().filled[symbolIndex]) {
                    continue;
                }
                // Copied into a local so each action keeps its own stagger position.
                int k = index;
                final int row = i;
                final int col = j;
                final long finalTotalWin = BonusMode.getInstance().bonusExtras[symbolIndex][0] * baseWin;
                final HoldActorGroup _symbol = symbols[i][j];
                SequenceAction action = buildCollectAction(animationScale, k, rightCol, this.theme, total, finalTotalWin, () -> {
                    hintNode.restart();
                    sparkle.setPosition(_symbol.getX(), _symbol.getY(), Align.center);
                    gameDataTable.addActor(sparkle);

                    EffectActor sprite = AssetLoader.loadSpriteFromManager(getSymbolKey(), theme.getManager());
                    sprite.restart();
                    sprite.setPosition(_symbol.getX(), _symbol.getY());
                    sprite.setScale(1.2f);

                    // updateCount gets finishedCount + 1 before the increment, so the first
                    // collected cell passes 1, the second 2, and so on.
                    RunnableAction check = Actions.run(() -> {
                        removeSpinEffect(row, col);
                        removeLabel(row, col);
                        updateCount(finishedCount + 1);
                        finishedCount++;
                    });
                    // After the 0.4 s flight the owner relayouts and the sparkle goes; the sprite
                    // removes itself 0.4 s later.
                    sprite.addAction(Actions.sequence(check, Actions.moveTo(symbolCenter.x, symbolCenter.y, 0.4f), Actions.run(() -> {
                        owner.onResize();
                        sparkle.remove();
                    }), Actions.delay(0.4f), Actions.removeActor()));
                    gameDataTable.addActor(sprite);
                });
                symbols[i][j].clearActions();
                symbols[i][j].addAction(action);

                last = symbols[i][j];
                index++;
            }
        }
        if (last != null) {
            // index now equals the number of queued cells, which getDelay turns into the wait
            // before the follow-up.
            last.addAction(Actions.delay(getDelay(index), Actions.run(() -> {
                playStep(1);
                owner.fadeIn();
            })));
        }
    }
    /**
     * Shows every recorded bonus cell with the plain show animation; a null record list shows
     * nothing.
     */
    @Override
    protected void getScatterCount() {
        if (SlotGameState.instance.bonusRecords != null) {
            for (int i = 0, index = SlotGameState.instance.bonusRecords.size; i < index; i++) {
                GridPoint cell = SlotGameState.instance.bonusRecords.get(i);
                showSymbol(cell.x, cell.y, false);
            }
        }
    }

    /**
     * Only while the session is active. It sets bonusPending first so placeSymbol can pick the
     * special art, then places each bonus cell in the animated "win" state.
     */
    @Override
    protected void getReelCount() {
        if (SlotGameState.instance.active) {
            bonusPending = true;
            for (int i = 0, index = SlotGameState.instance.bonusRecords.size; i < index; i++) {
                GridPoint cell = SlotGameState.instance.bonusRecords.get(i);
                placeSymbol(cell.x, cell.y, 1, true);
            }
        }
    }

    /**
     * Gathers the matching cells of row stopIndex into one contiguous run of columns, ending at
     * the last cell that directly follows its predecessor. Requires at least one match. Every move
     * starts at baseDelay, so the result is baseDelay + 0.5 when anything moves, or 2.3 otherwise.
     * For columns 0,2,3: max becomes 2 and temp 3, column 2 stays, and column 0 moves to 3 - 2 =
     * 1.
     */
    protected float playLineAnimation(float baseDelay) {
        float delay = 2.3F;
        SlotGameState config = SlotGameState.instance;
        AbstractReel reel = (AbstractReel) config.sessionState;

        int i = reel.stopIndex;

        Array<GridPoint> list = reel.findMatchingCells(config.reelTable, i, -1);
        // 垂直检测
        int max = 0;
        int temp = list.get(0).y;
        for (int k = 1; k < list.size; k++) {
            GridPoint last = list.get(k - 1);
            GridPoint now = list.get(k);

            if (now.y == last.y + 1) {
                temp = now.y;
                max = k;
            }
        }
        for (int k = max - 1; k >= 0; k--) {
            GridPoint now = list.get(k);
            // A cell is in place when its column offset from temp equals its list offset from max;
            // only misplaced cells are moved.
            int actualOffset = now.y - temp;
            int expectedOffset = k - max;
            if (actualOffset != expectedOffset) {
                delay = moveSymbol(i, temp, max, k, now, baseDelay, 0.5F);
            }
        }
        for (int k = max + 1; k < list.size; k++) {
            GridPoint now = list.get(k);
            int actualOffset = now.y - temp;
            int expectedOffset = k - max;
            if (actualOffset != expectedOffset) {
                delay = moveSymbol(i, temp, max, k, now, baseDelay, 0.5F);
            }
        }

        return delay;
    }

    /**
     * Swaps the two cells in the game state at once, while the view slides the symbol horizontally
     * by the column gap over error seconds and swaps the symbol arrays only after the slide. The
     * spin effect and label, when present, slide the same distance. Returns delay + error.
     */
    private float moveSymbol(int i, int temp, int max, int k, GridPoint now, float delay, float error) {
        int newY = temp - (max - k);
        SlotGameState.instance.swapCells(i, now.y, i, newY);
        symbols[i][now.y].addAction(Actions.sequence(Actions.delay(delay), Actions.moveBy((colPositions[newY] - colPositions[now.y]), 0, error), Actions.run(() -> swapSymbols(i, newY, i, now.y))));
        if (spinEffects[i][now.y] != null)
            spinEffects[i][now.y].addAction(Actions.delay(delay, Actions.moveBy((colPositions[newY] - colPositions[now.y]), 0, error)));
        if (labels[i][now.y] != null)
            labels[i][now.y].label.addAction(Actions.delay(delay, Actions.moveBy((colPositions[newY] - colPositions[now.y]), 0, error)));
        delay += error;
        return delay;
    }

    /**
     * Pulses each bonus cell after 2 s, gathers the line starting at 1.8 s, and sends
     * "BonusModePrepare" 0.1 s after the returned delay, which is 2.3 in both the move and no-move
     * cases.
     */
    protected void playPrepare() {
        Array<GridPoint> bonusSymbols = SlotGameState.instance.bonusRecords;
        for (int i = 0; i < bonusSymbols.size; i++) {
            GridPoint target = bonusSymbols.get(i);
            symbols[target.x][target.y].addAction(Actions.delay(2, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3F), Actions.scaleTo(1, 1, 0.3F))));
        }
        float delay = playLineAnimation(0.6f * 3);
        gameDataTable.addAction(Actions.delay(delay + 0.1F, Actions.run(() -> {
            EventBus.sendMessage("BonusModePrepare");
        })));
    }


    /**
     * Clears bonusPending so later placements use normal art. Cells in the longest cluster go
     * through the three-argument placeSymbol with type 0; all others are placed idle and without
     * animation.
     */
    @Override
    protected void showFirstBonus() {
        bonusPending = false;
        for (GridPoint3 result : BonusMode.getInstance().bonusItems.values()) {
            if (isHighlighted(result.x, result.y)) {
                placeSymbol(result.x, result.y, 0);
            } else {
                placeSymbol(result.x, result.y, 3, false);
            }
        }
    }

    /**
     * delay stays 0, so every cell bounces at the same time and the return is always 0 × 1.1 + 1 =
     * 1. Each cell gets two label bounces, 0.7 s apart, and each raises its multiplier by one and
     * rewrites the label, so 2 becomes 4. Every cell must already have a label.
     */
    public float computeDelay() {
        float delay = 0;
        float duration = 1.1f;
        for (int i = rowCount - 1; i >= 0; i--) {
            for (int j = 0; j < colCount; j++) {
                final int row = i;
                final int col = j;
                playBounce(i, j, delay * duration, () -> {
                    int index = BonusMode.bonusCols * row + col;
                    int count = BonusMode.getInstance().bonusExtras[index][0] + 1;
                    BonusMode.getInstance().bonusExtras[index][0] = count;
                    labels[row][col].setText(SlotUtils.formatShortNumber(count * SlotGameState.instance.getTotalBet()));
                    playStep(2);
                }, true);

                // clear is false so this bounce is queued behind the first instead of replacing
                // it.
                playBounce(i, j, delay * duration + 0.7f, () -> {
                    int index = BonusMode.bonusCols * row + col;
                    int count = BonusMode.getInstance().bonusExtras[index][0] + 1;
                    BonusMode.getInstance().bonusExtras[index][0] = count;
                    labels[row][col].setText(SlotUtils.formatShortNumber(count * SlotGameState.instance.getTotalBet()));
                    playStep(2);
                }, false);

                symbols[i][j].clearActions();
                symbols[i][j].addAction(Actions.sequence(Actions.delay(delay * duration), Actions.scaleTo(1.2f, 1.2f, 0.2333F), Actions.scaleTo(1, 1, 0.2667F), Actions.delay(0.2f), Actions.scaleTo(1.2f, 1.2f, 0.2333F), Actions.scaleTo(1, 1, 0.2667F)));
            }
        }
        return delay * duration + 1;
    }

    /**
     * A longestClusterIndex of -1 means there is no cluster, so nothing is highlighted; otherwise
     * the cluster's cells are scanned one by one.
     */
    protected boolean isHighlighted(int i, int j) {
        int index = layout.longestClusterIndex;
        if (index > -1) {
            Array<GridPoint> winPoints = layout.getItems(index);
            for (GridPoint point : winPoints) {
                if (i == point.x && j == point.y) {
                    return true;
                }
            }
        }
        return false;
    }

    public void applyItems(Array<GridPoint> array) {
        // Orders rows from bottom to top and columns left to right, for example (1,0),(2,3),(2,1)
        // becomes (2,1),(2,3),(1,0). Equal points compare as -1.
        array.sort((o1, o2) -> {
            if (o1.x != o2.x) {
                if (o1.x >= o2.x) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                if (o1.y <= o2.y) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        // Item k starts its bounce at k × 0.4 s, so the third item begins at 0.8 s.
        for (int k = 0; k < array.size; k++) {
            GridPoint result = array.get(k);
            int i = result.x;
            int j = result.y;
            // A cell without a label gets one showing multiplier × bet, placed at the cell
            // position plus the pic's label offsets and theme bonusOffsetY, and is revealed by the
            // hiding bounce.
            if (labels[i][j] == null) {
                int symbolIndex = BonusMode.bonusCols * i + j;
                int value = 0;
                int symbolId = BonusMode.getInstance().bonusValues[symbolIndex][0];
                value = BonusMode.getInstance().bonusExtras[symbolIndex][0];
                PicData pic = AssetMap.getInstance().getPic(symbolId);

                labels[i][j] = createLabel(SlotUtils.formatShortNumber(value * SlotGameState.instance.getTotalBet()), colPositions[j] + pic.labelOffsetX, rowPositions[i] + theme.bonusOffsetY + pic.labelOffsetY);
                playBounce(i, j, k * 0.4f, this::onLabelShown);
            } else {
                // An existing label keeps showing until its bounce peaks, then its text is
                // refreshed from the current multiplier.
                playBounce(i, j, k * 0.4f, () -> {
                    int vv = BonusMode.getInstance().bonusExtras[BonusMode.bonusCols * result.x + result.y][0];
                    labels[result.x][result.y].setText(SlotUtils.formatShortNumber(vv * SlotGameState.instance.getTotalBet()));
                    onLabelShown();
                }, true);
            }
            symbols[result.x][result.y].addAction(Actions.sequence(Actions.delay(k * 0.4f), Actions.scaleTo(1.2f, 1.2f, 0.2333F), Actions.scaleTo(1, 1, 0.2667F)));
        }
    }

    /**
     * Hides the label and clears its queue, reveals it after duration, then peaks at 1.2× its
     * scale (captured before clearing) over 0.2333 s, runs runnable and settles back in 0.2667 s.
     */
    protected void playBounce(int i, int j, float duration, Runnable runnable) {
        float x = labels[i][j].label.getScaleX();
        float y = labels[i][j].label.getScaleY();
        labels[i][j].clearActions();
        labels[i][j].setVisible(false);
        labels[i][j].applyScale(x, y);
        labels[i][j].addAction(Actions.sequence(Actions.delay(duration, Actions.show()), Actions.scaleTo(x * 1.2f, y * 1.2f, 0.2333F), Actions.run(runnable), Actions.scaleTo(x, y, 0.2667F)));
    }

    /**
     * Leaves the label visible and peaks faster, in 0.1333 s. With clear false, earlier queued
     * bounces keep running ahead of this one.
     */
    protected void playBounce(int i, int j, float duration, Runnable runnable, boolean clear) {
        float x = labels[i][j].label.getScaleX();
        float y = labels[i][j].label.getScaleY();
        if (clear) {
            labels[i][j].clearActions();
        }
        labels[i][j].applyScale(x, y);
        labels[i][j].addAction(Actions.sequence(Actions.delay(duration), Actions.scaleTo(x * 1.2f, y * 1.2f, 0.1333F), Actions.run(runnable), Actions.scaleTo(x, y, 0.2667F)));
    }

    /**
     * Must run before any collect animation. symbolCenter is computed once here, so later moves of
     * the container do not update it.
     */
    public void bindScene(BonusPanel owner) {
        this.owner = owner;
        counter = owner.numberLabel;
        symbolCenter = owner.container.localToActorCoordinates(gameDataTable, new Vector2(owner.container.getWidth() / 2, owner.container.getHeight() / 2));
    }

    @Override
    protected void onReset() {
        // Only when scatter records exist and the state is ready; each recorded cell is shown with
        // the plain animation.
        Array<GridPoint> cells = SlotGameState.instance.scatterRecords;
        if (cells != null && SlotGameState.instance.ready) {
            for (int i = 0, index = cells.size; i < index; i++) {
                GridPoint cell = SlotGameState.instance.scatterRecords.get(i);
                showSymbol(cell.x, cell.y, false);
            }
        }
    }

    /**
     * Fifteen steps: pop (0.7 s), wait 1 + index s, pulse (0.4 s), runnable, 0.6 s then the
     * counter update, wait 0.4 + max(0, rightCol - index), final pop (0.7 s). For index ≤ rightCol
     * the total is 3.8 + rightCol, so with rightCol 2 every cell ends at 5.8 s. All scales are
     * multiplied by animationScale, which is where each pop comes to rest.
     */
    public SequenceAction buildCollectAction(float animationScale, int index, int rightCol, ThemeData theme, AtomicLong total, long finalTotalWin, Runnable runnable) {
        com.badlogic.gdx.scenes.scene2d.Action[] actionList = new com.badlogic.gdx.scenes.scene2d.Action[15];
        actionList[0] = Actions.scaleTo(1.3f * animationScale, 1.3f * animationScale, 0.2F);
        actionList[1] = Actions.scaleTo(0.9f * animationScale, 0.9f * animationScale, 0.2F);
        actionList[2] = Actions.scaleTo(1.15f * animationScale, 1.15f * animationScale, 0.2F);
        actionList[3] = Actions.scaleTo(1 * animationScale, 1 * animationScale, 0.1F);
        actionList[4] = Actions.delay(1);
        actionList[5] = Actions.delay(index * 1);
        actionList[6] = Actions.scaleTo(1.2f * animationScale, 1.2f * animationScale, 0.2F);
        actionList[7] = Actions.scaleTo(1 * animationScale, 1 * animationScale, 0.2F);
        actionList[8] = Actions.run(runnable);
        actionList[9] = Actions.delay(0.6f, Actions.run(() -> {
            float x = counter.getScaleX();
            float y = counter.getScaleY();
            counter.setScale(x, y);
            counter.addAction(Actions.sequence(Actions.scaleTo(x + 0.15f, y + 0.15f, 0.35F), Actions.scaleTo(x, y, 0.25F)));
            // Adds this cell's win to the shared total and counts up to the new sum: wins of 150
            // then 300 target 150 and then 450.
            counter.animateTo(total.addAndGet(finalTotalWin), true);

            SpineActor sprite = AssetLoader.loadSkeletonWithTheme(getSpriteName(), theme);
            sprite.setPosition(symbolCenter.x, symbolCenter.y);
            sprite.playOnce();
            sprite.addAction(Actions.delay(1, Actions.removeActor()));
            gameDataTable.addActor(sprite);
        }));
        actionList[10] = Actions.delay(0.4f + Math.max(0, rightCol - index) * 1);
        actionList[11] = Actions.scaleTo(1.3f * animationScale, 1.3f * animationScale, 0.2F);
        actionList[12] = Actions.scaleTo(0.9f * animationScale, 0.9f * animationScale, 0.2F);
        actionList[13] = Actions.scaleTo(1.15f * animationScale, 1.15f * animationScale, 0.2F);
        actionList[14] = Actions.scaleTo(1 * animationScale, 1 * animationScale, 0.1F);
        return Actions.sequence(actionList);
    }

    /**
     * playCascade passes the number of queued cells and waits this long on the last one before
     * playStep(1) and owner.fadeIn.
     */
    protected float getDelay(int index) {
        throw null;
    }

    /**
     * Key of the sprite loaded from the theme's manager that flies from each collected cell to
     * symbolCenter.
     */
    protected String getSymbolKey() {
        throw null;
    }

    /**
     * Receives the running count of cells collected in playCascade, starting at 1.
     */
    protected void updateCount(int count) {
        throw null;
    }

    /**
     * Names the skeleton played once at symbolCenter, then removed after 1 s, as each cell's win
     * reaches the counter.
     */
    protected String getSpriteName() {
        throw null;
    }

    /**
     * playWinSequence passes the line index found for the cell's value and sets the cell's win on
     * the returned dialog.
     */
    public JackpotDialog createWinDialog(int i, ThemeData theme) {
        throw null;
    }

    /**
     * Called with 1 when a cascade finishes and with 2 on each multiplier increase in
     * computeDelay.
     */
    protected void playStep(int count) {
        throw null;
    }

    /**
     * applyItems runs this when each label's bounce reaches full size.
     */
    protected void onLabelShown() {
        throw null;
    }
}
