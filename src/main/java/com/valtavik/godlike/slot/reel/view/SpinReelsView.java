/*
 * Reel overlay that plays a spine animation per pay symbol and a scatter-wait effect per column.
 * The constructor builds one skeleton and repeat actor for each pic that has a front texture and
 * lines them up with the pic list. It also lays the table out so that local y 0 is the bottom of
 * the grid. initGrid sizes the grid to the larger of the normal and bonus layouts and gives each
 * column a SpineActor. onTouch calls resetReels for spin, stop and show events. Reel-stop events
 * fade the scatter-wait effect in or out on a single column.
 */
package com.valtavik.godlike.slot.reel.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineRepeatActor;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

import java.util.Arrays;

public class SpinReelsView extends AbstractReelGroup {

    protected SpineActor[] reels;
    /**
     * One entry per themeData pic, null where the pic has no front texture, so a pic index
     * addresses this list and skeletonActors directly.
     */
    Array<SkeletonContext> skeletons = new Array<>();
    protected float halfHeight;
    protected SkeletonContext scatterWaitSkeleton;
    /**
     * Per-pic duration copied from PicData.time; entries for pics without a front texture stay 0.
     */
    protected float[] picTimes;
    protected int[] stopIndexes;
    protected Group parentGroup;
    Array<SpineRepeatActor> skeletonActors = new Array<>();

    /**
     * Hides every scatter-wait reel, zeroes the cell grid and stop indexes, and returns each
     * skeleton to its setup pose with no tracks. Null entries are skipped.
     */
    protected void resetReels() {
        for (SpineActor reel : reels) {
            reel.setVisible(false);
        }
        for (int[] cellIndex : cellIndices) {
            Arrays.fill(cellIndex, 0);
        }
        // stopIndexes has one slot per pic, the same length as skeletons and skeletonActors, so
        // one index walks all three.
        for (int i = 0; i < stopIndexes.length; i++) {
            stopIndexes[i] = 0;
            if (skeletonActors.get(i) != null)
                skeletonActors.get(i).clearPositions();
            if (skeletons.get(i) != null) {
                skeletons.get(i).skeleton.setToSetupPose();
                skeletons.get(i).animationState.clearTracks();
            }
        }
    }

    @Override
    public Group getActor() {
        // Uses the parent group when one was given, otherwise the view's own table.
        return parentGroup == null ? gameDataTable : parentGroup;
    }

    public SpinReelsView(ThemeData themeData, com.badlogic.gdx.assets.AssetManager assetSource) {
        this(null, themeData, assetSource);
    }


