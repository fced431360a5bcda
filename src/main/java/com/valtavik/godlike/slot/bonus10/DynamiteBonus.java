/*
 * Runs the dynamite bonus as a timed state machine. prepareReels is called repeatedly; it waits
 * while the inherited random timer is busy, then steps through board setup, shape placement, one
 * server spin per free spin and the final exit. reset must come first, since it sets state 1 and
 * rebuilds the board from BonusMode's values. The ReelShape callback moves the machine to state
 * 12, where newly locked cells are collected and placeShapes tries to fit the 45 shapes over
 * locked, unclaimed cells. Results go out through EventBus messages and the activeShapes and
 * freeCells lists.
 */
package com.valtavik.godlike.slot.bonus10;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.HoldTimer;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;

import java.util.Arrays;

public class DynamiteBonus extends ReelLayout implements HoldTimer.DelayCalculator {
    /**
     * When true, state 5 plays its sound but starts no spin, so the machine stays in state 5.
     */
    public boolean finished = false;
    protected Reel grid;
    protected int columns;
    protected int rows;
    public Runnable onComplete;

    /**
     * Set once shape 0 is placed; it stops placement early and ends the free-spin loop in state
     * 13.
     */
    private boolean firstRowHit = false;
    /**
     * Records whether any shape was placed since state 13 last cleared it.
     */
    private boolean hitThisTurn = false;
    public Array<Integer> activeShapes = new Array<>();
    public Array<Integer> freeCells = new Array<>();
    /**
     * Per-cell marks for cells covered by placed shapes, rebuilt on every placeShapes call.
     */
    private final boolean[] occupied;
    public boolean lessenShown = false;
    /**
     * Step of the bonus state machine that update() advances.
     */
    protected int state;

    public DynamiteBonus(Reel grid, int columns, int rows, Group group, Runnable callback) {
        this.grid = grid;
        this.columns = columns;
        this.rows = rows;
        onComplete = callback;
        occupied = new boolean[columns * rows];

        // The callback sets state 12, so the next idle prepareReels tick collects the spin result.
        ReelShape shape = new ReelShape(grid, () -> state = 12, 1000f, this, columns, rows);
        reels.add(shape);
    }

