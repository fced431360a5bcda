/*
 * Wraps one bonus reel and its scene group, and acts as that reel's listener. It keeps a
 * remaining-spin counter and pushes every change of it to the win panel. activate and setSpinCount
 * raise or set the counter, while each onSpinFinished lowers it by one and then runs the finish
 * callback. The visibility helpers toggle the highlight image and slide the panel in or out, and
 * playLineWin clears the shared highlight layer before starting a spin.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.reel.Reel;

public class ReelColumn implements Reel.ReelListener {
    private final BonusWinHighlightLayer timeline;
    private final Group reelView;
    private final BonusWinPanel winPanel;
    private final Image highlight;
    private final Actor lineImage;
    protected Reel reelStrip;
    protected float rowSpacing;
    protected Runnable onFinished;
    private int spinCount;

    public ReelColumn(int reelIndex, Group parent, Reel reel, float spacing, BonusWinPanel wl, Image winImage, Runnable onFinish, BonusWinHighlightLayer view) {
        reelView = parent;
        reelView.setOrigin(Align.center);
        reelStrip = reel;
        rowSpacing = spacing;
        winPanel = wl;
        highlight = winImage;
        onFinished = onFinish;
        timeline = view;
        // The parent group must contain children named "line" and "mask"; the reel strip is
        // inserted directly after the mask in draw order.
        lineImage = reelView.findActor("line");

        reelStrip.setListener(this);
        reelView.addActorAfter(reelView.findActor("mask"), reelStrip);
        if (!reelStrip.isVisible()) reelStrip.setVisible(true);
    }

    public void reset() {
        spinCount = 0;
        // Inactive columns sit at 0.85 scale, and ReelGroup scales the focused one back to 1.
        getReelView().setScale(0.85f);
        lineImage.setVisible(false);
        highlight.setVisible(false);
    }

    public void hideGlow() {
        winPanel.slideOut();
        highlight.setVisible(false);
    }

    public Actor getLine() {
        return lineImage;
    }

    public void showGlow() {
        winPanel.slideIn(1.2f);
        highlight.setVisible(true);
    }

    public void activate() {
        setSpinCount(spinCount + 1);
    }

    public int getSpinCount() {
        return spinCount;
    }

    public Group getReelView() {
        return reelView;
    }

    public void showHighlight() {
        winPanel.setShown(true);
        highlight.setVisible(true);
    }

    public void playLineWin() {
        lineImage.setVisible(false);
        reelStrip.spin();

        timeline.hideWins();
        // Re-inserts the highlight layer's actor right after the line image, so the layer draws
        // above the line within this group.
        reelView.addActorAfter(lineImage, timeline.getActor());
    }

    @Override
    public boolean isStopAllowed(int id, int pos) {
        // A non-negative position plays a sound, but false is returned in every case.
        if (pos >= 0)
            EventBus.getInstance().playSound(0, 2);
        return false;
    }

    @Override
    public void onSymbolSet(int id, int pos) {
    }

    public void showWin(int[] path, int[][] choice) {
        // The column's row spacing is passed as the first argument, and path and choice are
        // forwarded unchanged.
        reelStrip.stopSpin(rowSpacing, true, path, choice);
    }

    public void setSpinCount(int spinCount) {
        this.spinCount = spinCount;
        winPanel.showState(spinCount);
    }

    @Override
    public void onSpinFinished(int id) {
        // The decrement happens before the callback, so the callback already sees the reduced
        // count.
        setSpinCount(spinCount - 1);

        if (onFinished != null) onFinished.run();
    }
}