    public SpinReelsView(Group parentGroup, ThemeData themeData, com.badlogic.gdx.assets.AssetManager assetSource) {
        super(themeData, assetSource);
        this.parentGroup = parentGroup;
        gameDataTable.setTransform(true);
        // Puts the table's origin at the bottom of the reel area. With a center y of 400, a cell
        // height of 100 and 3 rows, y = 400 - 150 = 250.
        gameDataTable.setPosition(themeData.reelPosCenter.x, themeData.reelPosCenter.y - themeData.cellSize.y * themeData.row / 2f);
        if (parentGroup != null)
            parentGroup.addActor(gameDataTable);

        stopIndexes = new int[themeData.pics.size];
        picTimes = new float[themeData.pics.size];

        for (int i = 0; i < themeData.pics.size; i++) {
            PicData picData = themeData.pics.get(i);
            if (!SlotUtils.isBlank(picData.texFront)) {
                SkeletonData skeletonData = (SkeletonData) assetSource.get(themeData.path + picData.texFront);
                SkeletonContext skeleton = new SkeletonContext(skeletonData);
                final SpineRepeatActor actor = new SpineRepeatActor(SlotGame.getSkeletonRenderer(), skeleton);
                actor.setSize(themeData.cellSize.x, themeData.cellSize.y);
                gameDataTable.addActor(actor);
                skeletons.add(skeleton);
                skeletonActors.add(actor);
                // Copied into a final local so the listener removes positions from this pic's
                // actor, not the loop's last value.
                final int index = i;
                actor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        skeletonActors.get(index).clearPositions();
                    }
                });
                picTimes[i] = picData.time;
            } else {
                skeletons.add(null);
                skeletonActors.add(null);
            }
        }


        // Vertical middle of the normal grid, used to center each column's scatter-wait actor.
        halfHeight = cellSize.y * themeData.row / 2f;

        if (themeData.scatterWaitEffect != null) {
            SkeletonData skeletonData = (SkeletonData) assetSource.get(themeData.path + themeData.scatterWaitEffect);
            scatterWaitSkeleton = new SkeletonContext(skeletonData);
            // Expects reels to be filled already by initGrid. Every column shares one
            // scatterWaitSkeleton. Without a scatter-wait effect the reels get no skeleton and are
            // never added to the table.
            for (int i = 0; i < reels.length; i++) {
                reels[i].setSpine(scatterWaitSkeleton);
                reels[i].setCenteredPosition(colPositions[i], halfHeight);
                reels[i].setRenderer(SlotGame.getSkeletonRenderer());
                gameDataTable.addActor(reels[i]);
                reels[i].setVisible(false);
            }
        }
    }

    @Override
    protected void initGrid(ThemeData theme) {
        // Arrays use the larger of the normal and bonus sizes, so a bonus layout fits without
        // reallocating.
        int rows = Math.max(theme.row, theme.rowBonus);
        int cols = Math.max(theme.col, theme.colBonus);
        cellIndices = new int[rows][cols];
        colPositions = new float[cols];
        rowPositions = new float[rows];
        reels = new SpineActor[cols];
        for (int i = 0; i < colPositions.length; i++) {
            reels[i] = new SpineActor();
            // Centered on theme.col, not the larger count. With cell width 200 and 5 columns the
            // positions are -400, -200, 0, 200, 400, and any extra bonus columns continue to the
            // right.
            colPositions[i] = -cellSize.x * (theme.col - 1) / 2f + i * cellSize.x;
        }
        for (int i = 0; i < rowPositions.length; i++) {
            // Row centers measured up from the table origin: 50, 150, 250 for cell height 100.
            rowPositions[i] = i * cellSize.y + cellSize.y / 2f;
        }
    }

    @Override
    protected void placeSymbol(final int iCol, int iRow, int iSymbol, boolean bExpanding) {

    }

    /**
     * Runs once a column's scatter effect has finished fading in; empty here, for subclasses to
     * override.
     */
    protected void onReelSettled(int iCol) {

    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "FreeSpinBegin":
            case "CouponBegin":
            case "Stop":
            case "SpinStopped":
                resetReels();
                return true;
            case "ShowAll":
                resetReels();
                refreshAll();
                return true;
            case "ShowBonus":
                resetReels();
                getReelCount();
                return true;
            case "ShowScatter":
                resetReels();
                getPicMap();
                return true;
            case "ShowLine":
                // The payload must be an Integer line number, or the cast throws.
                int line = (int) event.payload;
                resetReels();
                layoutReel(line);
                return true;
            case "BonusModeReady":
            case "BonusModePlaying":
                // Both bonus events scale the whole table by the theme's bonus scale; nothing
                // resets it here.
                gameDataTable.setScale(SlotGameState.instance.themeData.bonusScale);
                return true;

            case "ReelsStopIndex":
                int lockIndex = (int) event.payload;
                // Out-of-range column indexes are ignored. colPositions and reels have the same
                // length.
                if (lockIndex >= 0 && lockIndex < colPositions.length) {
                    reels[lockIndex].clearActions();
                    // Holds 0.2 s, fades out over 0.1 s, then hides the actor, so it is invisible
                    // when the next resetReels runs.
                    reels[lockIndex].addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeOut(0.1f), Actions.visible(false)));
                }
                return true;
            case "ReelsStopScatter":
                int scatterIndex = (int) event.payload;
                if (scatterIndex >= 0 && scatterIndex < colPositions.length) {
                    reels[scatterIndex].setVisible(true);
                    if (theme.scatterWaitEffect != null) {
                        // -1 is passed so the wait effect keeps repeating until the column is
                        // faded out.
                        reels[scatterIndex].playTimes(-1);
                    }
                    // Set fully transparent first so the fade-in always starts from zero alpha.
                    reels[scatterIndex].setColor(1, 1, 1, 0);
                    reels[scatterIndex].clearActions();
                    reels[scatterIndex].addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.run(() -> onReelSettled(scatterIndex))));

                }
                // The sound plays even when the column index is out of range.
                EventBus.getInstance().playSound(0, 10);
                return true;
        }
        // Unlisted events return false and are not passed on to the superclass.
        return false;
    }

}