    // Shape states: 0 = still possible, 1 = placed, -1 = blocked by an overlapping placed shape.
    private boolean placeShapes() {
        SpinReel[] reels = grid.getColumns();
        // Occupancy starts empty on each call; shapes placed on earlier calls keep state 1 and are
        // marked again in the loop below.
        Arrays.fill(occupied, false);
        boolean hasActive = false;

        // Shapes are tried in index order, so a lower index wins any cell that two shapes could
        // both use.
        for (int i = 0; i < 45; i++) {
            DynamiteBlock block = shapes.get(i);

            if (shapeStates[i] == 0) {
                boolean pass = true;

                for (int row = block.start.row; row < block.end.row && pass; row++) {
                    for (int col = block.start.col; col < block.end.col; col++) {
                        int index = row * rows + col;

                        // A candidate fits only if every one of its cells is locked and not
                        // already claimed by a placed shape in this pass.
                        if (!reels[index].locked || occupied[index]) {
                            pass = false;
                            break;
                        }
                    }
                }

                if (pass) {
                    shapeStates[i] = 1;
                    hitThisTurn = true;

                    if (i == 0) {
                        firstRowHit = true;
                    }

                    // Placing shape i re-evaluates every later shape: overlapping ones become
                    // blocked and all others become candidates again, including ones blocked
                    // earlier; the occupied check still rejects any that clash with other placed
                    // shapes.
                    for (int j = i + 1; j < 45; j++) {
                        if (block.overlaps(shapes.get(j))) {
                            shapeStates[j] = -1;
                        } else {
                            shapeStates[j] = 0;
                        }
                    }

                    hasActive = true;
                }
            }

            // Placed shapes, new or from earlier calls, mark their cells so later shapes in the
            // loop see them as taken.
            if (shapeStates[i] == 1) {
                for (int row = block.start.row; row < block.end.row; row++) {
                    for (int col = block.start.col; col < block.end.col; col++) {
                        int index = row * rows + col;
                        occupied[index] = true;
                    }
                }
            }

            // Once shape 0 is placed, no further shapes are tried.
            if (firstRowHit) {
                break;
            }
        }

        freeCells.clear();
        activeShapes.clear();

        // freeCells receives the locked cells that no placed shape covers, in column-major order.
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                int index = rows * col + row;
                if (reels[index].locked && !occupied[index]) {
                    freeCells.add(index);
                }
            }
        }

        for (int i = 0; i < 45; i++) {
            if (shapeStates[i] == 1) {
                activeShapes.add(i);
            }
        }

        // The DynamiteShape message fires whenever hitThisTurn is set, even if this call placed
        // nothing new.
        if (hitThisTurn) {
            EventBus.sendMessage("DynamiteShape", shapeStates);
        }

        if (hasActive) {
            EventBus.getInstance().playSound(1, 7);
        }

        // True only if this call placed at least one shape.
        return hasActive;
    }

    public void prepareBoard() {
        SlotGameState.instance.stage = 2;
        SpinReel[] reels = grid.getColumns();

        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                int idx = rows * col + row;

                // Each cell takes its first bonus value, then is reset and unlocked;
                // lockBonusCells then relocks the bonus-item cells, and hideUntriggered hides
                // locked cells that BonusMode does not mark as triggerable.
                reels[idx].replaceSymbol(1, BonusMode.getInstance().bonusValues[idx][0]);
                reels[idx].reset();
                reels[idx].locked = false;
            }
        }

        lockBonusCells();
        hideUntriggered();
    }

    public void lockBonusCells() {
        SpinReel[] reels = grid.getColumns();

        for (GridPoint3 cell : BonusMode.getInstance().bonusItems.values()) {
            int index = cell.x * rows + cell.y;
            if (!reels[index].locked) {
                reels[index].locked = true;
            }
        }
    }

    public void hideUntriggered() {
        SpinReel[] reels = grid.getColumns();

        for (SpinReel reel : reels) {
            if (reel.locked && !BonusMode.getInstance().isTriggerable(reel.index / rows)) {
                reel.hideSymbol(0);
            }
        }
    }

    public void reset() {
        // Rewinds to state 1 with the first reel layout active; shape states and lists are cleared
        // before prepareBoard rebuilds the board.
        activeReel = reels.get(0);
        state = 1;
        spinning = true;
        firstRowHit = false;

        Arrays.fill(shapeStates, 0);
        activeShapes.clear();
        freeCells.clear();
        prepareBoard();
        lessenShown = false;
    }

    @Override
    public void prepareReels() {
        // The inherited random object acts as the step timer: each call ticks it, and nothing
        // happens until any delay set by an earlier step has elapsed.
        this.random.tick();
        if (!this.random.isIdle()) {
            return;
        }

        switch (state) {
            case 1:
                // Starts the looped music, prepares the columns and waits 2 seconds before the
                // first placement pass.
                EventBus.getInstance().playMusicLooped(1, 1, true);
                activeReel.controller.prepareColumns();
                this.random.delay(2.0f);
                state = 4;
                break;

            case 4:
                placeShapes();
                this.random.delay(1.0f);
                state = 6;
                break;

            case 6:
                // State 6 announces the spin and hands over to state 5 on the next idle tick;
                // state 13 loops back here while free spins remain.
                state = 5;
                EventBus.sendMessage("DynamiteBonusPlay");
                break;

            case 5:
                EventBus.getInstance().playSound(1, 15);

                if (!finished) {
                    // Copies the current shape states into BonusMode's stop buffer before the
                    // spin; BonusMode must be a BonusStateData for these casts.
                    for (int i = 0; i < shapeStates.length; i++) {
                        ((BonusStateData) BonusMode.getInstance()).getStopBuffer()[i] = shapeStates[i];
                    }

                    // State 7 has no case, so the machine idles until the ReelShape callback sets
                    // state 12.
                    state = 7;
                    doNothing();
                    activeReel.begin();
                    SlotGameState.skipNextSpin = true;
                    GameServerApi.spin();
                }

                break;

            case 12:
                lockBonusCells();
                hideUntriggered();
                state = 13;
                this.random.delay(0.2f);
                break;

            case 13:
                hitThisTurn = false;

                if (placeShapes()) {
                    this.random.delay(0.8f);
                }

                // The loop repeats while free spins remain and shape 0 is unplaced; for example,
                // with 2 free spins left and no hit on shape 0 it returns to state 6, otherwise it
                // moves to state 14 and stops the music.
                if (BonusMode.getInstance().freeSpins > 0 && !firstRowHit) {
                    state = 6;
                } else {
                    state = 14;
                    MusicPlayer.stop();
                    EventBus.sendMessage("DynamiteBonusWait");
                    EventBus.getInstance().playSound(1, 13);
                    this.random.delay(3.0f);
                }

                // A final delay is set after any earlier one in this step: 1 second if a shape was
                // hit this turn, otherwise 0.2.
                this.random.delay(hitThisTurn ? 1.0f : 0.2f);
                break;

            case 14:
                // State 14 runs twice: the first idle tick posts DynamiteBonusLessen and waits 2
                // seconds, and the second finishes the bonus.
                if (!lessenShown) {
                    lessenShown = true;
                    EventBus.sendMessage("DynamiteBonusLessen");
                    this.random.delay(2.0f);
                    return;
                }

                // Index arrays from BonusStateData, when non-null, replace the locally computed
                // shape and free-cell lists.
                int[] indexArray = ((BonusStateData) BonusMode.getInstance()).indexArray;
                if (indexArray != null) {
                    activeShapes.clear();

                    for (int idx : indexArray) {
                        activeShapes.add(idx);
                    }
                }

                int[] cells = ((BonusStateData) BonusMode.getInstance()).singleCellIndices;
                if (cells != null) {
                    freeCells.clear();

                    for (int idx : cells) {
                        freeCells.add(idx);
                    }
                }

                firstRowHit = false;
                spinning = false;
                // State 11 has no case, so the machine stays idle until reset.
                state = 11;

                if (onComplete != null) {
                    onComplete.run();
                }

                EventBus.sendMessage("DynamiteBonusExit");
                break;
        }
    }

    private void doNothing() {
    }

    public void setData(int[] activeGrid, int[][] bonusValues) {
        activeReel.spin(activeGrid, bonusValues);
    }

    @Override
    public float calculateDelay(SpinReel spinreel, int stopIndex) {
        // Stops on a bonus item hide that column's symbol and are announced; every stop returns
        // the same 500 delay.
        if (BonusMode.getInstance().bonusItems.containsKey(stopIndex)) {
            grid.getColumn(stopIndex).hideSymbol(0);
            EventBus.sendMessage("BonusModeStopIndex", stopIndex);
        }

        return 500.0f;
    }
}
