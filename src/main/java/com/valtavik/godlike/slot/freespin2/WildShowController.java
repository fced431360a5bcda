/*
 * Drives the expanding-wild show on the free-spin symbol grid. onTouch resets sprites and grid on
 * spin-begin and reel-open/close messages. On FreeModeEnd or ExpendWild it queues one wild cell
 * per winning column, plus any wild bonus cells, in pendingPositions. If the reel-close message
 * was seen, all wilds are placed at once as looping sprites; otherwise they play one by one, each
 * animation's complete callback starting the next. Columns in expandedColumns are stopped and
 * hidden on every redraw, and the SHOW state's flag is cleared when the show ends.
 */
package com.valtavik.godlike.slot.freespin2;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.freespin2.PonyThemeSlot;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import java.util.HashSet;
import java.util.LinkedList;

public class WildShowController extends SymbolGrid {

    /**
     * Set true by PonyFreeSpineEndReelClose and false by each spin-begin message; it picks instant
     * placement over the one-by-one show.
     */
    private boolean ponyReelClosed = false;
    /**
     * Columns that already carry a wild sprite. Their symbols stay hidden and placeSymbol skips
     * them; the set's size also picks the next wild sound.
     */
    private final HashSet<Integer> expandedColumns = new HashSet<>();
    private final PonyThemeSlot freeSpinSlot;
    private final LinkedList<SpineActor2> wildSprites;
    /**
     * Queue of wild cells, consumed from the head. insertSorted keeps bonus cells in column order.
     */
    private final LinkedList<GridPoint> pendingPositions;

    public WildShowController(ThemeData theme, AssetManager stage, PonyThemeSlot slot) {
        super(theme, stage);
        freeSpinSlot = slot;
        wildSprites = new LinkedList<>();
        pendingPositions = new LinkedList<>();
        reverseEnabled = true;
    }

    private void triggerExpand(int column) {
        int cnt = ((FreeSpinSlot) AssetMap.getInstance()).countScatterColumns();
        // column + 1 > cnt means column >= cnt. With cnt 3, columns 0 to 2 play sounds 5 to 7 and
        // column 3 plays nothing.
        if (column < 0 || column + 1 > cnt)
            return;

        int sound = 5 + column;
        PonyThemeSlot.loadSound(sound);
    }

    /**
     * Each sprite is detached, unnamed, stopped and stripped of listeners before going back to
     * effectPool, so a reused actor matches no "wildShow" name check and fires no old callback.
     */
    private void clearWildSprites() {
        pendingPositions.clear();
        for (SpineActor2 actor : wildSprites) {
            actor.remove();
            actor.setName(null);
            actor.getSkeletonWidget().stop();
            actor.getSkeletonWidget().getAnimationState().clearListeners();
            SymbolPools.effectPool.free(actor);
        }
        wildSprites.clear();
        expandedColumns.clear();
    }

    /**
     * Called after each grid refresh and layout so redrawn symbols under a wild sprite stay
     * hidden; symbols is indexed [row][column].
     */
    private void hideExpandedColumns() {
        for (int i : expandedColumns) {
            ((FreeSpinController) freeSpinSlot.reelsController).stopColumn(i);
            for (int j = 0; j < SlotGameState.instance.reelTable[i].length; ++j) {
                symbols[j][i].setVisible(false);
            }
        }
    }

    @Override
    protected void getPicMap() {
        super.getPicMap();
        hideExpandedColumns();
    }

    private void resetWildState(String source) {
        // Sprites and expanded columns are cleared first, so the grid reset and sort redraw every
        // column.
        clearWildSprites();
        resetGrid();
        sortSymbolsByState();
    }

    /**
     * Reports the show's end to the "SHOW" state. onTouch refuses every message while that state
     * is frozen.
     */
    private void setShowFlag(boolean active) {
        PonyWildState state = (PonyWildState) freeSpinSlot.stateMap.get("SHOW");
        state.onSpinEnd(active);
    }

    @Override
    protected void showWinRow(int reel) {
        super.showWinRow(reel);
        // The expand sound plays after the base row display, and only for columns inside the
        // scatter column count.
        triggerExpand(reel);
    }


