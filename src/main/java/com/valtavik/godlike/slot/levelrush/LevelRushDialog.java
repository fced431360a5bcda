/*
 * Builds a popup for a level-rush activity: three level badges whose radial fill shows progress
 * toward each step, three gift spine actors, and labels for the player's level, remaining time and
 * step levels. All of these are pinned to bones of a main spine chosen by orientation. Data comes
 * from the shared LevelRushActivity instance, and each badge's fill is written back there so the
 * next dialog animates from the last value shown. show plays an intro only while the activity's
 * rewardPending flag is set; otherwise it picks looping gift animations from getLevelCount.
 * Clicks, the close button and auto-hide report analytics, and hiding opens a DoubleExpDialog.
 */
package com.valtavik.godlike.slot.levelrush;


import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.DoubleExpDialog;
import com.valtavik.godlike.slot.dialog2.SoundAssets;

public class LevelRushDialog extends CoinRewardDialog {
    private final boolean landscape;
    private final LevelRushActivity levelData;
    private final Group closeGroup;
    private final Group textGroup2;
    private final SpineActor2 giftSpine1;
    private final SpineActor2 giftSpine2;
    private final SpineActor2 giftSpine3;
    /**
     * Stays true until the close button is pressed. While true, each click on the dialog reports
     * code 1. This flag is separate from the activity's own rewardPending.
     */
    public boolean rewardPending = true;

