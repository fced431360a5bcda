/*
 * Runs the changes between the base game and the free or bonus modes as a chain of events.
 * SHOWFREETRANSITION shows a dimming mask and a spine and sends GOTOWHEEL shortly before the spine
 * ends. SHOWFREEGAMESTART opens a dialog; hiding it sends FreeModeEnterPre, which plays
 * playTransition, switches the layout partway through, and sends FreeSpinBegin at the end.
 * FreeModeEndPre and SHOW_ZHUANCHANG lead back to GOTONORMAL. spinState.wheelStop value 4 picks
 * the free-mode assets and events; other values pick the bonus ones.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

/**
 * Controller for Free Mode Transition animations.
 * Handles mode transitions between Base Game and Free Game,
 * including the Spine animation, mask overlay, and dialog management.
 */
public class FreeModeTransitionController extends SpinReelsView {

    /**
     * Held in fields so the completion listeners can remove these spines from the table.
     */
    protected SpineActor transitionSpine;
    protected SpineActor bonusTransitionSpine;
    protected Image blackMask;
    protected WheelState spinState;

    /**
     * Table Y when built; onViewportChanged offsets from it.
     */
    private float baseY;

    public FreeModeTransitionController(ThemeData themeData, AssetManager stage, WheelState spinState) {
        super(themeData, stage);
        this.spinState = spinState;
        // The table itself takes no hits, but actors added to it, such as the mask, still can.
        gameDataTable.setTouchable(Touchable.childrenOnly);
        baseY = gameDataTable.getY();
    }

    private void showMaskOverlay() {
        // Created when needed and set back to null after fading out, so each show after a hide
        // builds a new image.
        if (blackMask == null) {
            blackMask = new Image(GameAssets.INSTANCE.getDefaultPatch());
        }
        EventBus.getInstance().fitActor(blackMask, true, true);
        blackMask.setPosition(
                EventBus.getInstance().getStageHeight() / 2.0f - gameDataTable.getX(),
                EventBus.getInstance().getLayoutWidth() / 2.0f - gameDataTable.getY(),
                Align.center
        );
        gameDataTable.addActor(blackMask);
        // Starts fully transparent and fades to 60% opacity over 0.2 seconds.
        blackMask.setColor(0, 0, 0, 0);
        blackMask.addAction(Actions.alpha(0.6f, 0.2f));
    }