    public void collectWildPositions(String source) {

        int[][] reels = SlotGameState.instance.reelTable;

        if (SlotGameState.instance.winLines.size > 0) {

            // The highest num across the win lines sets how many leading columns are scanned. Nums
            // 3 and 4 give 4, so columns 0 to 3 are searched.
            int maxWinNum = 0;
            for (int i = 0; i < SlotGameState.instance.winLines.size; i++) {
                SpinResult spin = SlotGameState.instance.winLines.getValueAt(i);
                if (spin != null) {
                    if (spin.num > maxWinNum) {
                        maxWinNum = spin.num;
                    }
                }
            }

            // first wild of every winning column
            for (int col = 0; col < maxWinNum; ++col) {
                // Only the topmost cell with id 0 in each column is queued; a column without one
                // adds nothing.
                for (int row = 0; row < reels[col].length; ++row) {
                    if (reels[col][row] == 0) {
                        pendingPositions.add(new GridPoint(col, row));
                        break;
                    }
                }

            }
        }

        if (SlotGameState.instance.hasBonus) {
            for (int i = 0; i < SlotGameState.instance.bonusRecords.size; ++i) {
                // The record's y and x are swapped, so point.x is used as the column in
                // reels[point.x][point.y], the same as the queued win cells.
                GridPoint point = new GridPoint(SlotGameState.instance.bonusRecords.get(i).y, SlotGameState.instance.bonusRecords.get(i).x);
                if (reels[point.x][point.y] == 0 && !pendingPositions.contains(point))
                    insertSorted(pendingPositions, point);
            }
        }

        // With nothing queued, no animation will clear the SHOW flag, so it is cleared here at
        // once.
        if (pendingPositions.size() > 0) {
            if (ponyReelClosed) {
                spawnWildSprites(pendingPositions, source);
            } else {
                spawnNextWild(pendingPositions);
            }
        } else {
            setShowFlag(false);
        }

    }

    @Override
    protected void refreshAll() {
        super.refreshAll();
        hideExpandedColumns();
    }

    @Override
    public void clearSymbol(int symbolId, int column) {
        super.clearSymbol(symbolId, column);
        // The cleared cell is made visible again after the base class clears it.
        this.symbols[symbolId][column].setVisible(true);
    }

    @Override
    public boolean onTouch(GameEvent message) {
        // The event bus instance is cast to PonyThemeSlot to reach the state map.
        PonyThemeSlot state = (PonyThemeSlot) EventBus.getInstance();
        // While the SHOW state is frozen, no message is handled here or passed on to super.
        if (((PonyWildState) state.stateMap.get("SHOW")).isFrozen())
            return false;

        switch (message.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "FreeSpinBegin":
            case "CouponBegin":
                // Every kind of spin start returns to the one-by-one show mode and drops the
                // previous show.
                ponyReelClosed = false;
                resetWildState(message.name);
                break;
            case "FreeModeEndPre":
                // Consumed with no action, so it is not passed to super.
                break;
            case "FreeModeEnd":
                collectWildPositions(message.name);
                break;
            case "PonyFreeSpineEndReelClose":
                ponyReelClosed = true;
                resetWildState(message.name);
                break;
            case "PonyFreeSpineBeginReelOpen":
                resetWildState(message.name);
                break;
            case "Stop": {
                PonyThemeSlot state1 = (PonyThemeSlot) EventBus.getInstance();
                // The grid is redrawn on Stop only when the machine is not in the WAIT state.
                if (state1.stateMachine.getCurrentState() != state1.stateMap.get("WAIT")) {
                    resetGrid();
                    sortSymbolsByState();
                }
            }

            break;
            case "ExpendWild": {
                // Old sprites and expanded columns are cleared before collecting, so the show
                // starts from an empty set.
                clearWildSprites();
                collectWildPositions(message.name);
            }

            break;
            case "ShowWin": {
                resetGrid();
                sortSymbolsByState();
            }

            break;
            default:
                return super.onTouch(message);
        }

        // Every case handled in the switch reports the message as consumed.
        return true;
    }

    @Override
    protected void layoutReel(int col) {
        super.layoutReel(col);
        hideExpandedColumns();
    }

