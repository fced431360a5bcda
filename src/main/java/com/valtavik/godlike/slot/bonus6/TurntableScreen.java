/*
 * Full-screen turntable overlay for the bonus, built from a dimmed backdrop, a wheel spine
 * attached to a light spine, and a spin button. A press on the button disables it, starts the
 * wheel turning toward the position held in SpinData and requests the spin result from the server.
 * The wheel keeps turning until the response sets resultReceived, then eases onto the target and
 * plays the win animation. After the exit animations it posts messages that remove the overlay and
 * show either the retrigger screen or the free-spin start screen.
 */
package com.valtavik.godlike.slot.bonus6;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.esotericsoftware.spine.AnimationState;
import com.qs.utils.json.PythonDict;

public class TurntableScreen extends ActorWrapper {

    private final SpineActor2 spinSpine;

    private final SpineActor2 winSpine;

    private final SpineActor2 lightSpine;

    private final SpineActor2 wheelSpine;

    private final float lightBaseY;

    private final Image dimmer;

    private final Actor spinButton;

    /**
     * Cast at construction, so the game state's session must already be a SpinData when this
     * screen is built.
     */
    private final SpinData spinData = (SpinData) SlotGameState.instance.sessionState;

    /**
     * Written by the click handler and the network callback and read by the wheel action; the
     * wheel cannot start braking while it is false.
     */
    private boolean resultReceived;

    public TurntableScreen(ThemeData data) {
        super(AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getFallbackManager(), "themes/58aladdin/turntableLayer.json"));

        spinSpine = AssetLoader.loadSpineWithTheme("themes/58aladdin/spines/spin.json", data);
        spinSpine.setPosition(gameDataTable.getWidth() / 2, gameDataTable.getHeight() / 2);
        gameDataTable.addActor(spinSpine);

        winSpine = AssetLoader.loadSpineWithTheme("themes/58aladdin/spines/win_tx.json", data);
        winSpine.setPosition(gameDataTable.getWidth() / 2, gameDataTable.getHeight() / 2);
        winSpine.setVisible(false);
        gameDataTable.addActor(winSpine);

        lightSpine = AssetLoader.loadSpineWithTheme("themes/58aladdin/spines/zhuanpan_light.json", data);
        SlotUtils.copySpineTransform(lightSpine, gameDataTable.findActor("turntable"));

        wheelSpine = AssetLoader.loadSpineWithTheme("themes/58aladdin/spines/zhuanpan.json", data);
        lightSpine.attachToBone("zhuanpan", wheelSpine);

        // Captured after the light spine is positioned, so resetWheel can undo the exit move made
        // in playWinAnimation.
        this.lightBaseY = lightSpine.getY();

        dimmer = AssetLoader.loadTexture("images/img_square.png");
        dimmer.setColor(Color.BLACK);
        dimmer.getColor().a = 0.8f;
        // Inserted at index 0, so the 80%-opaque black layer draws behind every other child.
        gameDataTable.addActorAt(0, dimmer);

        spinButton = gameDataTable.findActor("button");
        spinButton.setTouchable(Touchable.disabled);

        SlotUtils.addClickAnimation(spinButton, 0.9f, () -> {
            spinButton.setTouchable(Touchable.disabled);
            lightSpine.setAnimation("play", true);
            // Positions are sixteenths of a turn: pos 4 gives a target of 4 * 360 / 16 = 90
            // degrees.
            spinWheel(spinData.getPos() * 360f / 16f, wheelSpine);
            resultReceived = false;
            // 发送服务器请求
            fetchSpinResult();

            EventBus.getInstance().playSound(1, 11);
        });

