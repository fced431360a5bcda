/*
 * Runs the bonus presentation across five reel columns as a numbered state machine polled by
 * updateSpin. startSpin resets the columns and stores per-reel spin counts. advanceToNextWin
 * focuses the next reel with a non-zero count and slides the group so that reel shows at full
 * scale. Every step waits until the TimedActor sequencer is idle. The focused reel spins while its
 * count is positive, and its finish callback sets state 5 to pay any pending win. When the count
 * reaches zero, the next winning reel is chosen, and once none remain the exit message is sent.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.TimedActor;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class ReelGroup extends Group {
    private final ReelColumn[] reels = new ReelColumn[5];
    protected int state;
    protected TimedActor sequencer = TimedActor.create();
    private float firstReelX;
    private float firstReelY;
    private boolean spinning = false;
    /**
     * Spin count per reel index, taken from startSpin; zero means that reel is passed over.
     */
    private int[] winSpins;
    /**
     * Index of the focused reel, or -1 before the first reel has been chosen.
     */
    private int currentIndex;

    public ReelGroup(WickedBonusScreen game, Array<Reel> reelArray, BonusWinPanel[] wls, Image[] highlights, BonusWinHighlightLayer pvs) {
        float stripGap = 0;
        for (int reelIndex = 0; reelIndex < 5; reelIndex++) {
            // Every column's finish callback sets state 5, which resumes the machine after a spin.
            reels[reelIndex] = new ReelColumn(reelIndex, (Group) game.getActor().findActor("reel" + (reelIndex + 1)), reelArray.get(reelIndex), 0, wls[reelIndex], highlights[reelIndex], () -> setState(5), pvs);
            addActor((Actor) reels[reelIndex].getReelView());

            // Records the original position of the first reel whose x is non-zero, read before the
            // views are repositioned below. If reel 0 sits at x 0, a later reel's position is
            // taken instead.
            if (firstReelX == 0) {
                firstReelX = reels[reelIndex].getReelView().getX();
                firstReelY = reels[reelIndex].getReelView().getY();
            }
            // Views are laid side by side from x 0 with no gap; for example, a width of 200 puts
            // reel 3 at x 600.
            reels[reelIndex].getReelView().setPosition(reelIndex * (reels[reelIndex].getReelView().getWidth() + stripGap), 0);
        }

        setSize(reels[0].getReelView().getWidth() * 5 - stripGap, reels[0].getReelView().getHeight());

        Actor actor = AssetLoader.loadTexture("images/img_square.png");
        addActor(actor);
        // The square image is added fully transparent.
        actor.getColor().a = 0.0f;
    }

    public ReelColumn[] getReels() {
        return reels;
    }

    public float getFirstReelX() {
        return firstReelX;
    }

    public float getFirstReelY() {
        return firstReelY;
    }

    public boolean isSpinning() {
        return spinning;
    }

    public boolean advanceToNextWin() {
        // The search starts just after the focused reel, so from -1 it begins at reel 0.
        for (int i = currentIndex + 1; i < 5; i++) {
            if (winSpins[i] != 0) {
                boolean firstWin = currentIndex == -1;
                int lastIndex = currentIndex;
                currentIndex = i;
                // For example, focusing reel 2 sets bonusCount to 5 and bonusIndex to 3.
                SlotGameState.instance.bonusCount = currentIndex + 3;
                SlotGameState.instance.bonusIndex = currentIndex + 1;
                slideToReel(currentIndex, firstWin, lastIndex);
                reels[i].setSpinCount(winSpins[i]);
                return true;
            }
        }
        return false;
    }

    public void cancelPendingShowWin() {
        // Only while state 7 is waiting out its 8 s delay does this drop the sequencer's actions,
        // so the stop message is sent on the next tick.
        if (state == 7) {
            sequencer.clearActions();
        }
    }

    public void cancelPendingReturn() {
        if (state == 9) {
            sequencer.clearActions();
        }
    }

    // Advances the bonus presentation one step whenever the sequencer is idle.
    public void updateSpin() {
        if (!spinning) return;

        // Nothing advances unless the EventBus instance is a SlotScreen.
        if (!(EventBus.getInstance() instanceof SlotScreen)) return;
        // While the intro is running, a pending state 9 wait is cut short.
        if (((SlotScreen) EventBus.getInstance()).introRunning) {
            cancelPendingReturn();
        }

        sequencer.tick();
        // A delay queued by an earlier step holds the machine in its current state until the
        // sequencer is idle.
        if (!sequencer.isIdle()) return;

        switch (state) {
            case 1:
                advanceToNextWin();
                setState(2);
                sequencer.delay(0.5f);
                break;

            case 2:
                sequencer.delay(0.5f);
                setState(3);
                break;

            case 3:
                sequencer.delay(1f);

                // The 1 s delay is queued on both branches. State 4 has no case, so the machine
                // idles there until the reel's finish callback sets state 5.
                if (reels[currentIndex].getSpinCount() > 0) {
                    reels[currentIndex].playLineWin();
                    GameServerApi.spin();
                    setState(4);

                } else {
                    setState(10);
                }
                break;

            case 5:
                // Only a pending win shows the line and plays the sound; otherwise the next tick
                // moves straight to state 6.
                if (BonusMode.getInstance().getPendingWin() > 0) {
                    sequencer.delay(0.5f);
                    EventBus.getInstance().playSound(1, 6);
                    reels[currentIndex].getLine().setVisible(true);
                }

                setState(6);
                break;
            case 6:
                if (BonusMode.getInstance().getPendingWin() > 0) {
                    SlotGameState.instance.addWin(BonusMode.getInstance().getPendingWin());

                    // Without a big win, state 7 is skipped and the 8 s wait leads straight
                    // into state 9.
                    if (SlotGameState.instance.bigWinLevel == 0) {
                        EventBus.sendMessage("wickedWildBonusStopShowWin", currentIndex);
                        setState(9);

                    } else {
                        ((SpinStateHandler) ((SlotScreen) EventBus.getInstance()).getState("SHOW")).tryHandleMode((SlotScreen) EventBus.getInstance());
                        setState(7);
                    }
                    sequencer.delay(8f);

                } else {
                    // With no win, the machine returns to state 2, so state 3 spins again if the
                    // count is still positive.
                    sequencer.delay(0.5f);
                    setState(2);
                }
                break;

            case 7:
                EventBus.sendMessage("wickedWildBonusStopShowWin", currentIndex);
                setState(8);
                sequencer.delay(1f);
                break;

            case 8:
                setState(9);
                sequencer.delay(8f);
                break;

            case 9:
                setState(2);
                break;

            case 10:
                sequencer.delay(0.5f);
                if (advanceToNextWin()) {
                    // 1.8 s covers slideToReel's longest animation: a 1.2 s delay plus a 0.6 s
                    // scale.
                    sequencer.delay(1.8000001f);
                    setState(2);

                } else {
                    setState(11);
                }
                break;

            case 11:
                EventBus.sendMessage("wickedWildBonusExit");
                // State 12 has no case, so the exit message is sent once and the machine stops
                // advancing.
                setState(12);
                break;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void startSpin(int[] winReelIndexes) {
        spinning = true;

        for (int i = 0; i < 5; i++) {
            reels[i].reset();
        }

        setState(1);
        currentIndex = -1;
        winSpins = winReelIndexes;
    }

    public float getReelOffset(int index) {
        // Uses the same zero-gap spacing as the constructor layout.
        return index * (reels[0].getReelView().getWidth() + 0);
    }

    public void slideToReel(int index, boolean force, int lastIndex) {
        // The first focus jumps into place instantly. Later moves shrink the previous reel over
        // 0.6 s, slide the group after 0.6 s, and grow the new reel after 1.2 s.
        if (force) {
            // A negative x shifts the group left so the chosen reel sits at the group's origin.
            setX(-getReelOffset(index));
            reels[currentIndex].getReelView().setScale(1f);
            reels[currentIndex].showHighlight();

        } else {
            reels[lastIndex].getReelView().clearActions();
            reels[lastIndex].getReelView().addAction(Actions.scaleTo(0.85f, 0.85f, 0.6f));
            reels[lastIndex].hideGlow();
            clearActions();
            addAction(Actions.delay(0.6f, Actions.moveTo(-getReelOffset(index), getY(), 0.6f)));
            reels[currentIndex].getReelView().clearActions();
            reels[currentIndex].getReelView().addAction(Actions.delay(1.2f, Actions.scaleTo(1f, 1f, 0.6f)));
            reels[currentIndex].showGlow();
        }
    }

    public void showWinLines(int[] reelWinPath, int[][] reelWinSymbolPositions) {
        reels[currentIndex].showWin(reelWinPath, reelWinSymbolPositions);
    }
}