    public LevelRushDialog(boolean landscape) {
        super("dialogs/main/LevelRush/dialogLevelRush.json");
        this.assetPath = "DialogLevelRush";
        this.landscape = landscape;
        this.levelData = LevelRushActivity.getInstance();
        this.closeGroup = (Group) this.findActor("closeGroup");
        // Landscape and portrait layouts use different text groups in the same dialog file.
        this.textGroup2 = (Group) this.findActor(landscape ? "textGroup2L" : "textGroup2H");
        this.textGroup2.setVisible(true);
        Label text7 = (Label) this.findActor("text7");
        text7.setText("REACH LEVEL " + this.levelData.getRequiredLevel() + " TO UNLOCK YOUR BONUS");
        this.setSoundNames(SoundAssets.levelRushSounds);
        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (rewardPending) {
                    EventReporter.reportPopupClick("levelRush", 2, 1);
                }

            }
        });
        EventReporter.showPopup("levelRush", 2);
        this.setMainSpine(landscape ? "dialogs/spines/LevelRush/hengban.json" : "dialogs/spines/LevelRush/shuban.json", this.findActor("spineGroup"));
        // Three separate instances of the same gift skeleton, so each one can play its own
        // animation.
        this.giftSpine1 = AssetLoader.loadSpineFromManager("dialogs/spines/LevelRush/liwuhe.json", app.gfx.loader.AssetLoader.getManager());
        this.giftSpine2 = AssetLoader.loadSpineFromManager("dialogs/spines/LevelRush/liwuhe.json", app.gfx.loader.AssetLoader.getManager());
        this.giftSpine3 = AssetLoader.loadSpineFromManager("dialogs/spines/LevelRush/liwuhe.json", app.gfx.loader.AssetLoader.getManager());
        Group textGroup3 = (Group) this.findActor("textGroup3");
        Label text1 = (Label) this.textGroup2.findActor("text1");
        Label text3 = (Label) textGroup3.findActor("text3");
        Label text4 = (Label) this.findActor("text4");
        Label text5 = (Label) this.findActor("text5");
        Label text6 = (Label) this.findActor("text6");
        Label text8 = (Label) this.findActor("text8");
        Label text9 = (Label) this.findActor("text9");
        Label text10 = (Label) this.findActor("text10");
        text1.setText(PlayerProfile.getInstance().getLevel());
        SlotUtils.setLabelTime(text3, this.levelData.getActivityTime());
        text4.setText("Lv." + this.levelData.getProgress(1));
        text5.setText("Lv." + this.levelData.getProgress(2));
        text6.setText("Lv." + this.levelData.getProgress(3));
        // A step shows REACHED once getLevelCount is above its number. Example: with a count of 2
        // only step 1 reads REACHED.
        text8.setText(this.levelData.getLevelCount() > 1 ? "REACHED" : "REACH");
        text9.setText(this.levelData.getLevelCount() > 2 ? "REACHED" : "REACH");
        text10.setText(this.levelData.getLevelCount() > 3 ? "REACHED" : "REACH");
        Actor g1 = this.createLevelBadge(text4, 1);
        Actor g2 = this.createLevelBadge(text5, 2);
        Actor g3 = this.createLevelBadge(text6, 3);
        this.mainSpine.attachToBoneWithOffset("time", textGroup3, 0.0F, -6.0F);
        this.mainSpine.attachToBone("an1", g1);
        this.mainSpine.attachToBone("an2", g2);
        this.mainSpine.attachToBone("an3", g3);
        this.mainSpine.attachToBone("he1", this.giftSpine1);
        this.mainSpine.attachToBone("he3", this.giftSpine3);
        this.mainSpine.attachToBoneWithOffset("reach", text7, 0.0F, 10.0F);
        this.giftSpine1.setRotation(-90.0F);
        this.giftSpine2.setRotation(-90.0F);
        this.giftSpine3.setRotation(-90.0F);
        // Portrait attaches the text and close groups here with fixed offsets. Landscape does it
        // in setPositions, because there the offsets depend on viewport width.
        if (landscape) {
            this.mainSpine.attachToBoneWithOffset("r1", text8, 4.0F, -4.0F);
            this.mainSpine.attachToBoneWithOffset("r2", text9, 4.0F, -4.0F);
            this.mainSpine.attachToBoneWithOffset("r3", text10, 4.0F, -4.0F);
            this.mainSpine.attachToBoneWithOffset("he2", this.giftSpine2, -4.0F, 0.0F);
        } else {
            g1.setScale(0.7F);
            g2.setScale(0.7F);
            g3.setScale(0.7F);
            this.mainSpine.attachToBoneWithOffset("cl", textGroup2, 89.0F, 0.0F);
            this.mainSpine.attachToBoneWithOffset("close", this.closeGroup, 0.0F, 0.0F);
            this.mainSpine.attachToBoneWithOffset("r1", text8, -4.0F, 2.0F);
            this.mainSpine.attachToBoneWithOffset("r2", text9, 0.0F, 2.0F);
            this.mainSpine.attachToBoneWithOffset("r3", text10, 0.0F, 2.0F);
            this.mainSpine.attachToBoneWithOffset("an1", g1, -4.0F, 0.0F);
            this.mainSpine.attachToBoneWithOffset("an2", g2, -4.0F, 0.0F);
            this.mainSpine.attachToBoneWithOffset("an3", g3, -4.0F, 0.0F);
            this.mainSpine.attachToBone("he2", this.giftSpine2);
        }

        // Pressing close stops the click listener from reporting and reports code 2 instead.
        this.updateButtons(this.closeGroup, "close-9.png", "close_dark-9.png", () -> {
            rewardPending = false;
            EventReporter.reportPopupClick("levelRush", 2, 2);
        });
        this.addAsset("dialogs/spines/LevelRush/hengban.json");
        this.addAsset("dialogs/spines/LevelRush/shuban.json");
        this.addAsset("dialogs/spines/LevelRush/liwuhe.json");
    }

    /**
     * The group takes the shade's size, and each layer is centered in it. Background, fill mask,
     * shade and label are added in that order, so later actors draw on top.
     */
    private Group createLevelBadge(Label effect, int key) {
        Group group = new Group();
        Actor background = AssetLoader.loadTexture("dialogs/main/LevelRush/dialogLevelRush/background.png");
        Actor shade = AssetLoader.loadTexture("dialogs/main/LevelRush/dialogLevelRush/shade.png");
        group.setSize(shade.getWidth(), shade.getHeight());
        background.setPosition(group.getWidth() / 2.0F, group.getHeight() / 2.0F, Align.center);
        RadialWipeImage effectMask = new RadialWipeImage(TextureLoader.loadLinearRegion("dialogs/main/LevelRush/dialogLevelRush/knob.png"));
        effectMask.setMode(0);
        float targetValue = this.computeBadgeFill(key);
        // If the fill grew since the last stored value, it animates from there with duration 1;
        // otherwise it shows the value at once from 0. Example: stored 0.4 and new 0.7 animate 0.4
        // to 0.7, while stored 0.7 and new 0.7 jump straight to 0.7. The stored value is then
        // replaced.
        switch (key) {
            case 1:
                if (targetValue > this.levelData.progressA) {
                    effectMask.animate(this.levelData.progressA, targetValue, 1.0F);
                } else {
                    effectMask.animate(0.0F, targetValue, 0.0F);
                }

                this.levelData.progressA = targetValue;
                break;
            case 2:
                if (targetValue > this.levelData.progressB) {
                    effectMask.animate(this.levelData.progressB, targetValue, 1.0F);
                } else {
                    effectMask.animate(0.0F, targetValue, 0.0F);
                }

                this.levelData.progressB = targetValue;
                break;
            case 3:
                if (targetValue > this.levelData.progressC) {
                    effectMask.animate(this.levelData.progressC, targetValue, 1.0F);
                } else {
                    effectMask.animate(0.0F, targetValue, 0.0F);
                }

                this.levelData.progressC = targetValue;
        }

        effectMask.setPosition(group.getWidth() / 2.0F, group.getHeight() / 2.0F, Align.center);
        group.addActor(background);
        group.addActor(effectMask);
        group.addActor(shade);
        group.addActor(effect);
        effect.setPosition(group.getWidth() / 2.0F, group.getHeight() / 2.0F, Align.center);
        return group;
    }

    /**
     * Steps below getLevelCount are full, and steps above it are empty. The current step fills as
     * 1 minus the levels still needed over the span since the previous mark. Example for key 2:
     * required 20, getProgress(1) 10 and level 14 give diff 6, total 10 and fill 0.4. For key 1
     * the span starts at getSpinCount.
     */
    private float computeBadgeFill(int key) {
        if (this.levelData.getLevelCount() > key) {
            return 1.0F;
        } else if (this.levelData.getLevelCount() < key) {
            return 0.0F;
        } else {
            float diff = 0.0F;
            float total = 0.0F;
            switch (key) {
                case 1:
                    diff = this.levelData.getRequiredLevel() - PlayerProfile.getInstance().getLevel();
                    total = this.levelData.getRequiredLevel() - this.levelData.getSpinCount();
                    break;
                case 2:
                    diff = this.levelData.getRequiredLevel() - PlayerProfile.getInstance().getLevel();
                    total = this.levelData.getRequiredLevel() - this.levelData.getProgress(1);
                    break;
                default:
                    diff = this.levelData.getRequiredLevel() - PlayerProfile.getInstance().getLevel();
                    total = this.levelData.getRequiredLevel() - this.levelData.getProgress(2);
            }

            return 1.0F - diff / total;
        }
    }

    @Override
    public void hide() {
        super.hide();
        this.getSoundEffect(1);
    }

    @Override
    public void hideIfAuto() {
        super.hideIfAuto();
        EventReporter.reportPopupClick("levelRush", 2, 4);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The follow-up dialog keeps this dialog's orientation.
        EventBus.getInstance().showDialog(new DoubleExpDialog(this.landscape));
    }

    @Override
    public void show() {
        super.show();
        this.getSoundEffect(0);
        // The flag is cleared before the animations run, so the intro plays only once until the
        // activity sets the flag again.
        if (this.levelData.rewardPending) {
            this.levelData.rewardPending = false;
            SlotUtils.playSpineAnimation(this.mainSpine, "in", "show", true);
            // These calls queue on track 0 with no delay: 3_1, then 3_2, then a looping 3_3.
            this.giftSpine1.getSkeletonWidget().getAnimationState().addAnimation(0, "3_1", false, 0.0F);
            this.giftSpine1.getSkeletonWidget().getAnimationState().addAnimation(0, "3_2", false, 0.0F);
            this.getSound(0);
            this.giftSpine1.getSkeletonWidget().getAnimationState().addAnimation(0, "3_3", true, 0.0F);
            this.giftSpine2.setAnimation("2_1", true);
            this.giftSpine3.setAnimation("1_1", true);
        } else {
            this.mainSpine.setAnimation("show", true);
            // Each gift loops a state from its level count. Example: count 2 plays 3_6, 2_3 and
            // 1_1. A count of 0 or any value not listed plays the _6 loop on all three gifts.
            switch (this.levelData.getLevelCount()) {
                case 0:
                default:
                    this.giftSpine1.setAnimation("3_6", true);
                    this.giftSpine2.setAnimation("2_6", true);
                    this.giftSpine3.setAnimation("1_6", true);
                    break;
                case 1:
                    this.giftSpine1.setAnimation("3_3", true);
                    this.giftSpine2.setAnimation("2_1", true);
                    this.giftSpine3.setAnimation("1_1", true);
                    break;
                case 2:
                    this.giftSpine1.setAnimation("3_6", true);
                    this.giftSpine2.setAnimation("2_3", true);
                    this.giftSpine3.setAnimation("1_1", true);
                    break;
                case 3:
                    this.giftSpine1.setAnimation("3_6", true);
                    this.giftSpine2.setAnimation("2_6", true);
                    this.giftSpine3.setAnimation("1_3", true);
            }

        }
    }

    @Override
    public void setPositions(float insetX, float bottomY, float leftX, float rightX) {
        super.setPositions(insetX, bottomY, leftX, rightX);
        if (this.landscape) {
            // Only landscape moves these groups, because the offsets track viewport width.
            // Example: width 600 gives a cl offset of 210 − 400 = −190 and a close offset of −140
            // + 400 = 260.
            this.mainSpine.attachToBoneWithOffset("cl", this.textGroup2, 210.0F - EventBus.getInstance().getViewportWidth(false) / 1.5F, -20.0F);
            this.mainSpine.attachToBoneWithOffset("close", this.closeGroup, -140.0F + EventBus.getInstance().getViewportWidth(false) / 1.5F, 0.0F);
        }

    }
}
