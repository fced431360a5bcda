/*
 * Shows a pick-one-of-three reward panel. Three heart images and three number images are attached
 * to slots of a frame Spine animation, and a second Spine animation sits over the middle heart.
 * showDefault scales and fades the panel in, then enables touch once that ends. The first heart
 * click reveals pickedIndex under that heart and two other candidates under the rest, greys the
 * other hearts, plays an effect and hides the panel 0.6 s later. The candidate set depends on how
 * many bonus records SlotGameState holds, and bonusPicked makes every later click do nothing.
 */
package com.valtavik.godlike.slot.bonus9;

import ui.asset.panel.AssetPanel;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.state.touch.ScaleTouchListener;
import com.esotericsoftware.spine.AnimationState;

public class BonusRewardDialog extends AssetPanel {
    /**
     * This is the value revealed under whichever heart is clicked, set once from the constructor
     * argument.
     */
    protected int pickedIndex;
    /**
     * -1 marks a side value as not chosen yet; chooseIndices fills a side only while it is still
     * -1.
     */
    private int leftBonusIndex = -1;
    private int rightBonusIndex = -1;
    /**
     * These are the values offered across the hearts; those not equal to pickedIndex fill the two
     * side slots.
     */
    private int[] candidateIndices;

    private final SpineActor2 frameSpine;
    private final SpineActor bonusSpine;
    private final Image[] numberLabels;
    private final Image[] heartButtons;

    private boolean bonusPicked;