    private void hideMaskOverlay() {
        // Fades only a visible mask; the remove step and the null reset run at the end of the
        // fade.
        if (blackMask != null && blackMask.getColor().a > 0) {
            blackMask.setColor(0, 0, 0, 1);
            blackMask.addAction(Actions.sequence(Actions.alpha(0.0f, 0.2f), Actions.run(() -> {
                blackMask.remove();
                blackMask = null;
            })));
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "SHOWFREETRANSITION":
                showMaskOverlay();
                // When the animation completes, the spine is removed and the mask fades out.
                transitionSpine = AssetLoader.loadSkeletonWithTheme(AssetPaths.freeZhuanchangPath, theme);
                transitionSpine.getAnimationState().clearListeners();
                transitionSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        if (transitionSpine != null) {
                            transitionSpine.remove();
                            hideMaskOverlay();
                        }
                    }
                });
                // Subtracting the table's own Y places the spine at stage height 960 even when the
                // table has been shifted.
                transitionSpine.setPosition(0, 960.0f - gameDataTable.getY());
                transitionSpine.setAnimation("free_zhuanchang", false);
                EventBus.getInstance().playSound(1, 4);
                // GOTOWHEEL fires one second before the animation ends, so the next screen can
                // start while it finishes.
                gameDataTable.addAction(Actions.delay(transitionSpine.getAnimationDuration("free_zhuanchang") - 1.0f, Actions.run(() -> {
                    EventBus.sendMessage("GOTOWHEEL");
                })));
                gameDataTable.addActor(transitionSpine);
                return true;
            case "SHOWFREEGAMESTART":
                String dialogPath;
                // Stop 4 opens the free-spin dialog with sound 16; any other stop opens the
                // trigger dialog with sound 9.
                if (this.spinState.wheelStop == 4) {
                    dialogPath = AssetPaths.freeTanchuangPath;
                    EventBus.getInstance().playSound(1, 16);
                } else {
                    dialogPath = AssetPaths.chufaTanchuangPath;
                    EventBus.getInstance().playSound(1, 9);
                }
                ScatterDialog dialog = new ScatterDialog(0, dialogPath, AssetPaths.chufaTanchuangAtlasPath, null, theme.getManager(), AssetPaths.dialogBeginPath) {
                    @Override
                    public void startFreeSpin() {
                        SlotGameState.instance.freeSpinFlag = 1;
                        // The dialog's winStreak is added to both running totals only when
                        // GameConfig.cacheReady is set.
                        if (GameConfig.cacheReady) {
                            SlotGameState.instance.winStreak += winStreak;
                            SlotGameState.instance.winTotal += winStreak;
                        }
                    }

                    @Override
                    public void onHidden() {
                        super.onHidden();
                        // Continues the chain: the enter transition starts only after this dialog
                        // has been hidden.
                        EventBus.sendMessage("FreeModeEnterPre");
                    }

                    @Override
                    protected void onCreated() {
                        // buttonBg1 is centered and put at index 0 of the button's parent, so it
                        // is drawn behind its siblings.
                        Actor freeTriggerText = this.content.findActor("buttonBg1");
                        freeTriggerText.setPosition(0, 0, Align.center);
                        this.buttonBg.getParent().addActorAt(0, freeTriggerText);
                        this.autoClose = false;
                    }
                };
                EventBus.getInstance().showDialog(dialog);
                return true;
            case "FreeModeEnterPre":
                // FreeModeEnter goes out at once; the layout switch comes one second before the
                // spine ends, and FreeSpinBegin comes after it completes.
                EventBus.sendMessage("FreeModeEnter");
                SlotGameState.instance.freeSpinFlag = 1;

                playTransition(() -> {
                    if (this.spinState.wheelStop == 4) {
                        EventBus.sendMessage("GOTOFREE");
                    } else {
                        EventBus.sendMessage("GOTOBONUS");
                    }

                }, () -> EventBus.sendMessage("FreeSpinBegin"));
                // break, not return, so these events also reach super.onTouch below.
                break;
            case "FreeModeEndPre":
                playTransition(() -> EventBus.sendMessage("GOTONORMAL"), () -> {
                    EventBus.sendMessage("FreeModeEnd");
                });
                break;
            case "SHOWFREEGAME_END":
                // Stop 4 uses the front settlement spine; other stops use the back one.
                String dialogPathEnd = this.spinState.wheelStop == 4 ? AssetPaths.jiesuanFrontSpinePath : AssetPaths.jiesuanBackSpinePath;
                EventBus.getInstance().playSound(1, 22);
                ScatterDialog dialog2 = new ScatterDialog(1, dialogPathEnd, AssetPaths.jiesuanFrontAtlasPath, null, theme.getManager(), AssetPaths.dialogEndPath) {
                    @Override
                    protected void onCreated() {
                        maxWidth = 12.0f;
                        // The total-win label is attached to the bone "textnumber", offset 15
                        // upward, at scale 1.
                        bgSpine.attachToBoneScaled("textnumber", totalWinLabel, 0, 15, 1.0f);
                        Actor freeTriggerText = this.content.findActor("buttonBg1");
                        freeTriggerText.setPosition(0, 0, Align.center);
                        this.buttonBg.getParent().addActorAt(0, freeTriggerText);
                        this.autoHide = false;
                    }
                };
                EventBus.getInstance().showDialog(dialog2);
                return true;
            case "RESET":
                // Every reel's actions are cleared and the reel is hidden, which ends any
                // scatter-wait effect.
                for (int i = 0; i < reels.length; i++) {
                    reels[i].clearActions();
                    reels[i].setVisible(false);
                }

               return true;
            case "SHOW_ZHUANCHANG":
                // The callback ends free mode, one second before the spine finishes; falling
                // through then runs the scatter check with this event's payload.
                playTransition(() -> {
                    EventBus.sendMessage("FreeModeEnd");
                    EventBus.sendMessage("GOTONORMAL");
                    SlotGameState.instance.endFreeMode();
                }, null);
                // falls through
            case "ReelsStopScatter":
               // The wait effect is shown on the last column only, and only when no feature is
               // active; the sound below plays on every scatter stop in mode 0.
               if (ModeReelManager.currentMode == 0) {
                  int reelIndex = (int)event.payload;
                  if (reelIndex == this.colPositions.length - 1 && !this.spinState.hasFeature) {
                     reels[reelIndex].setVisible(true);
                     if (theme.scatterWaitEffect != null) {
                        reels[reelIndex].playTimes(-1);
                     }

                     // The reel starts transparent; after 0.1 seconds onReelSettled receives the
                     // reel index.
                     reels[reelIndex].setColor(1.0F, 1.0F, 1.0F, 0.0F);
                     reels[reelIndex].clearActions();
                     reels[reelIndex].addAction(
                           Actions.sequence(
                                 Actions.delay(0.1F),
                                 Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                       onReelSettled(reelIndex);
                                    }
                                 })
                           )
                     );
                  }

                  EventBus.getInstance().playSound(0, 10);
               }

               return true;
            default:
               return super.onTouch(event);
      }

        // Reached only by the cases that end with break.
        return super.onTouch(event);
    }

    /**
     * callback runs one second before the spine ends, and completeCallback runs when it completes.
     * The asset is then unloaded, so each call loads the skeleton again. Either callback may be
     * null.
     */
    private void playTransition(Runnable callback, Runnable completeCallback) {
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 17);
        bonusTransitionSpine = AssetLoader.loadSkeletonWithTheme(AssetPaths.caishenZhuanchangPath, theme);
        bonusTransitionSpine.getAnimationState().clearListeners();
        bonusTransitionSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (bonusTransitionSpine != null) {
                    bonusTransitionSpine.remove();
                }

                if (theme.getManager().isLoaded(AssetPaths.caishenZhuanchangPath)) {
                    theme.getManager().unload(AssetPaths.caishenZhuanchangPath);
                }

                if (completeCallback != null) {
                    completeCallback.run();
                }
            }
        });
        bonusTransitionSpine.setPosition(0, 960.0f - gameDataTable.getY());
        bonusTransitionSpine.applyAnimation();
        bonusTransitionSpine.setAnimation("caishen_zhuanchang", false);
        gameDataTable.addAction(Actions.delay(bonusTransitionSpine.getAnimationDuration("caishen_zhuanchang") - 1.0f, Actions.run(() -> {
            if (callback != null) {
                callback.run();
            }

        })));
        gameDataTable.addActor(bonusTransitionSpine);
    }

    @Override
    public void onViewportChanged(float worldWidth, float worldHeight, float screenWidth, float screenHeight) {
        // Same 0.75 factor as the symbol grid, so the table moves together with the reel symbols.
        float offsetFactor = 0.75f;
        gameDataTable.setY(baseY - ((worldHeight - screenHeight) / 2) * offsetFactor);
    }
}
