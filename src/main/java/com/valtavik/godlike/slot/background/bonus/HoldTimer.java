/*
 * Drives one Reel through a spin and reports when it ends. The constructor registers the timer as
 * the reel's listener, begin starts spinning, and spin passes the stops and reel data to stopSpin
 * with the fixed delay. As each column is asked to stop, the columns after it are scheduled, and
 * onSpinFinished runs onComplete if one is set.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;

public class HoldTimer implements Reel.ReelListener {
    public Reel controller;
    public float delay;
    public Runnable onComplete;

    public DelayCalculator delayCalculator;

    public HoldTimer(Reel controller, Runnable onComplete, float delay, DelayCalculator delayCalculator) {
        this.controller = controller;
        controller.setListener(this);
        this.onComplete = onComplete;
        this.delay = delay;
        this.delayCalculator = delayCalculator;
    }

    public void begin() {
        controller.spin();
    }

    public void spin(int[] stops, int[][] reelData) {
        controller.stopSpin(delay, true, stops, reelData);
    }

    @Override
    public void onSymbolSet(int col, int idx) {

    }

    @Override
    public void onSpinFinished(int reelGroup) {
        if (onComplete != null)
            onComplete.run();
    }

    @Override
    public boolean isStopAllowed(int reelIndex, int columnIndex) {
        float delay = 0.0f;
        if (columnIndex >= 0 && this.delayCalculator != null) {
            delay = this.delayCalculator.calculateDelay(this.controller.getColumn(columnIndex), columnIndex);
        }
        // This also catches zero, negative or NaN results and falls back to the fixed delay.
        // Returning true never holds a column back.
        if (!(delay > 0.0f)) {
            delay = this.delay;
        }
        this.controller.stopFrom(columnIndex + 1, delay, this.controller.stopDelay);
        return true;
    }

    public void onTick(float delta) {

    }

    public interface DelayCalculator {
        public float calculateDelay(SpinReel reel, int idx);
    }
}