    public BonusRewardDialog(int position) {
        super(1080f, 1920f,  GameAssets.INSTANCE.getDefaultPatch(), SlotGameState.instance.themeData.getManager(),
                "themes/39cupid/dialogBonusReward.json", true);

        pickedIndex = position;
        bonusSpine = AssetLoader.loadSkeletonDataWithThemeFromPath("themes/39cupid/spines/bonus_3_2.json",
                "themes/39cupid/spines/bonus_3_1.atlas",
                SlotGameState.instance.themeData);
        // When the intro named in finishes, this animation switches to looping show.
        bonusSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("in"))
                    bonusSpine.setAnimation("show", true);
            }
        });

        frameSpine = AssetLoader.loadSpineWithTheme("themes/39cupid/spines/bonus_3_1.json",
                SlotGameState.instance.themeData);
        addAsset("themes/39cupid/spines/bonus_3_1.json");
        // When the frame's intro ends, its looping show is queued and only then does the bonus
        // animation start its own intro, so the two play in sequence.
        frameSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("in")) {
                    frameSpine.queueAnimation("show", "bonus_3_2", true);
                    bonusSpine.setAnimation("in", false);
                }
            }
        });
        addAsset("themes/39cupid/spines/bonus_3_1.json");
        // The frame animation takes the place of the spineBg actor in the loaded layout.
        SlotUtils.replaceActorWith(frameSpine, content.findActor("spineBg"));
        heartButtons = new Image[3];
        numberLabels = new Image[3];
        // Heart i + 1 goes on slot anniu(i + 1) and number n(i + 1) on slot textnumber(i + 1), so
        // both move with the frame; each heart is made touchable.
        for (int i = 0; i < heartButtons.length; i++) {
            heartButtons[i] = (Image) content.findActor("heart" + String.valueOf(i + 1));
            frameSpine.attachActor("anniu" + String.valueOf(i + 1), heartButtons[i]);
            heartButtons[i].setTouchable(Touchable.enabled);

            numberLabels[i] = (Image) content.findActor("n"+String.valueOf(i + 1));
            frameSpine.attachActor("textnumber" + String.valueOf(i + 1), numberLabels[i]);
        }
        // The bonus animation sits on the middle heart's parent, 8 units lower.
        bonusSpine.setPosition(heartButtons[1].getParent().getX(), heartButtons[1].getParent().getY() - 8f);
        frameSpine.addActor(bonusSpine);
        int levelCount = SlotGameState.instance.bonusRecords.size;
        // Six or seven records offer {1, 2, 3}; eight or more offer {2, 3, 4}.
        if (levelCount == 6 || levelCount == 7) {
            candidateIndices = new int[]{1, 2, 3};
        } else if (levelCount >= 8) {
            candidateIndices = new int[]{2, 3, 4};
        }
        // Any other count falls back to the default set.
        if (candidateIndices == null)
            candidateIndices = new int[]{2, 3, 4};

        // Each heart passes its own index, and after the first pick the listeners return at once.
        heartButtons[0].addListener(new ScaleTouchListener(0.9f, 1f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (bonusPicked)
                    return;
                onHeartClicked(0);
            }
        });
        heartButtons[1].addListener(new ScaleTouchListener(0.9f, 1f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (bonusPicked)
                    return;
                onHeartClicked(1);
            }
        });
        heartButtons[2].addListener(new ScaleTouchListener(0.9f, 1f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (bonusPicked)
                    return;
                onHeartClicked(2);
            }
        });

        // The centre origin makes the scale-in in showDefault grow from the middle.
        content.setOrigin(Align.center);
    }

    @Override
    public void showDefault() {
        frameSpine.queueAnimation("in", "bonus_3_2", false);
        // The panel starts at 0.528 scale and fully transparent. It reaches full size in 0.5 s
        // with a swing-out, and its fade ends after 0.1 s. Touch is enabled only at 0.5 s, so no
        // heart can be picked mid-animation.
        content.setScale(0.528f, 0.528f);
        content.setColor(1, 1, 1, 0);
        content.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut));
        content.addAction(Actions.alpha(1f, 0.1f));
        addAction(Actions.delay(0.5f, Actions.run(() -> enableTouch())));
        remapGrid(true);
    }

    public void onHeartClicked(int index) {
        TextureRegionDrawable greyDrawable;
        SpineActor effectSpine;
        // The side values must be chosen before any sprite name is built from them.
        chooseIndices();
        EventBus.getInstance().playSound(1, 4);
        // One grey drawable is shared by both unpicked hearts.
        greyDrawable = new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/", "bonusGrey",
                "themes/39cupid/bonusReward.plist", SlotGameState.instance.themeData.getManager()));
        addAsset("themes/39cupid/bonusReward.plist");
        effectSpine = AssetLoader.loadSkeletonWrapper("themes/39cupid/spines/bonus_3_1_texiao.json",
                SlotGameState.instance.themeData.getManager());
        addAsset("themes/39cupid/spines/bonus_3_1_texiao.json");
        effectSpine.setAnimation("bonus_3_1_texiao", false);
        frameSpine.addActor(effectSpine);
        // The clicked slot shows the a sprite of pickedIndex and gets the effect. The other two
        // slots, from left to right, show the b sprites of leftBonusIndex and then
        // rightBonusIndex. With picked 3, left 2 and right 4, a click on heart 1 makes the numbers
        // read b2, a3, b4.
        switch (index) {
            case 0:
                numberLabels[index].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(pickedIndex, false), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));

                effectSpine.setPosition(
                        numberLabels[index].getParent().getX(),
                        numberLabels[index].getParent().getY());

                numberLabels[1].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(leftBonusIndex, true), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));

                numberLabels[2].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(rightBonusIndex, true), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));
                heartButtons[1].setDrawable(greyDrawable);
                heartButtons[2].setDrawable(greyDrawable);
                break;
            case 1:
                numberLabels[index].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(pickedIndex, false), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));

                effectSpine.setPosition(
                        numberLabels[index].getParent().getX(),
                        numberLabels[index].getParent().getY());

                numberLabels[0].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(leftBonusIndex, true), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));

                numberLabels[2].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(rightBonusIndex, true), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));
                heartButtons[0].setDrawable(greyDrawable);
                heartButtons[2].setDrawable(greyDrawable);
                break;
            case 2:
                numberLabels[index].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(pickedIndex, false), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));

                effectSpine.setPosition(
                        numberLabels[index].getParent().getX(),
                        numberLabels[index].getParent().getY());

                numberLabels[0].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(leftBonusIndex, true), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));

                numberLabels[1].setDrawable(new TextureRegionDrawable(AssetLoader.findRegion("themes/39cupid/ccs/",
                        getSpriteName(rightBonusIndex, true), "themes/39cupid/bonusReward.plist",
                        SlotGameState.instance.themeData.getManager())));
                heartButtons[0].setDrawable(greyDrawable);
                heartButtons[1].setDrawable(greyDrawable);
                break;
        }
        // The frame skin switches to bonus_3_1 after the labels are set, and the panel hides
        // itself 0.6 s later.
        frameSpine.getSkeletonWidget().getSkeleton().setSkin("bonus_3_1");
        addAction(Actions.delay(0.6f, Actions.run(this::hide)));
        // Marks the pick, so the click listeners ignore later touches.
        bonusPicked = true;
    }

    /**
     * Picks the two candidates other than the chosen one and randomly swaps them.
     */
    public void chooseIndices() {
        // Math.random() * 10 + 1 truncates to 1..10, and the five odd values swap the pair, so
        // each order comes up half the time.
        int shuffleBase = (int) (Math.random() * 10 + 1);
        int k = 0;
        // The loop skips pickedIndex; the first other candidate goes left and the next goes right.
        // With {2, 3, 4} and picked 3, left is 2 and right is 4. If pickedIndex is absent, the
        // break stops the loop at the third value. Sides already set are kept, so a second call
        // only reruns the swap.
        for (int i = 0; i < candidateIndices.length; i++) {
            if (candidateIndices[i] == pickedIndex){
                continue;
            }
            if (leftBonusIndex == -1)
                leftBonusIndex = candidateIndices[i];
            else if (rightBonusIndex == -1)
                rightBonusIndex = candidateIndices[i];
            else break;
        }
        // With shuffleBase 7 the pair becomes left 4, right 2.
        if (shuffleBase % 2 != 0){
            k = leftBonusIndex;
            leftBonusIndex = rightBonusIndex ;
            rightBonusIndex = k;
        }
    }

    private String getSpriteName(int index, boolean number) {
        // Prefix a marks the picked value and b the others, so index 3 gives a3 or b3.
        return (number ? "b" : "a") + index;
    }
}
