/*
 * Shows the wheel bonus as a full-screen overlay. The constructor adds a transparent flash image,
 * loads the wheel and pointer spines, and builds two item strips: a 5-item strip for the intro and
 * an 8-item strip for the spin. It also saves the game time scale and sets it to zero.
 * playInAnimation queues "in" and "show" and registers the listener that drives the rest. When
 * "in" completes, the pointer appears; when "show" completes, playShowAnimation runs; the first
 * completion of "show2" runs playOutAnimation. That method credits winAmount to the reel scene,
 * plays "out", and then removes the panel and restores the time scale.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.esotericsoftware.spine.AnimationState;

public class WheelSpinPanel extends Group implements Disposable {
    private WinLineGroup showLine;
    private WinLineGroup inLine;
    /**
     * Set only in buildRings, and only when BingoTheme.wheelPos is non-empty. Otherwise it stays 0
     * and addBalance receives 0.
     */
    private long winAmount;
    /**
     * The show2 animation loops and completes repeatedly, so this flag lets only the first
     * completion start playOutAnimation.
     */
    private boolean outStarted;
    private final BingoReelScene bingoLayer;
    private final Image flash;
    private final SpineActor2 wheelSpine;
    private final SpineActor2 pointerSpine;
    /**
     * Holds the time scale read before it was set to zero. playOutAnimation writes this value
     * back.
     */
    private final float winSound;

    public WheelSpinPanel(BingoReelScene parent) {
        this.bingoLayer = parent;
        this.flash = new Image(GameAssets.INSTANCE.getDefaultPatch());
        // The flash is twice the viewport size in each dimension and starts fully transparent.
        // playInAnimation fades it to 0.7 alpha, and playOutAnimation fades it back to 0.
        this.flash.setSize(EventBus.getInstance().getMainViewportWidth() * 2.0f, EventBus.getInstance().getMainViewportHeight() * 2.0f);
        this.flash.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        EventBus.getInstance().centerActor(this.flash, true, true);
        addActor(this.flash);
        this.wheelSpine = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/wheel_zhuan.json", SlotGameState.instance.themeData);
        this.wheelSpine.setPosition(EventBus.getInstance().getMainViewportWidth() / 2.0f, EventBus.getInstance().getMainViewportHeight() / 2.0f);
        addActor(this.wheelSpine);
        this.pointerSpine = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/wheel_zhizhen.json", SlotGameState.instance.themeData);
        // The pointer sits 18 units below the viewport centre and stays hidden until the wheel's
        // "in" animation completes.
        this.pointerSpine.setPosition(EventBus.getInstance().getMainViewportWidth() / 2.0f, EventBus.getInstance().getMainViewportHeight() / 2.0f - 18.0f);
        this.pointerSpine.setVisible(false);
        addActor(this.pointerSpine);
        buildRings(SlotGameState.instance.themeData);
        // Game speed is zeroed while the wheel is shown and restored after the "out" animation.
        this.winSound = SlotGame.getInstance().getTimeScale();
        SlotGame.getInstance().setTimeScale(0.0f);
    }

    public void playOutAnimation() {
        final WheelSpinPanel self = this;
        // The 2-second delay runs on the wheel spine. Because act uses the unscaled delta, the
        // delay still elapses while the time scale is zero.
        self.wheelSpine.addAction(Actions.delay(2.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                self.pointerSpine.setVisible(false);
                self.wheelSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "out", false, 0.0f);
                // The win is credited as soon as "out" is queued, not when it finishes.
                self.bingoLayer.addBalance(winAmount);
                self.wheelSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        String animName = entry.getAnimation().getName();
                        if (animName != null && animName.equals("out")) {
                            // Clearing the listeners also drops the one added in playInAnimation,
                            // so no further completions are handled once the panel has removed
                            // itself.
                            self.wheelSpine.getSkeletonWidget().getAnimationState().clearListeners();
                            self.remove();
                            SlotGame.getInstance().setTimeScale(self.winSound);
                        }
                    }
                });
                self.flash.addAction(Actions.alpha(0.0f, 0.3f));
            }
        })));
    }

    public void playShowAnimation() {
        final WheelSpinPanel self = this;
        // show2 loops; its first completion, through the listener from playInAnimation, starts the out
        // sequence.
        self.wheelSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "show2", true);
        self.showLine.playDropAnimation();
        // showLine replaces inLine on bone "aaa", with an offset of 207 instead of -77.
        self.wheelSpine.attachToBoneWithOffset("aaa", self.showLine, 0.0f, 207.0f);
        self.wheelSpine.act(0.01f);
        // After 0.8 seconds the pointer plays "zhizhen3", then "win", then loops "win2".
        self.pointerSpine.addAction(Actions.delay(0.8f, Actions.run(new Runnable() {
            @Override
            public void run() {
                self.pointerSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "zhizhen3", false);
                self.pointerSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "win", false, 0.0f);
                self.pointerSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "win2", true, 0.0f);
            }
        })));
    }

    public void playInAnimation() {
        final WheelSpinPanel self = this;
        // inLine hangs on the "aaa" bone during "in" and is removed when that animation completes.
        self.wheelSpine.attachToBoneWithOffset("aaa", self.inLine, 0.0f, -77.0f);
        self.wheelSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0f);
        self.wheelSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", false, 0.0f);
        self.wheelSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                String animName = entry.getAnimation().getName();
                if (animName != null && animName.equals("in")) {
                    self.inLine.remove();
                    self.pointerSpine.setVisible(true);
                    self.pointerSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "zhizhen1", false, 0.0f);
                    self.pointerSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "zhizhen2", true, 0.0f);
                }
                if (animName != null && animName.equals("show")) {
                    self.playShowAnimation();
                }
                if (animName != null && animName.equals("show2") && !self.outStarted) {
                    self.outStarted = true;
                    self.playOutAnimation();
                }
            }
        });
        self.wheelSpine.act(0.01f);
        self.flash.addAction(Actions.alpha(0.7f, 0.1f));
        EventBus.getInstance().playSound(1, 10);
    }

    // Advances with the unscaled delta, so the wheel keeps animating while game speed is zero.
    @Override
    public void act(float delta) {
        super.act(SlotGame.getInstance().getDeltaTime());
    }

    private void buildRings(ThemeData theme) {
        TextureAtlas.AtlasRegion[] itemRegions = new TextureAtlas.AtlasRegion[6];
        for (int i = 0; i < itemRegions.length; i++) {
            // Region i is "wheelItem/" followed by (i + 117) and ".png", so index 0 holds item 117
            // and index 5 holds item 122. The region index is the item id minus 117.
            itemRegions[i] = theme.findRegionCommonAtlas("wheelItem/" + (i + 117) + ".png");
        }
        int[] inIds = this.randomSymbols(5);
        int[] showIds = this.randomSymbols(8);
        // The show strip's amounts come from showIds, while inLine computes its own amounts from
        // inIds.
        long[] inAmounts = this.computePayouts(showIds);
        if (BingoTheme.wheelPos.length > 0) {
            int wheelIdx = BingoTheme.wheelIndex;
            // An out-of-range wheelIndex is clamped to the last entry. For example, with 3
            // wheelPos entries and a wheelIndex of 5, entry 2 is used, yet wheelIndex still
            // advances.
            if (wheelIdx >= BingoTheme.wheelPos.length || BingoTheme.wheelIndex < 0) {
                wheelIdx = BingoTheme.wheelPos.length - 1;
            }
            int targetId;
            // Suppose validIds has 10 entries. A wheelPos value of 7 gives 10 − 7 = 3, which is
            // below 5, so the target becomes validIds[6] and its jackpot entry is read at index
            // target − 118. A value of 2 gives 8, so the target is item 117 and the win is
            // validIds[1] times the total bet.
            if (BingoTheme.validIds.length - BingoTheme.wheelPos[wheelIdx] < 5) {
                targetId = BingoTheme.validIds[BingoTheme.wheelPos[wheelIdx] - 1];
                this.winAmount = BingoTheme.jackpot[targetId - 118];
            } else {
                targetId = 117;
                this.winAmount = BingoTheme.validIds[BingoTheme.wheelPos[wheelIdx] - 1] * SlotGameState.instance.getTotalBet();
            }
            // Slot 5 of the 8-item show strip receives the chosen item and its amount, overwriting
            // the random ones.
            showIds[5] = targetId;
            inAmounts[5] = this.winAmount;
            // Each panel built advances the shared index, so the next wheel uses the next wheelPos
            // entry.
            BingoTheme.wheelIndex++;
        }
        this.inLine = new WinLineGroup(5, inIds, this.computePayouts(inIds), itemRegions);
        this.showLine = new WinLineGroup(8, showIds, inAmounts, itemRegions);
    }

    private int[] randomSymbols(int count) {
        // Item 117 appears four times in the nine-entry pool, so it is drawn with probability 4/9
        // and each other item with 1/9.
        int[] validSymbols = new int[] {117, 118, 119, 120, 117, 121, 117, 122, 117};
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = validSymbols[BingoTheme.random.nextInt(validSymbols.length)];
            // If a non-117 item repeats its neighbour, it is replaced with 117. A repeated 117 is
            // redrawn once and may stay 117. As a result, only 117 can appear twice in a row.
            if (i > 0 && ids[i - 1] == ids[i]) {
                if (ids[i] == 117) {
                    ids[i] = validSymbols[BingoTheme.random.nextInt(validSymbols.length)];
                } else {
                    ids[i] = 117;
                }
            }
        }
        return ids;
    }

    private long[] computePayouts(int[] ids) {
        long[] amounts = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Only 117 items get an amount: a random entry among the first nine of validIds times
            // the total bet. For example, an entry of 5 with a total bet of 200 gives 1000. Every
            // other item keeps 0.
            if (ids[i] == 117) {
                amounts[i] = BingoTheme.validIds[BingoTheme.random.nextInt(9)] * SlotGameState.instance.getTotalBet();
            }
        }
        return amounts;
    }

    @Override
    public void dispose() {}
}
