/*
 * Shows a two-part bonus wheel whose stop positions come from the WheelConfig held in
 * SlotGameState.instance.sessionState. show() plays the intro spines, and when the top spine
 * finishes it pops in the tip image and enables touch. One tap on content starts spinToTarget,
 * which turns wheelBottomImage to wildPos and wheelGroup to its free position. Each finished
 * rotation reports to tryRetrigger, whose two flags wait for both parts in either order. When both
 * flags are set, hide() plays the exit spines after a delay, and onHidden() opens the small-wheel
 * dialog.
 */
package com.valtavik.godlike.slot.bonus.wheel;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import ui.asset.panel.AssetPanel;

public class WheelBonusView extends AssetPanel {
    private SpineActor2 wheelTopSpine;
    private SpineActor2 wheelSpine;
    private SpineActor2 freeSpinSpine;
    private Image reelItemImage;
    private Image wheelTopImage;
    private Image wheelTipImage;
    private Group wheelGroup;
    private Image wheelBottomImage;

    /**
     * Stop positions are in steps of 45 degrees and are copied once from WheelConfig in the
     * constructor. A freePos of 7 selects the two-stage spin of wheelGroup: first to freePos, then
     * to freePos2.
     */
    private int wildPos = -1;
    private int freePos2 = -1;
    private int freePos = -1;
    /**
     * freeSpinTriggered lets the free-spin stage run only once. spinFinished is set when
     * wheelGroup stops for the last time, and wheelStopped is set when wheelBottomImage stops.
     */
    boolean freeSpinTriggered = false;
    boolean spinFinished;
    boolean wheelStopped;