    @Override
    protected void placeSymbol(int row, int col, int state, boolean animate) {
        // Expanded columns and cells already marked 1 in cellIndices are skipped, so each cell is
        // placed at most once until the grid is reset.
        if (expandedColumns.contains(col))
            return;
        if (cellIndices[row][col] == 1)
            return;
        cellIndices[row][col] = 1;


        int symbolId;
        // Normal mode reads the reel table by [column][row]. Otherwise bonusValues is read
        // row-major: with colBonus 5, row 1 and column 2 read index 7.
        if (SlotGameState.instance.spinMode == GameMode.Normal)
            symbolId = SlotGameState.instance.reelTable[col][row];
        else
            symbolId = BonusMode.getInstance().bonusValues[theme.colBonus * row + col][0];


        // State 0 gives "show" and any other state gives "win". With rollback the names become
        // "show_rollback" and "win_rollback".
        String animName = state == 0 ? "show" : "win";
        if (SlotGameState.instance.rollbackCount > 0) {
            if (state == 0) {
                animName = "show_rollback";
            } else {
                animName = "win_rollback";
            }
        }

        showAnimation(symbolId, row, col, animName, animate, false, this.bonusPending);
        int id = AssetMap.getInstance().getPic(symbolId).id;
        // The hold count follows the resolved picture id: 5 for the scatter, 3 for id 0, and 0 for
        // every other id.
        if (id == theme.scatter) {
            symbols[row][col].holdCount = 5;
        } else if (id == 0) {
            symbols[row][col].holdCount = 3;
        } else {
            symbols[row][col].holdCount = 0;
        }

    }

    /**
     * Places every queued wild at once as a looping "win" sprite and stops the symbol at each
     * cell, emptying the queue.
     */
    private void spawnWildSprites(LinkedList<GridPoint> positions, String source) {
        while (positions.size() > 0) {
            GridPoint position = positions.remove(0);
            int y = position.y;
            int x = position.x;
            ((FreeSpinController) freeSpinSlot.reelsController).stopSymbolAt(y, x);
            // Each skeleton context of symbol 0 is set to loop its last animation, and the sprite
            // is built from a copy of the first context.
            Array<SkeletonContext> ekles = AssetMap.getInstance().getSpineActors(0);
            if (ekles != null) {
                for (SkeletonContext ekle : ekles) {
                    Animation animation = ekle.skeletonData.getAnimations().get(ekle.skeletonData.getAnimations().size - 1);
                    ekle.animationState.setAnimation(0, animation, true);
                }
            }
            SpineActor2 spineAnim2 = SymbolPools.effectPool.obtain();
            float scale = SlotGameState.instance.symbolAniScale;
            spineAnim2.clearActions();
            spineAnim2.setup(SlotGame.getSkeletonRenderer(), ekles.first().copy());
            spineAnim2.setScale(1.0F);
            spineAnim2.setScale(scale);
            // The sprite is anchored at column x and row index 1, offset by the skeleton's origin.
            spineAnim2.setPosition(colPositions[x] + ekles.get(0).originX, rowPositions[1] + ekles.get(0).originY);
            spineAnim2.setName("wildShow");
            spineAnim2.setAnimation("win", true);
            spineAnim2.getSkeletonWidget().setFrozen(false);
            wildSprites.add(spineAnim2);
            symbolGroup.addActor(spineAnim2);
            expandedColumns.add(x);
        }
        // Only for ExpendWild are the sprites advanced 0.02 seconds, frozen on that pose and the
        // SHOW flag cleared; from FreeModeEnd they keep looping.
        if (source.equals("ExpendWild")) {
            for (SpineActor2 sprite : wildSprites) {
                if (sprite.getName() != null && sprite.getName().equals("wildShow")) {
                    sprite.getSkeletonWidget().act(0.02F);
                    sprite.getSkeletonWidget().setFrozen(true);
                }
            }
            setShowFlag(false);
        }

    }

    // keeps the list ordered by column
    private void insertSorted(LinkedList<GridPoint> list, GridPoint point) {
        int index = 0;
        for (int i = 0; i < list.size() && list.get(i).x < point.x; ++i) {
            index = i + 1;
        }

        list.add(index, point);
    }

