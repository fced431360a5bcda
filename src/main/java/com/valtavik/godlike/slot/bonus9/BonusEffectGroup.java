/*
 * Plays the full-screen effects of the bonus flow above the reels: a dimming overlay, the
 * arrow-rain and cupid animations, the bonus-entry popup and a shared transition animation.
 * onTouch dispatches on the event name. Each case loads a Spine actor and attaches listeners that
 * remove it when it finishes. The listeners then chain the next step by sending EventBus messages
 * such as ResultReceive, BonusModePrepare and BonusModeExitPre. The overlay is created once and
 * reused, so showOverlay and hideOverlay can interrupt each other. outTriggered is shared between
 * the popup's click handler and playTransition, and must be cleared before another popup can be
 * dismissed.
 */
package com.valtavik.godlike.slot.bonus9;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus9.BonusGameScreen;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class BonusEffectGroup extends ActorWrapper {
    /**
     * Vertical viewport offset set by onViewportChanged and subtracted from the cupid animation's
     * Y, so it stays at the same place on screen.
     */
    float yOffset;
    ThemeData theme;
    private SpineActor cupidSpine;
    private SpineActor arrowRainSpine;
    // 遮罩层
    private Image overlay;
    /**
     * Set by the first click on the bonus popup so later clicks cannot restart "out"; cleared only
     * when a transition from playTransition completes.
     */
    boolean outTriggered = false;

    public BonusEffectGroup(ThemeData themeData) {
        this.theme = themeData;
        // 创建遮罩层
        overlay = new Image(GameAssets.INSTANCE.getDefaultPatch());

        // Starts fully transparent and hidden; showOverlay fades it in from here.
        overlay.setColor(0, 0, 0, 0);
        overlay.setVisible(false);
        addChild(overlay);
    }

    public void showOverlay() {
        // Clearing pending actions first stops an unfinished hide sequence from hiding the overlay
        // after it has been shown again.
        overlay.clearActions();
        overlay.setColor(0, 0, 0, 0);
        overlay.setVisible(true);
        // Fades to 60% black over 0.2 seconds, starting from the alpha 0 set just above.
        overlay.addAction(Actions.alpha(0.6f, 0.2f));
    }

    public Image hideOverlay() {
        if (overlay != null) {
            overlay.clearActions();
            // The fade runs before hide(), so the overlay stays visible but transparent until the
            // 0.2 second fade ends and only then stops being drawn.
            overlay.addAction(Actions.sequence(
                    Actions.alpha(0f, 0.2f),
                    Actions.hide()
            ));
        }
        return overlay;
    }

    @Override
    public boolean onTouch(GameEvent event) {

        switch (event.name) {
            case "ARROWRAINANIMATION" -> {
                showOverlay();
                arrowRainSpine = AssetLoader.loadSkeletonWithTheme(
                        "themes/39cupid/spines/arrow_rain.json", theme);
                arrowRainSpine.setPosition(540, 960);
                // Any listeners already on the loaded skeleton are dropped so only this completion
                // handler runs.
                arrowRainSpine.getAnimationState().clearListeners();
                arrowRainSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // On completion the actor is detached and the field cleared, the dim is
                        // lifted, and ResultReceive lets the spin flow continue.
                        arrowRainSpine.remove();
                        arrowRainSpine = null;

                        hideOverlay();
                        EventBus.sendMessage("ResultReceive");
                    }
                });
                arrowRainSpine.setAnimation("show", false);
                addChild(arrowRainSpine);
                return true;
            }
            case "BonusModeEnter" -> {
                SlotGameState state = SlotGameState.instance;
                // applyTable runs only when phase is 0.
                if (state.phase == 0) {
                    state.applyTable();
                }

                // Scatter symbols lose their always-on-top and above-mask drawing for the bonus;
                // BonusModeExitPre in BonusGameScreen sets both flags back to true.
                for (int i = 0; i < theme.pics.size; i++) {
                    PicData pic = theme.pics.get(i);
                    if (pic.id == theme.scatter) {
                        pic.isAlwaysUpper = false;
                        pic.drawAboveMask = false;
                    }
                }
                BonusMode.getInstance().init();
                ((BonusGameScreen) EventBus.getInstance()).refreshLayerOrder();

                showOverlay();
                // The entry popup is local and final so the listeners below can reach it; it is
                // never stored in a field.
                final SpineActor bonusSpine = AssetLoader.loadSkeletonWithTheme("themes/39cupid/spines/bonus_chufa_tanchuang.json", theme);
                bonusSpine.setSize(540, 600);
                ((BonusGameScreen) EventBus.getInstance()).refreshLayerOrder();
                EventBus.getInstance().playSound(1, 6);
                bonusSpine.getAnimationState().clearListeners();
                bonusSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // "in" plays once and then "show" loops until a click starts "out". When
                        // "out" completes, the popup goes and the transition runs. Its switch
                        // point closes BonusModePrepare, starts the board's copy animation and the
                        // music; its end lifts the dim.
                        if (entry.getAnimation().getName().equals("in")) {
                            bonusSpine.setAnimation("show", true);
                        } else if (entry.getAnimation().getName().equals("out")) {
                            bonusSpine.remove();
                            playTransition(() -> hideOverlay(), () -> {
                                EventBus.sendMessage("BonusModePrepare");
                                EventBus.sendMessage("playBonusCopyAnimation");
                                EventBus.getInstance().playMusic(1, 2);
                            });
                        }
                    }
                });
                // Centred horizontally on x 540 of the 1080-wide layout and placed at y 760.
                bonusSpine.setX(540, Align.center);
                bonusSpine.setY(760);
                bonusSpine.setAnimation("in", false);
                addChild(bonusSpine);

                bonusSpine.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent inputEvent, float touchX, float touchY) {
                        // Only the first click starts "out"; outTriggered stays true until the
                        // transition started from the "out" completion finishes.
                        if (!outTriggered) {
                            bonusSpine.setAnimation("out", false);
                            outTriggered = true;
                        }
                    }
                });
                // The popup itself must be touchable, because BonusGameScreen makes this group
                // childrenOnly.
                bonusSpine.setTouchable(Touchable.enabled);
                return true;
            }
            case "BONUSEXITANIMATION" -> {
                showOverlay();
                // Transition end: lift the dim and choose the music by phase (phase 0 gives track
                // 0, any other phase gives track 1). Transition switch point: send
                // BonusModeExitPre after 0.2 seconds.
                playTransition(() -> {
                    hideOverlay();
                    if (SlotGameState.instance.phase == 0) {
                        EventBus.getInstance().playMusic(1, 0);
                    } else {
                        EventBus.getInstance().playMusic(1, 1);
                    }
                }, () -> {
                    EventBus.sendMessageTimed(0.2f, "BonusModeExitPre");
                });
                return true;
            }
            case "CUPIDARROWANIMATION" -> {
                // The skeleton and its atlas are loaded from separate paths here, unlike the other
                // animations.
                cupidSpine = AssetLoader.loadSkeletonDataWithThemeFromPath(
                        "themes/39cupid/spines/qiubite_F.json",
                        "themes/39cupid/spines/qiubite.atlas", theme);
                cupidSpine.setAnimation("show2" ,false);
                // With yOffset -210 (screenY 1920, screenHeight 2340), the cupid sits at y 1170.
                cupidSpine.setPosition(540, 960 - yOffset);
                cupidSpine.getAnimationState().clearListeners();
                cupidSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {

                        // Only the end of "show2" cleans up; completions of any other track entry
                        // are ignored.
                        if(entry.getAnimation().getName().equals("show2")) {
                            hideOverlay();
                            cupidSpine.remove();
                            cupidSpine = null;
                        }

                    }

                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {

                        // The "down" event dims the screen and swaps the background. While free
                        // spins remain it sends ChangeBg2. Otherwise it sends ChangeBg1 and, 0.2
                        // seconds later, FreeModeEnd.
                        if(event.getData().getName().equals("down")) {
                            showOverlay();
                            if(SlotGameState.instance.freeSpinCount > 0){
                                EventBus.sendMessage("ChangeBg2");
                            } else {
                                EventBus.sendMessage("ChangeBg1");
                                EventBus.sendMessageTimed(0.2f, "FreeModeEnd");
                            }

                        }
                    }
                });

                addChild(cupidSpine);
                return true;
            }
        }

        return super.onTouch(event);
    }

    /**
     * Plays the shared transition animation. onSwitch runs at the animation's "qiehuan" event and
     * may be null. onEnd runs on completion without a null check, so callers must pass one.
     */
    private void playTransition(Runnable onEnd, Runnable onSwitch) {
        EventBus.getInstance().playSound(1, 5);
        final SpineActor spine = AssetLoader.loadSkeletonWithTheme("themes/39cupid/spines/zhuanchang.json", theme);
        spine.setPosition(540, 960);
        spine.getAnimationState().clearListeners();
        spine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (onSwitch != null && event.getData().getName().equals("qiehuan")) {
                    onSwitch.run();
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                spine.remove();
                onEnd.run();
                // Resetting here re-arms the bonus popup's click guard for the next bonus entry.
                outTriggered = false;
            }
        });
        spine.setAnimation("show", false);
        addChild(spine);
    }


    @Override
    public void onViewportChanged(float screenX, float screenY, float screenWidth, float screenHeight) {

        // Half the difference between screenY and screenHeight; the reel table in BonusGameScreen
        // uses the same expression.
        yOffset = (screenY - screenHeight) / 2;

        // 更新遮罩大小
        overlay.setSize(
                EventBus.getInstance().getMainViewportWidth(),
                EventBus.getInstance().getMainViewportHeight()
        );
        // The overlay is resized and centred on every viewport change so it always covers the
        // whole main viewport.
        EventBus.getInstance().centerActor(overlay, true, true);
    }

}
