/*
 * Drives a VIP dialog that spins a wheel and then shows follow-up buttons one after another.
 * findRootActor lazily moves the layout's "wheelGroup" into a WheelRoot and looks names up there
 * first. spinToAngle turns a group through speed-up, cruise, slow-down and stop phases while it
 * drives the pointer spine's "zhizhen" animations, and calls onSpinFinished once it lands.
 * setupButtons decides which buttons take part: the more button, the VIP room button and the VIP
 * group child for the player's level. Each chosen button is moved onto the main spine at scale 0.
 * runAfterAnimations must run after setupButtons. It pops each chosen button in turn and then runs
 * a final callback.
 */
package com.valtavik.godlike.slot.dialog.notice.vip;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class VipMoreDialog extends CoinRewardDialog {
    /**
     * Null when VIP is not active, so runAfterAnimations skips it.
     */
    Actor moreButton;

    SpineActor2 vipSpine;

    public int vipIndex;

    Actor vipGroupButton;

    /**
     * Null unless the VIP room is unlocked.
     */
    Actor vipRoomButton;

    /** The wheel layout, attached to the root bone of the inner spine. */
    public WheelRoot winStreak;

    public VipMoreDialog(String dataFile) {
        super(dataFile);
        // The coin fly starts as soon as the dialog is built.
        playCoinFly();
    }

    /**
     * The first lookup moves the layout's "wheelGroup" into the wheel root, which rides on the
     * inner spine's root bone once attachToRoot has run. Names not in the wheel fall back to the
     * dialog's content.
     */
    public Actor findRootActor(final String name) {
        // The wheel root is made on the first lookup only, so "wheelGroup" is moved out of the
        // content once and later calls reuse it.
        if (this.winStreak == null) {
            this.winStreak = new WheelRoot();
            final Actor layout = this.content.findActor("wheelGroup");
            if (layout != null) {
                this.winStreak.addActor(layout);
            }
            this.contentGroup.addActor(this.winStreak);
        }
        // The wheel is searched first, so a name found both there and in the content resolves to
        // the wheel's actor.
        final Actor actor = this.winStreak.findActor(name);
        return actor != null ? actor : this.content.findActor(name);
    }

    /** Shows the particle effect over the wheel from its start. */
    public void playParticles(final EffectActor particles) {
        this.content.addActor(particles);
        // The effect is placed at the fixed point (960, 540) in content coordinates.
        particles.setPosition(960.0f, 540.0f);
        particles.restart();
    }

    /** The win labels stay hidden until the wheel shows them. */
    public void bindLabels() {
        for (String name : new String[]{"WinText", "textReward"}) {
            final Actor label = this.content.findActor(name);
            if (label != null) {
                label.setVisible(false);
            }
        }
    }

    /** The pointer plays its "in" and then loops "show1", like the wheel itself. */
    public void startIntro() {
        if (this.vipSpine != null) {
            SlotUtils.playSpineAnimation(this.vipSpine, "in", "show1", true);
        }
    }

    public void setupButtons() {
        moreButton = content.findActor("more");

        // When VIP is inactive, the more button is taken out of the layout and its field is
        // nulled, so no animation step is queued for it.
        if (!GlobalState.vipActive) {
            moreButton.remove();
            moreButton = null;
        } else {
            mainSpine.addActor(moreButton);
            moreButton.setPosition(0, 0, Align.center);
            // Scale 0 keeps each button invisible until animateButton grows it.
            moreButton.setScale(0);
        }

        if (VipManager.getInstance().isVipRoomUnlocked()) {
            vipRoomButton = new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/vipMore.png", AssetLoader.getFallbackManager()));
            mainSpine.addActor(vipRoomButton);
            vipRoomButton.setPosition(0, 0, Align.center);
            vipRoomButton.setOrigin(Align.center);
            vipRoomButton.setScale(0);
        }

        int vipLevel = PlayerProfile.getInstance().getVipLevel();
        // The level is shifted to a zero-based index. Level 3, for example, reads slotYs[2] and
        // the third child of "vipGroup", so the level must be at least 1.
        int vipIndex = vipLevel - 1;
        // The VIP group button is used only when the entry for this level is greater than 1.
        if (GlobalState.slotYs[vipIndex] > 1) {
            Group group = (Group) content.findActor("vipGroup");
            vipGroupButton = group.getChild(vipIndex);

            if (vipGroupButton != null) {
                mainSpine.addActor(vipGroupButton);
                vipGroupButton.setScale(0);
            }
        }

    }

    private void animateButton(Actor button, Runnable listener) {
        // The button grows to full size over 0.5s, shrinks back over 0.5s, then runs the listener
        // and removes itself from its parent, so each button plays once.
        button.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut),
                Actions.scaleTo(0, 0, 0.5f, Interpolation.swingIn),
                Actions.run(() -> {
                    if (listener != null) {
                        listener.run();
                    }
                }),
                Actions.removeActor()));
    }

    /**
     * Buttons start 1.5s apart in the fixed order more, VIP room, VIP group, and a missing button
     * takes no slot. With only the VIP room and group buttons present, they start at 0s and 1.5s
     * and the update callback runs at 3.0s. The sequence runs through the content's actions.
     */
    public void runAfterAnimations(Runnable moreButtonAnimationFinish,
                                   Runnable vipRoomAnimationFinish,
                                   Runnable vipGroupAnimationFinish,
                                   Runnable updateAnimationFinish) {
        ParallelAction sequenceAction = new SequenceAction();
        if (moreButton != null) {
            sequenceAction.addAction(Actions.run(() -> animateButton(moreButton, moreButtonAnimationFinish)));
            sequenceAction.addAction(Actions.delay(1.5f));
        }
        if (vipRoomButton != null) {
            sequenceAction.addAction(Actions.run(() -> animateButton(vipRoomButton, vipRoomAnimationFinish)));
            sequenceAction.addAction(Actions.delay(1.5f));
        }
        if (vipGroupButton != null) {
            sequenceAction.addAction(Actions.run(() -> animateButton(vipGroupButton, vipGroupAnimationFinish)));
            sequenceAction.addAction(Actions.delay(1.5f));
        }
        if (updateAnimationFinish != null) {
            sequenceAction.addAction(Actions.run(updateAnimationFinish));
        }
        content.addAction(sequenceAction);
    }

    /**
     * Adds the amount by which each scale of at least 1 exceeds 1, then adds 1 back; scales below
     * 1 count for nothing. For example, (1.2, 0.8, 1.5) gives 0.2 + 0.5 + 1 = 1.7, and no
     * arguments give 1.
     */
    protected double sumExcessScale(double... scales) {
        double excessScale = 0f;
        for (double size : scales) {
            if (size >= 1) {
                excessScale += size - 1;
            }
        }
        return excessScale + 1;
    }

    public void spinToAngle(float finalAngle, Group self) { // 最后角度
        // The pointer plays "zhizhen1" once, then "zhizhen2" loops while the wheel turns.
        vipSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "zhizhen1", false, 0);
        vipSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "zhizhen2", true, 0);

        getSound(7);

        self.clearActions();
        self.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            float delta1 = 1.5f; // 加速时长
            float delta2 = 3f; // 减速时间
            float slowSpeed = 4f;
            float detaSpeedUp = 0.1f; // 加速度
            float detaSpeedDown = 0.1f;
            float stopFinalAngle = 180;

            float sumDeltaTime = 0; // 总共转的时间
            float spinSpeed = 0.1f; // 当前速度
            boolean isMinus = false;
            boolean isPlayingStop = false;
            float finalStop = 0f; // 到终点后的加速度

            // This is the angle where braking starts, half a turn before the target. A finalAngle
            // of 90 gives (90 - 180 + 360) % 360 = 270.
            float resetFinalAngle = (finalAngle - stopFinalAngle + 360f) % 360f;
            float correctRad = 0; // 误差修正
            float totalDeltaTime = 0;

            @Override
            public boolean act(float delta) {
                sumDeltaTime += delta; // 累计时间
                // Speeds and steps count per frame, not per second. The speed grows by 0.1 each
                // frame for the first 1.5s, stays constant until 3s, then drops by 0.1 per frame
                // until it reaches slowSpeed.
                if (sumDeltaTime <= delta1) { // 加速阶段
                    spinSpeed += detaSpeedUp;
                } else if (sumDeltaTime >= delta2) {
                    if (!isMinus) {
                        if (spinSpeed > slowSpeed) { // 匀减速时
                            spinSpeed -= detaSpeedDown; // 减速阶段
                        } else {
                            // Once the speed is at or below 4, the wheel keeps turning until it
                            // comes within ±4 degrees of the braking angle. That window is as wide
                            // as one frame's step, so the wheel cannot skip past it.
                            if (self.getRotation() <= resetFinalAngle + slowSpeed
                                    && self.getRotation() >= resetFinalAngle - slowSpeed) { // 到终点
                                isMinus = true;
                                self.setRotation(resetFinalAngle);
                                // The rate is chosen so that a uniform slow-down from the current
                                // speed covers about 180 degrees. At speed 4 it is 16 / 2 / 180 ≈
                                // 0.044 per frame, which stops the wheel in about 90 frames after
                                // turning about 4 × 90 / 2 = 180 degrees. That lands near
                                // finalAngle.
                                finalStop = spinSpeed * spinSpeed / 2 / stopFinalAngle;
                            }
                        }
                    }
                }

                if (isMinus) { // 减速
                    if (!isPlayingStop) {
                        // The flag makes the stop animation be queued once only, behind the
                        // looping pointer animation.
                        vipSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "zhizhen3", false, 0);
                        isPlayingStop = true;
                    }
                    if (spinSpeed > 0f) {
                        spinSpeed = spinSpeed - finalStop;
                    } else {
                        // After the wheel stops, a step of 0.1 degrees per frame moves the
                        // rotation toward finalAngle. The wheel snaps to finalAngle once it is
                        // within 0.1, and only then does the action end.
                        spinSpeed = 0;
                        totalDeltaTime += delta;
                        if (totalDeltaTime > 0) {
                            float diff = (self.getRotation() - finalAngle);
                            if (diff <= 0.1f && diff >= -0.1f) {
                                self.setRotation(finalAngle);
                                onSpinFinished();
                                return true;
                            } else if (diff < -0.1f) {
                                correctRad = -0.1f;
                            } else if (diff > 0.1f) {
                                correctRad = 0.1f;
                            }
                        }
                    }
                }
                // Rotation goes down each frame. Adding 360 before the modulo keeps the result
                // within 0 to 360 for steps under one turn.
                self.setRotation((self.getRotation() - spinSpeed
                        - correctRad + 360f) % 360f);
                return false;
            }
        });
    }

    public void onSpinFinished() {
        throw null;
    }

    /** The group the wheel layout hangs in. */
    public static class WheelRoot extends Group {
        /** Puts the selection frame on the pointer, at the pointer's origin. */
        public void setMainSpine(final SpineActor2 indicator, final SpineActor selected) {
            // The frame keeps its own position, which is now measured from the indicator.
            indicator.addActor(selected);
        }

        /** Puts the spine into the given part of the wheel. */
        public void addActor(final Group part, final SpineActor spine) {
            part.addActor(spine);
        }
    }
}