        resetWheel();
    }

    private void fetchSpinResult() {
        GameServerApi.sendDefaultThemeSpecial(new DefaultResponseListener() {
            @Override
            public void onSuccess(String tag, PythonDict dict) {
                // 服务器请求成功
                resultReceived = true;

                if (dict.containsKey("freecount")) {
                    SlotGameState.instance.freeCount = dict.getInteger("freecount",
                            0);
                }

                if (dict.containsKey("freeall")) {
                    SlotGameState.instance.winStreak = dict.getInteger("freeall",
                            0);
                }

                spinData.setWheelIndex(dict.getInteger("FreeBuff"));

                // 如果有重触发，保存重触发次数
                if (dict.containsKey("retriggercount")) {
                    spinData.setRetriggerCount(dict.getInteger("retriggercount"));
                }
            }

            @Override
            public void onError(String tag, int code, String message, ServerError error) {
                super.onError(tag, code, message, error);
                // Re-sends the same request after the base error handling; until a request
                // succeeds, the wheel keeps turning at constant speed.
                fetchSpinResult();
            }
        });
    }

    private void playWinAnimation() {
        wheelSpine.playAnimation("win");
        winSpine.setVisible(true);
        winSpine.setAnimation("win", false);
        winSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

                winSpine.setVisible(false);
                // Clearing the listeners makes this completion handler run once per win animation.
                winSpine.getSkeletonWidget().getAnimationState().clearListeners();
                lightSpine.setAnimation("out", false);
                // A 50-unit dip and then a 1400-unit rise slide the light out upward; resetWheel
                // restores its Y.
                lightSpine.addAction(Actions.sequence(
                        Actions.moveBy(0, -50, 0.2f, Interpolation.fastSlow),
                        Actions.moveBy(0, 1400, 0.4f, Interpolation.slowFast)));
                spinSpine.setAnimation("out", false);

                // Both messages wait for the length of the spin spine's exit animation.
                float duration = spinSpine.getSkeletonWidget().getAnimationDuration("out");

                if (spinData.isRetrigger()) {
                    EventBus.sendMessageTimed(duration, "removeTurntable");
                    EventBus.sendMessageTimed(duration, "showReTrigger");
                    spinData.setReTriggerShown(true);
                    spinData.setRetrigger(false);
                } else {
                    EventBus.sendMessageTimed(duration, "removeTurntable");
                    EventBus.sendMessageTimed(duration, "showFreeBegin");
                }
            }
        });

        EventBus.getInstance().playSound(1, 12);
    }

    public void resetWheel() {
        wheelSpine.setRotation(0);

        lightSpine.clearActions();
        lightSpine.setY(lightBaseY);

        SlotUtils.playSpineAnimationThen(lightSpine, "in", "idle", true,
                () -> spinButton.setTouchable(Touchable.enabled));
        SlotUtils.playSpineAnimation(spinSpine, "in", "idle", true);
    }

    /**
     * Turns the wheel with a per-frame action in which the rotation drops by speed every frame.
     * Speed grows by 0.05 a frame for the first 3 seconds, then holds until 4.5 seconds have
     * passed and the result has arrived.
     */
    public void spinWheel(final float targetDegrees, Actor wheel) {
        wheel.clearActions();

        wheel.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            float elapsed = 0, speed = 0.1f, a = 0;
            boolean isStop = false;

            // The catch point sits 180 degrees before the target because the braking phase covers
            // about 180 degrees: a 90-degree target gives (90 - 180 + 360) % 360 = 270.
            final float targetAngle = (targetDegrees - 180 + 360) % 360;
            float targetSpeed = 0, offset = 0;
            float time = 0;

            @Override
            public boolean act(float delta) {
                elapsed += delta;

                // 加速
                if (elapsed <= 3) {
                    speed += 0.05f;
                } else if ((elapsed >= 4.5f) && !isStop && resultReceived) {
                    // 开始减速
                    if (speed > 4) {
                        speed -= 0.1f;
                    } else if ((wheel.getRotation() <= (targetAngle + 4))
                            && (wheel.getRotation() >= (targetAngle - 4))) {
                        isStop = true;
                        wheel.setRotation(targetAngle);
                        // Constant braking from v squared = 2ad with d = 180: at speed 4, a = 16 /
                        // 2 / 180, about 0.044 a frame, so the wheel comes to rest roughly 180
                        // degrees later, near the target.
                        a = speed * speed / 2 / 180;
                    }
                }

                // 开始减速
                if (isStop) {
                    if (speed > 0) {
                        speed -= a; // 减速
                    } else {
                        speed = 0;
                        time += delta;

                        // 等待指针完全停止再开始调整位置
                        if (time > 0) {
                            // Once stopped, a creep of 0.1 degrees a frame closes the gap: a
                            // targetSpeed of 0.1 lowers the rotation when it is above the target,
                            // -0.1 raises it when below, until it is within 0.1 degrees.
                            offset = wheel.getRotation() - targetDegrees;
                            if (offset <= 0.1f && offset >= -0.1f) {
                                wheel.setRotation(targetDegrees);
                                playWinAnimation();
                                // Returning true finishes the action, so it is removed from the
                                // wheel.
                                return true;
                            } else if (offset < -0.1f) {
                                targetSpeed = -0.1f;
                            } else if (offset > 0.1f) {
                                targetSpeed = 0.1f;
                            }
                        }
                    }
                }

                // Adding 360 before the modulo keeps the rotation within 0 to 360.
                wheel.setRotation((wheel.getRotation() - speed - targetSpeed + 360) % 360);
                return false;
            }
        });
    }

    @Override
    public void onViewportChanged(float availWidth, float availHeight, float worldWidth,
            float worldHeight) {
        super.onViewportChanged(availWidth, availHeight, worldWidth, worldHeight);

        // The dimmer fills the available area, centred within the world size.
        dimmer.setSize(availWidth, availHeight);
        dimmer.setPosition((worldWidth - availWidth) / 2, (worldHeight - availHeight) / 2);
    }
}
