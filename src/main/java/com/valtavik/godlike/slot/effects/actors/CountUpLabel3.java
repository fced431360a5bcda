/*
 * Counts a label's number up toward a target over time and writes each step as an abbreviated,
 * rounded value. animateTo records the target and speed, or snaps at once when immediate. act then
 * starts a count from the value on screen and steps down the remaining time each frame. It calls
 * finish when time runs out, when the target drops, or while the shared firstFrame flag is set.
 * finish runs and clears any one-shot callback, then snaps every value to the target.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.analytics.SlotUtils;

import java.text.DecimalFormat;

public class CountUpLabel3 extends SimpleCountLabel {

    /**
     * Static, so one flag is shared by every instance; any animateTo call clears it, and while it
     * is true act ends a running count at once.
     */
    public static boolean firstFrame = true;


    public CountUpLabel3(CharSequence text, Label.LabelStyle style, DecimalFormat format) {
        super(text, style, format);
    }

    @Override
    public void finish() {
        if (finishCallback != null)
        {
            // The callback runs before the values are snapped, so it still sees the previous
            // currentValue; clearing it afterwards keeps it to one run.
            finishCallback.run();
            finishCallback = null;
        }

        displayedValue = targetValue;
        currentValue = baseValue = displayedValue;
        remainingTime = 0;
        this.setText(SlotUtils.formatAbbreviatedRounded(currentValue, true));
        finished = true;
    }

    @Override
    public CountUpLabel2 animateTo(long value, float speed, boolean immediate) {
        if (value <= 0) {
            setVisible(false);
        } else {
            setVisible(true);
        }

        firstFrame = false;
        targetValue = value;
        this.speed = speed;

        if (immediate) {
            currentValue = baseValue = displayedValue = value;
            remainingTime = 0;
            valueDelta = 0;
            this.setText(SlotUtils.formatAbbreviatedRounded(value, true));
        }

        // An immediate call has already made displayedValue equal to value, so it leaves finished
        // as it was.
        if (value != displayedValue) {
            finished = false;
        }
        return this;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (finished)
        {
            return;
        }

        // A lower target skips counting and snaps straight down to it.
        if (targetValue < displayedValue) {
            finish();
        } else if (displayedValue < targetValue) {
            // Start a new count from the value currently shown
            displayedValue = targetValue;
            baseValue = currentValue;
            valueDelta = displayedValue - baseValue;
            remainingTime = speedMultiplier;
        }

        if (remainingTime > 0) {
            remainingTime -= delta * speed;
            // remainingTime counts down from speedMultiplier at speed units per second. Example:
            // multiplier 2, remaining 0.5, base 100, delta 400 gives 100 + 400 * 0.75 = 400. Reaching
            // zero ends the count.
            if (remainingTime <= 0 || firstFrame) {
                if (firstFrame) {
                    remainingTime = -1;
                    firstFrame = false;
                }
                finish();

            }
            else {
                // Interpolate from the base value towards the target by the elapsed share of the time
                currentValue = baseValue + (long) (valueDelta * ((speedMultiplier - remainingTime) / speedMultiplier));
                this.setText(SlotUtils.formatAbbreviatedRounded(currentValue, true));
            }
        }
    }
}
