/*
 * Shows the bonus wheel as a 1280x720 reward dialog. The constructor loads the layout, then
 * loadSpines builds the wheel spines on top of it, and a click on the button spine starts rotateTo
 * and a server request. When rotateTo settles, it calls onSpinWin. After the win animation plus
 * two seconds, onSpinWin opens a collect dialog. Hiding that dialog hides this screen, whose
 * onHidden resets coinCount and roundCount and sends "GoldenShowNextRound". Music volume is halved
 * while the screen is shown and set back to 1 when it is hidden.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.esotericsoftware.spine.AnimationState;

public class BonusWheelScreen extends CoinRewardDialog implements CollectHandler {
    protected SpineActor2 winEffect;
    protected SpineActor2 buttonSpine;
    protected String mainSpinePath;
    protected String buttonSpinePath;
    protected String particlePath;
    /**
     * The theme is read from the SlotGameState singleton when the instance is created, and its
     * asset manager supplies the layout and most spines.
     */
    protected ThemeData theme = SlotGameState.instance.themeData;
    /**
     * Holds the layout's "bg" group, which loadSpines re-parents onto the wheel spine's "anniu"
     * bone.
     */
    protected Group bgImage;
    protected Group layoutRoot;

    public BonusWheelScreen(final FreeModeScreen free) {
        super(1280.0F, 720.0F, true);
        // layoutRoot must be assigned before loadSpines and fillRewardLabels, because both look up
        // actors in it ("bg", "buffN", "rewardN").
        layoutRoot = AssetLoader.loadAnimation(theme.getManager(), free.themeData.layoutBonus);
        MapSpinModel bonus = (MapSpinModel) SlotGameState.instance.sessionState;

        loadSpines(free);
        setTouchable(Touchable.enabled);
        autoHide = false;
        // The button is made untouchable first, so a second click cannot start another spin or
        // send another request. The target angle is a quarter turn per round: roundCount 1 gives 0
        // and roundCount 3 gives 180.
        SlotUtils.addClickAnimation(buttonSpine, 0.8F, () -> {
            buttonSpine.setTouchable(Touchable.disabled);
            mainSpine.setAnimation("show2", true);
            rotateTo((GameState.getInstance().roundCount - 1) * 90.0F, mainSpine.findActor("anniu"));
            GameServerApi.sendDefaultThemeSpecial(new ResultDataHandler(this));
        });
        // Called after all bone attachments, so the wheel spine draws above this dialog's other
        // children.
        mainSpine.toFront();
        fillRewardLabels();
        EventBus.getInstance().playSound(1, 6);

    }

    private void fillRewardLabels(){
        // Each reward shows reelColumns[i] times lastSpinTime/multiplier, multiplied as long. For
        // example, 5 and 2000 give 10000 before short formatting. Each label is moved to 0,0
        // inside a group that takes its position (Align.center), size and rotation.
        for (int i = 0; i < MapGameData.getInstance().wheel.length; i++) {
            // Labels are looked up as "reward1" to "rewardN", one per wheel entry, so each of
            // these names must exist in the layout.
            com.badlogic.gdx.scenes.scene2d.ui.Label reward = (com.badlogic.gdx.scenes.scene2d.ui.Label) layoutRoot.findActor("reward"+(i+1));
            reward.setText(SlotUtils.formatShortNumber((long)MapGameData.getInstance().wheel[i]*
                    (long)(GameState.getInstance().lastSpinTime/GameState.getInstance().multiplier)));
            Group group = new Group();
            // The group's size is still zero here, so the centre alignment adds no offset and the
            // group's corner takes the label's old position.
            group.setPosition(reward.getX(), reward.getY(), Align.center);
            group.setSize(reward.getWidth(), reward.getHeight());
            group.setOrigin(Align.center);
            group.addActor(reward);
            reward.setPosition(0, 0);
            layoutRoot.addActor((Actor) group);
            // The rotation is copied after the origin is centred, so the group turns about its
            // middle.
            group.setRotation(reward.getRotation());
        }
    }

    private void showResultDialog() {
        // The title spine is the D variant for round 1 and the E variant for any other round;
        // show() compares against title to choose the bones that get the total.
        EventBus.getInstance().showDialog(new CollectDialog(
                GameState.getInstance().roundCount == 1?TrainBonusScene.superFreeGameDSpine:TrainBonusScene.superFreeGameESpine, BonusWheelScreen.this) {
            @Override
            public void onHidden() {
                super.onHidden();
                // The callback field, cast back to the wheel screen, is hidden as well, so closing
                // the collect dialog also closes the wheel.
                BonusWheelScreen screen = (BonusWheelScreen) callback;
                if (screen != null) {
                    screen.hide();
                }
            }

            @Override
            public void show() {
                super.show();
                EventBus.getInstance().playSound(1, 15);
                com.badlogic.gdx.scenes.scene2d.ui.Label total = AssetLoader.loadSpriteLabel(TrainBonusScene.tahomaBoldFont, themeData.getManager());
                total.setAlignment(Align.center);
                BitmapFont font = total.getStyle().font;
                font.setUseIntegerPositions(false);
                font.getData().ascent = 0;
                font.getData().capHeight = font.getData().lineHeight;
                if (title.equals(TrainBonusScene.superFreeGameDSpine)) {
                    mainSpine.attachToBoneWithOffset("textnumber4_1", total, 0, 0);
                    // Only the D title adds a coin image chosen by coinCount; for example,
                    // coinCount 3 loads "s3.png" under stationImagePath.
                    Image coinImage = AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + "s" + GameState.getInstance().coinCount+".png"
                            , themeData.getManager());
                    mainSpine.attachToBoneWithOffset("textnumber4_2", coinImage, 5, 0);
                } else {
                    mainSpine.attachToBoneWithOffset("textnumber5_1", total, 0, -3);
                }
                button = SlotUtils.convertToCenteredLabel(total);
                // The label is wrapped by convertToCenteredLabel, and the result counts up to
                // coinWin.
                button.animateTo(MapGameData.getInstance().coinWin);
                // The inherited listeners are removed, so only the handler below runs: it
                // refreshes the top-bar coins and then hides, which through onHidden also hides
                // the wheel.
                collectButton.clearListeners();
                SlotUtils.addClickAnimation(collectButton, 0.8F, ()->{
                    TopLayer.getInstance().refreshCoins();
                    hide();
                });
            }
        });
    }

    @Override
    public void hide() {
        // Input is blocked so nothing can be clicked during "out"; onHidden runs once that
        // animation's duration has passed.
        content.setTouchable(Touchable.disabled);
        mainSpine.playAnimation("out");
        addAction(Actions.delay(mainSpine.getSkeletonWidget().getAnimationDuration("out"),
                Actions.run(BonusWheelScreen.this::onHidden)));
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // These resets run after super.onHidden, before the next round is requested.
        GameState.getInstance().coinCount = 0;
        GameState.getInstance().roundCount = 0;
        EventBus.sendMessage("GoldenShowNextRound");
        MusicPlayer.setMusicVolume(1);
    }

    @Override
    public void show() {
        super.show();
        MusicPlayer.setMusicVolume(0.5F);
    }

    public void onSpinWin(){
        mainSpine.setAnimation("win", true);
        final BonusWheelScreen main = this;
        EventBus.getInstance().playSound(1, 8);
        // The result dialog opens two seconds after the "win" animation's length; starting "win"
        // also fires the listener that loadWinSpines adds, when that setup was used.
        addAction(Actions.delay(mainSpine.getSkeletonWidget().getAnimationDuration("win") + 2,
                Actions.run(() -> {
                    main.showResultDialog();
                })));
    }

    /**
     * Same main and particle spines as loadSpines, but the button comes from BonusWheel_anniu.json
     * and binds to the "anniu" slot, and two more spines go on bones "anniu4" and "anniu5". When
     * "win" starts, the listener loops anniu4's win animation and removes winEffect from its
     * parent. layoutRoot must already be loaded.
     */
    protected void loadWinSpines(FreeModeScreen free) {
        mainSpinePath ="spines/BonusWheel.json";
        buttonSpinePath = "spines/BonusWheel_anniu.json";
        particlePath = "spines/BonusWheel_lizi.json";
        setMainSpineCentered(theme.getManager(), free.themeData.path+mainSpinePath, true);

        buttonSpine = AssetLoader.loadSpineFromManager(free.themeData.path+buttonSpinePath, theme.getManager());
        winEffect = AssetLoader.loadSpineWithTheme(free.themeData.path+particlePath, free.themeData);
        final SpineActor2 anniu3 = AssetLoader.loadSpineFromManager(free.themeData.path+"spines/BonusWheel_anniu2.json", theme.getManager());
        SpineActor2 anniu4 = AssetLoader.loadSpineFromManager(free.themeData.path+"spines/BonusWheel_anniu3.json", theme.getManager());

        bgImage = (Group) layoutRoot.findActor( "bg");
        bgImage.findActor( "buff"+GameState.getInstance().coinCount).setVisible(true);
        mainSpine.attachToBoneWithOffset("anniu", bgImage, 2, 0);
        mainSpine.attachToBoneWithOffset("anniu2",winEffect, 0, -5);
        mainSpine.attachToBone("anniu4",anniu3);
        mainSpine.attachToBone("anniu5", anniu4);
        mainSpine.attachSpineToBone("anniu3",buttonSpine, "anniu");
        mainSpine.playAnimationThen("in", "show");
        buttonSpine.setAnimation("show",true);
        winEffect.playAnimationThen("in", "show");
        anniu3.playAnimationThen("in", "show");
        mainSpine.addAnimationListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void start(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("win")) {
                    anniu4.setAnimation("win", true);
                    winEffect.remove();
                }
            }
        });
        buttonSpine.setScale(1.5F);
    }

    protected void loadSpines(FreeModeScreen free) {
        mainSpinePath = "spines/BonusWheel.json";
        buttonSpinePath = "spines/BonusWheel_anniu2.json";
        particlePath = "spines/BonusWheel_lizi.json";
        setMainSpineCentered(theme.getManager(), free.themeData.path+mainSpinePath, true);

        buttonSpine = AssetLoader.loadSpineFromManager(free.themeData.path+buttonSpinePath, theme.getManager());
        winEffect = AssetLoader.loadSpineWithTheme(free.themeData.path+particlePath, free.themeData);

        bgImage = (Group) layoutRoot.findActor( "bg");
        // The "buff" actor matching coinCount must exist in bg (coinCount 2 needs "buff2") and is
        // made visible.
        bgImage.findActor( "buff"+GameState.getInstance().coinCount).setVisible(true);
        // The actor returned by the attach call is moved to z-index 0, so it draws beneath its
        // siblings.
        mainSpine.attachToBoneWithOffset("anniu", bgImage, 2, 0).setZIndex(0);
        mainSpine.attachToBone("anniu2",winEffect);
        mainSpine.attachSpineToBone("anniu3",buttonSpine, "zhong");
        mainSpine.playAnimationThen("in", "show");
        buttonSpine.setAnimation("show",true);
        winEffect.playAnimationThen("in", "show");
        buttonSpine.setScale(1.5F);
    }

    /**
     * Spins the actor by a per-frame step "speed" that rises, holds, falls to at most 4, then
     * brakes over about 180 degrees. Once the actor stops, it is nudged to targetAngle, and
     * onSpinWin fires. Any running actions are cleared first, so an earlier spin cannot interfere.
     */
    public void rotateTo(final float targetAngle, final Actor actor) {
        EventBus.getInstance().playSound(1, 7);
        actor.clearActions();
        actor.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            float elapsed = 0.0f;
            float speed = 0.1f;
            boolean braking = false;
            float deceleration = 0.0f;
            // Braking begins half a turn before the goal. For targetAngle 90, this gives 270: the
            // wheel brakes at 270 and slides about 180 degrees down to about 90.
            final float targetRotation = (targetAngle - 180 + 360) % 360;
            float diff = 0.0F;
            float correction = 0.0F;
            float settleTime = 0.0F;

            @Override
            public boolean act(float delta) {
                elapsed += delta;

                // Steps change per frame, not per second; at 60 fps, 90 frames of acceleration
                // reach a step of about 9.1.
                if (elapsed<=1.5f) {
                    speed += 0.1f; // 平滑加速到一定速度
                } else if (elapsed >= 3f && !braking && speed > 4f) {
                    speed -= 0.1f; // 逐渐减速
                } else if (elapsed >= 3f && !braking && actor.getRotation() <= targetRotation + 4 && actor.getRotation() >= targetRotation - 4) {
                    braking = true;
                    actor.setRotation(targetRotation);
                    // Constant deceleration v²/360 stops the wheel after about 180 degrees. For
                    // example, speed 4 gives about 0.0444 per frame over about 90 frames, and 4 ×
                    // 90 / 2 = 180.
                    deceleration = speed * speed / 2 / 180;
                }

                if (braking) {
                    if (speed > 0) {
                        speed -= deceleration;

                    } else {
                        speed = 0;
                        settleTime += delta;
                        if (settleTime > 0) {
                            diff = actor.getRotation() - targetAngle;
                            // After stopping, the wheel moves 0.1 per frame toward targetAngle
                            // until it is within 0.1. It then snaps to the target, calls onSpinWin
                            // and returns true, which ends the action.
                            if (diff > 0.1F || diff < -0.1F) {
                                correction = 0.0F;
                                if (diff < -0.1F) {
                                    correction = -0.1F;
                                } else if (diff > 0.1F) {
                                    correction = 0.1F;
                                }
                            } else {
                                actor.setRotation(targetAngle);
                                onSpinWin();
                                return true;
                            }
                        }
                    }
                }
                // Rotation decreases by speed each frame, so a negative correction raises it.
                // Adding 360 before the modulo keeps the result in [0, 360) for steps under 360.
                actor.setRotation((actor.getRotation() - speed - correction+360) % 360);
                return false;
            }
        });
    }

}