    /**
     * Starts the transition effect for the head cell. With no skeleton data for id 90, the cell is
     * consumed and nothing plays.
     */
    private void spawnNextWild(LinkedList<GridPoint> positions) {
        GridPoint position = positions.remove(0);
        Array<SkeletonContext> ekles = AssetMap.getInstance().getSpineActors(90);
        if (ekles != null) {
            for (SkeletonContext ekle : ekles) {
                Animation animation = ekle.skeletonData.getAnimations().get(ekle.skeletonData.getAnimations().size - 1);
                ekle.animationState.setAnimation(0, animation, true);
            }
            SpineActor2 effect = SymbolPools.effectPool.obtain();
            float scale = SlotGameState.instance.symbolAniScale;
            effect.setup(SlotGame.getSkeletonRenderer(), ekles.first().copy());
            effect.setScale(1.0F);
            effect.clearActions();
            effect.getSkeletonWidget().getAnimationState().clearListeners();
            effect.setScale(scale);
            // The effect is placed at the cell's column and row index 1, with no origin offset.
            effect.setPosition(colPositions[position.x], rowPositions[1]);
            playWildAnimation(SlotGameState.instance.rollbackCount > 0, position.y, position.x, effect);
            wildSprites.add(effect);
            symbolGroup.addActor(effect);
            // The sound index counts wild columns before this one is added: the first wild plays
            // 11 and the second plays 12.
            PonyThemeSlot.loadSound(11 + expandedColumns.size());
            expandedColumns.add(position.x);
        }
    }

    /**
     * The cell's row picks the "up", "middle" or "down" animation, with a rollback variant. Rows
     * outside 0 to 2 leave the animation unset.
     */
    private void playWildAnimation(boolean rollback, final int row, final int column, final SpineActor2 spineAnim) {
        if (rollback) {
            if (row == 0)
                spineAnim.setAnimation("up_rollback", false);
            else if (row == 1)
                spineAnim.setAnimation("middle_rollback", false);
            else if (row == 2) {
                spineAnim.setAnimation("down_rollback", false);
            }
        } else {
            if (row == 0)
                spineAnim.setAnimation("up", false);
            else if (row == 1)
                spineAnim.setAnimation("middle", false);
            else if (row == 2)
                spineAnim.setAnimation("down", false);
        }
        // Advances the effect 0.02 seconds so its first frame is posed before it is drawn.
        spineAnim.act(0.02F);
        spineAnim.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Each finished transition starts the next queued cell. After the last one, the
                // wild sprites are frozen, the SHOW flag is cleared and sound 3 plays.
                if (pendingPositions.size() > 0) {
                    spawnNextWild(pendingPositions);
                } else {
                    for (SpineActor2 sprite : wildSprites) {
                        if (sprite.getName() != null && sprite.getName().equals("wildShow")) {
                            sprite.getSkeletonWidget().setFrozen(true);
                        }
                    }
                    setShowFlag(false);
                    PonyThemeSlot.loadSound(3);
                }
                // The effect leaves the stage but stays in wildSprites until clearWildSprites
                // returns it to the pool.
                spineAnim.getSkeletonWidget().getAnimationState().clearListeners();
                spineAnim.remove();
            }


            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);
                // The "out" event stops the symbol under the wild's cell. The "in" event adds the
                // looping wild sprite for the column.
                if ("out".equals(event.getData().toString())) {
                    ((FreeSpinController) freeSpinSlot.reelsController).stopSymbolAt(row, column);
                } else if ("in".equals(event.getData().toString())) {
                    Array<SkeletonContext> ekles = AssetMap.getInstance().getSpineActors(0);
                    if (ekles != null) {
                        for (SkeletonContext ekle : ekles) {
                            Animation animation = ekle.skeletonData.getAnimations().get(ekle.skeletonData.getAnimations().size - 1);
                            ekle.animationState.setAnimation(0, animation, true);
                        }
                    }
                    SpineActor2 spineAnim2 = SymbolPools.effectPool.obtain();
                    float scale = SlotGameState.instance.symbolAniScale;
                    spineAnim2.clearActions();
                    spineAnim2.setup(SlotGame.getSkeletonRenderer(), ekles.first().copy());
                    spineAnim2.setScale(1.0F);
                    spineAnim2.setScale(scale);
                    spineAnim2.setPosition(colPositions[column] + ekles.get(0).originX, rowPositions[1] + ekles.get(0).originY);
                    spineAnim2.setName("wildShow");

                    if (SlotGameState.instance.rollbackCount > 0) {
                        // With rollback the looping sprite plays "win2_rollback" instead of "win".
                        spineAnim2.setAnimation("win2_rollback", true);
                    } else {
                        spineAnim2.setAnimation("win", true);
                    }

                    spineAnim2.getSkeletonWidget().setFrozen(false);
                    wildSprites.add(spineAnim2);
                    // The looping sprite is inserted right after the transition effect in the
                    // group's draw order.
                    symbolGroup.addActorAfter(spineAnim, spineAnim2);
                }
            }
        });
    }
}
