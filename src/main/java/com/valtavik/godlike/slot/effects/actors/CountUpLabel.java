/*
 * Extends a count-up label so that, once the displayed number reaches the target, it keeps
 * climbing at a fixed rate and wraps back to the target whenever it passes an upper limit, giving
 * a looping overshoot. The parent's act runs first on every frame, and this class only steps in
 * while the displayed value is at or above the target and overshoot is not paused. animateTo or
 * configure set the limit and start the parent's animation.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import java.text.DecimalFormat;

public class CountUpLabel extends CountUpLabel2 {
    private float rate = 1000; // number per second
    private float step = 1;

    float elapsed = 0;
    long totalTicks = 0;
    long pendingTicks = 0;
    /**
     * Seconds per counted unit; the default rate of 1000 gives 0.001.
     */
    private double interval =  1f / rate; // in seconds
    long limit = 0;
    private boolean overshootPaused;

    public CountUpLabel(CharSequence text, LabelStyle style, DecimalFormat formatter) {
        super(text, style, formatter);
    }

    public void setRate(float rt) {
        if (rt <= 0) {
            return;
        }
        rate = rt;
        interval =  1f / rate; // in seconds
    }

    public void setDisplayedValue(long val) {
        super.setText(prefix + formatter.format(val) + suffix);
    }

    public void setOvershootPaused(boolean paused) {
        this.overshootPaused = paused;
    }

    @Override
    public CountUpLabel2 animateTo(long value) {
        // The limit is 110% of the target, truncated toward zero, so a target of 1000 gives 1100.
        limit = (long) (value * 1.1f);
        return super.animateTo(value);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!overshootPaused) {
            long dv = displayedValue;
            long tv = targetValue;
            if (dv < tv) {
                // not reach target yet
                return;
            }
            elapsed += delta;
            if (step <= 0) {
                return;
            }
            float step1 = step;
            if (interval > 0 && elapsed > interval) {
                // Whole intervals that have elapsed, e.g. rate 1000 and a 0.016 s frame give 16;
                // the compound additions below truncate any fraction into the long fields.
                double ticks =  (double)elapsed / interval;
                totalTicks += ticks;
                pendingTicks += ticks;

                if (pendingTicks >= step1) {
                    displayedValue += pendingTicks;
                    // Passing the limit snaps back to the target, so with target 1000 and limit
                    // 1100 the number cycles from 1000 to about 1100 and starts again.
                    if (displayedValue > limit)
                        displayedValue = tv;

                    setDisplayedValue(displayedValue);
                    pendingTicks = 0;
                }

                elapsed = 0;
            }
        }
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void configure(long value, long limit, int rate){
        targetValue = value;
        this.limit = limit;
        // Calls the parent directly so the override's 110% rule does not replace the limit set
        // just above; a non-positive rate is ignored by setRate.
        super.animateTo(value);
        this.setRate(rate);
    }
}