    public WheelBonusView() {
        super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), false, SlotGameState.instance.themeData.getManager());
        this.autoHide = false;
        // The cast requires the session state to be a WheelConfig; any other type throws
        // ClassCastException before the wheel is built.
        WheelConfig wheelConfig = (WheelConfig) SlotGameState.instance.sessionState;
        this.freePos2 = wheelConfig.getFreePos2();
        this.wildPos = wheelConfig.getWildPos();
        this.freePos = wheelConfig.getFreePos();
        this.buildWheel();
    }

    /**
     * Only the clockwise rotation calls this, after wheelBottomImage has settled exactly on its
     * angle.
     */
    private void onSpinEnd() {
        tryRetrigger(0);
    }

    private void buildWheel() {
        this.wheelBottomImage = AssetLoader.loadTextureFromManager("themes/57dragon/ima/wheelBottom.png", SlotGameState.instance.themeData.getManager());
        this.wheelTopImage = AssetLoader.loadTextureFromManager("themes/57dragon/ima/wheelTop.png", SlotGameState.instance.themeData.getManager());
        this.wheelTipImage = AssetLoader.loadTextureFromManager("themes/57dragon/ima/wheelTip.png", SlotGameState.instance.themeData.getManager());
        this.reelItemImage = AssetLoader.loadTextureFromManager("themes/57dragon/ima/wheelItemReel4.png", SlotGameState.instance.themeData.getManager());

        // wheelBottomImage and wheelGroup are both centred in content and scaled 2x about their
        // own centres, so they overlap. The tip hangs with its top edge at y 150.
        this.wheelBottomImage.setPosition(this.content.getWidth() / 2, this.content.getHeight() / 2, Align.center);
        this.wheelTipImage.setPosition(this.content.getWidth() / 2, 150, Align.top);
        this.wheelBottomImage.setOrigin(Align.center);
        this.wheelTopImage.setOrigin(Align.center);
        this.wheelTipImage.setOrigin(Align.center);
        this.wheelBottomImage.setScale(2f);
        // The tip starts at scale 0 and is invisible until show() scales it to 1 after the top
        // intro spine completes.
        this.wheelTipImage.setScale(0);

        this.wheelGroup = new Group();
        this.wheelGroup.setSize(this.wheelTopImage.getWidth(), this.wheelTopImage.getHeight());
        this.wheelGroup.setOrigin(Align.center);
        this.wheelGroup.setScale(2f);
        this.wheelGroup.setPosition(this.content.getWidth() / 2, this.content.getHeight() / 2, Align.center);

        this.wheelTopImage.setPosition(this.wheelGroup.getWidth() / 2, this.wheelGroup.getHeight() / 2, Align.center);
        // Because the item image is a child of wheelGroup, it turns with the group. Its top-right
        // corner sits 11 units right of and above the group centre. It stays transparent until
        // playFreeSpinTrigger sets its alpha to 1.
        this.reelItemImage.setPosition(this.wheelGroup.getWidth() / 2 + 11, this.wheelGroup.getHeight() / 2 + 11, Align.topRight);
        this.reelItemImage.getColor().a = 0f;


        this.wheelGroup.addActor(this.wheelTopImage);
        this.wheelGroup.addActor(this.reelItemImage);

        // The tap handler runs later, after wheelSpine and wheelTopSpine have been loaded below.
        // Disabling touch on content stops a second tap from starting another spin.
        SlotUtils.addScaledClickAnimation(content, 1f, 1f, () -> {
            content.setTouchable(Touchable.disabled);
            wheelTipImage.remove();
            spinToTarget();
            wheelSpine.playAnimation("show");
            wheelTopSpine.playAnimation("show");
        });


        this.wheelTopSpine = AssetLoader.loadSpineFromManager("themes/57dragon/spines/wheel/wheelTop.json", SlotGameState.instance.themeData.getManager());

        this.wheelSpine = AssetLoader.loadSpineFromManager("themes/57dragon/spines/wheel/wheel.json", SlotGameState.instance.themeData.getManager());
        // The two wheel parts are handed to wheelSpine through its bones and are never added to
        // content directly, unlike the spines and the tip.
        this.wheelSpine.attachToBone("da_2", this.wheelBottomImage);
        this.wheelSpine.attachToBone("xiao_1", this.wheelGroup);

        this.wheelSpine.setPosition(this.content.getWidth() / 2, this.content.getHeight()/ 2, Align.center);
        this.wheelTopSpine.setPosition(this.content.getWidth() / 2, this.content.getHeight()/ 2, Align.center);

        // This spine loads through the panel's assetManager rather than the theme manager. It
        // stays off stage until playFreeSpinTrigger adds it.
        this.freeSpinSpine = AssetLoader.loadSpineWithPath("themes/57dragon/spines/freespin_tc_small2.json",
                "themes/57dragon/spines/freespin_tc_big.atlas", assetManager);
        this.freeSpinSpine.setPosition(this.content.getWidth() / 2, this.content.getHeight() / 2 + 50, Align.center);

        this.content.addActor((Actor) this.wheelSpine);
        this.content.addActor((Actor) this.wheelTopSpine);
        this.content.addActor(this.wheelTipImage);
    }

    /**
     * Runs each time the counter-clockwise rotation of wheelGroup settles. On the first stop with
     * freePos 7, it shows the free-spin spine, and when that animation completes it spins
     * wheelGroup again to freePos2. That second stop comes back here with freeSpinTriggered
     * already true and goes to tryRetrigger(1). With any other freePos, the first stop goes
     * straight to tryRetrigger(1).
     */
    private void playFreeSpinTrigger() {
        if (freePos == 7 && !freeSpinTriggered) {
            freeSpinTriggered = true;
            content.addActor((Actor) freeSpinSpine);
            freeSpinSpine.playAnimation("show");
            freeSpinSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    // Clearing the listeners makes this callback fire once, so the second rotation
                    // and the music start only once.
                    freeSpinSpine.getSkeletonWidget().getAnimationState().clearListeners();
                    rotateCounterClockwise(freePos2 * 45, wheelGroup);
                    EventBus.getInstance().playMusicLooped(1, 2, false);
                }
            });

            reelItemImage.getColor().a = 1f;

            MusicPlayer.stop();
            EventBus.getInstance().playSound(1, 8);
        } else {
            tryRetrigger(1);
        }

    }

    /**
     * Both rotations start in the same frame and run independently. Angles are position times 45,
     * so wildPos 3 brings the bottom image to 135 degrees.
     */
    private void spinToTarget() {
        this.rotateClockwise(this.wildPos * 45, this.wheelBottomImage);

        if (this.freePos == 7) {
            rotateCounterClockwise(this.freePos * 45, this.wheelGroup);
        } else {
            rotateCounterClockwise(this.freePos2 * 45, this.wheelGroup);
        }

        EventBus.getInstance().playMusicLooped(1, 2, false);
    }

    @Override
    public void hide() {
        // The 1.5 second delay gives the retrigger animations started by tryRetrigger time to
        // play. onHidden runs only when wheelSpine's out animation completes.
        addAction(Actions.delay(1.5f,
           Actions.run(new Runnable() {
                @Override
                public void run() {
                    remapGrid(false);
                    wheelSpine.playAnimation("out");
                    wheelTopSpine.playAnimation("out");
                    wheelSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            super.complete(entry);
                            wheelSpine.getSkeletonWidget().getAnimationState().clearListeners();
                            onHidden();
                        }
                    });
                }
            })
        ));
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // onCreate is skipped while the main layer still has a dialog open; the small-wheel dialog
        // is shown in both cases.
        if (EventBus.getInstance().getMainLayer().dialogCount() <= 0) {
            EventBus.getInstance().onCreate();
        }
        ((SlotScreen) EventBus.getInstance()).showDialog(((FreeSpinTheme) AssetMap.getInstance()).createSmallWheel());
    }

    @Override
    public void show() {
        EventBus.getInstance().onRelease();
        this.applyFade(true, 0.2f, 0.8f);
        this.wheelSpine.playAnimationThen("in", "idle");
        this.wheelTopSpine.playAnimation("in");
        // Touch stays off until this intro completes; the listener then scales in the tip,
        // switches to idle and calls enableTouch.
        this.wheelTopSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

                wheelTipImage.addAction(Actions.sequence(
                        Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut)
                ));
                wheelTopSpine.getSkeletonWidget().getAnimationState().clearListeners();
                wheelTopSpine.playAnimation("idle");
                enableTouch();
            }
        });

        MusicPlayer.stop();
    }

    // 0: 大转盘停止，1: 小转盘停止；两者都停止后播放 retrigger 并关闭
    private void tryRetrigger(int type) {
        if (type == 1) {
            spinFinished = true;
        }
        if (type == 0) {
            wheelStopped = true;
        }
        // Whichever stop arrives second completes the pair and triggers the retrigger animations,
        // the sound and hide().
        if (wheelStopped && spinFinished) {
            this.wheelSpine.playAnimation("retrigger");
            this.wheelTopSpine.playAnimation("retrigger");

            EventBus.getInstance().playSound(1, 8);
            hide();
        }
    }

    // 向本地坐标系的逆时针方向旋转
    public void rotateCounterClockwise(float angle, Actor actor) {
        actor.clearActions();
        actor.addAction(new Action() {
            float elapsed = 0f;
            float speed = 0.1f;
            boolean stopping = false;
            float decel = 0f;
            // The slow-down starts 180 degrees before angle. For example, angle 135 gives target
            // 315, and the deceleration then carries the wheel the remaining half turn.
            final float target = (angle - 180 + 360) % 360;
            float diff = 0;
            float offset = 0;
            float settleTime = 0;

            @Override
            public boolean act(float delta) {
                // Speed is in degrees per frame and is not scaled by delta. It gains 0.05 each
                // frame for 3 seconds and holds until 4.5 seconds. After that it drops 0.1 per
                // frame while above 4, then cruises until -rotation comes within 4 degrees of
                // target.
                elapsed += delta;

                if (elapsed <= 3) {
                    speed += 0.05f;
                } else if (elapsed >= 4.5f && !stopping) {
                    if (speed > 4f) {
                        speed -= 0.1f;
                    } else if (-actor.getRotation() <= target + 4f && (-actor.getRotation() >= target - 4f)) {
                        stopping = true;
                        actor.setRotation(-target);
                        // Decreasing speed by speed²/360 each frame covers about speed²/(2·decel)
                        // = 180 degrees before stopping. For example, speed 4 gives decel about
                        // 0.044, which means about 90 frames averaging 2 degrees.
                        decel = speed * speed / 2 / 180;
                    }
                }

                if (stopping) {
                    if (speed > 0) {
                        speed -= decel;
                    } else {
                        speed = 0;
                        settleTime += delta;
                        if (settleTime > 0) {
                            diff = -actor.getRotation() - angle;
                            if (diff <= 0.1f && diff >= -0.1f) {
                                actor.setRotation(-angle);
                                playFreeSpinTrigger();
                                return true;
                            } else if (diff < -0.1f) {
                                offset = -0.1f;
                            } else if (diff > 0.1f) {
                                offset = 0.1f;
                            }
                        }
                    }
                }
                // 逆时针方向旋转：使用 -speed
                actor.setRotation(-(-actor.getRotation() - speed - offset + 360) % 360);
                return false;
            }
        });
    }


    // 向本地坐标系的顺时针方向旋转
    public void rotateClockwise(float angle, Actor actor) {
        actor.clearActions();
        actor.addAction(new Action() {
            float elapsed = 0f;
            float speed = 0.1f;
            boolean stopping = false;
            float decel = 0f;
            // Uses the same timing and stop scheme as rotateCounterClockwise, but on the actor's
            // rotation itself. The stop reports to onSpinEnd.
            final float target = (angle - 180 + 360) % 360;
            float diff = 0;
            float offset = 0;
            float settleTime = 0;

            @Override
            public boolean act(float delta) {
                elapsed += delta;

                if (elapsed <= 3) {
                    speed += 0.05f;
                } else if (elapsed >= 4.5f && !stopping) {
                    if (speed > 4f) {
                        speed -= 0.1f;
                    } else if (actor.getRotation() <= target + 4f && (actor.getRotation() >= target - 4f)) {
                        stopping = true;
                        actor.setRotation(target);
                        decel = speed * speed / 2 / 180;
                    }
                }

                if (stopping) {
                    if (speed > 0) {
                        speed -= decel;
                    } else {
                        speed = 0;
                        settleTime += delta;
                        if (settleTime > 0) {
                            diff = actor.getRotation() - angle;
                            if (diff <= 0.1f && diff >= -0.1f) {
                                actor.setRotation(angle);
                                onSpinEnd();
                                return true;
                            } else if (diff < -0.1f) {
                                offset = -0.1f;
                            } else if (diff > 0.1f) {
                                offset = 0.1f;
                            }
                        }
                    }
                }
                // Keeps the rotation in [0, 360) while lowering it by speed plus offset each
                // frame.
                actor.setRotation((actor.getRotation() - speed - offset + 360) % 360);
                return false;
            }
        });

    }
}
