/*
 * Draws the clover meter's win spine and five jackpot spines, and switches them in response to
 * game events. The win spine alternates between an idle loop and a repeating win animation.
 * animState tracks which one is playing, so neither restarts while it is already active. Each
 * jackpot spine sits at the gameDataTable actor named "5" to "9" and is shown for a rapid count of
 * that value. Spin starts return the meter to idle and hide every jackpot spine.
 */
package com.valtavik.godlike.slot.clover.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.esotericsoftware.spine.AnimationState;

public class JackpotView extends BonusMeter {
    /**
     * 0 means no animation yet, 1 means idle and 2 means win.
     */
    private int animState = 0;
    private final SpineActor2 winSpine;
    private SpineActor2[] jackpotSpines;
    /**
     * Makes the viewport offset in onViewportChanged apply only once.
     */
    boolean positioned = false;

    public JackpotView(Group stageContext, ThemeData themeData) {
        super(stageContext, themeData);
        winSpine = AssetLoader.loadSpineWithTheme("themes/43clover/spines/W01.json", SlotGameState.instance.themeData);
        winSpine.setPosition(315.0F, 1410.0F);
        playIdleAnimation();
        this.addChild(winSpine);
        winSpine.toBack();
        this.jackpotSpines = new SpineActor2[5];
        for (int i = 0; i < this.jackpotSpines.length; ++i) {
            this.jackpotSpines[i] = AssetLoader.loadSpineWithTheme("themes/43clover/spines/jackpot.json", SlotGameState.instance.themeData);
            // Anchors "5" to "9" place jackpot spines 0 to 4 at their centres, and each spine
            // starts hidden.
            Actor anchor = this.gameDataTable.findActor("" + (i + 5));
            this.jackpotSpines[i].setPosition(anchor.getX(Align.center), anchor.getY(Align.center));
            this.jackpotSpines[i].setVisible(false);
            this.addChild(this.jackpotSpines[i]);
        }


        // Moves the whole meter down by 45 units.
        this.getActor().moveBy(0.0F, -45.0F);
    }

    private void playWinAnimation() {
        if (animState != 2) {
            // Clearing the listeners drops a pending switch to idle. The completion listener
            // replays "win", so it keeps looping until idle is requested.
            winSpine.getSkeletonWidget().getAnimationState().clearListeners();
            winSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "win", false);
            winSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    winSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "win", false);
                }
            });
            animState = 2;
        }
    }

    private void playIdleAnimation() {
        if (animState != 1) {
            winSpine.getSkeletonWidget().getAnimationState().clearListeners();
            // From no animation, idle starts at once. From win, idle waits for the current win
            // pass to complete, and its listener clears itself so it runs only once.
            if (animState == 0) {
                winSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "idle", true);
            } else {
                winSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        winSpine.getSkeletonWidget().getAnimationState().clearListeners();
                        winSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "idle", true);
                    }
                });
            }
            animState = 1;
        }
    }


    @Override
    public boolean onTouch(GameEvent gameEvent) {
        switch (gameEvent.name) {
            case "ShowScatter":
            case "ShowLine":
                for (SpineActor2 jackpotSpine : jackpotSpines) {
                    jackpotSpine.setVisible(false);
                }
                break;
            case "ShowBonus":
            case "ShowWin":
            case "ShowAll": {
                int count = ((BonusState) SlotGameState.instance.sessionState).getRapidCount();
                // A count of 7 shows jackpotSpines[2], placed at anchor "7", looping the animation
                // named "7". Counts below five show nothing.
                if (count >= 5) {
                    jackpotSpines[count - 5].setVisible(true);
                    jackpotSpines[count - 5].getSkeletonWidget().getAnimationState().setAnimation(0, "" + count, true);
                }
            }
            break;
            case "SpinStopped": {
                SlotGameState state = SlotGameState.instance;
                // The win animation plays when bigWinLevel is 1 or while a reply is pending.
                if (state.bigWinLevel == 1 || SlotGameState.isPendingReply()) {
                    playWinAnimation();
                }
            }
            break;
            case "NormalSpinBegin":
            case "FreeSpinBegin":
            case "AutoSpinBegin":
            case "CouponBegin":
                playIdleAnimation();
                for (SpineActor2 jackpotSpine : jackpotSpines) {
                    jackpotSpine.setVisible(false);
                }
                break;
            case "ShowJackPotDialog":
                // Calls reset on the spine matching the rapid count that JackpotBlocker sent with
                // this message.
                jackpotSpines[((BonusState) SlotGameState.instance.sessionState).getRapidCount() - 5].reset();
                break;
        }
        // Every event still reaches BonusMeter's handler after the case above.
        return super.onTouch(gameEvent);
    }

    @Override
    public void onViewportChanged(float left, float right, float bottom, float top) {
        super.onViewportChanged(left, right, bottom, top);
        if (!positioned) {
            positioned = true;
            // Shifts by half of (top - right), and only once. With right 1080 and top 1920, the
            // meter moves up 420.
            this.getActor().moveBy(0.0F, -(right - top) * 0.5F);
        }
    }
}
