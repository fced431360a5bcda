/*
 * Extends the Scene2D progress bar so that, on each draw, the fill drawable is cropped to a knob
 * position computed from the visual percent, then drawn by the standard bar.
 */
package app.ui.widget;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ProgressBar extends com.badlogic.gdx.scenes.scene2d.ui.ProgressBar {
    public ProgressBar(float min, float max, float stepSize, boolean vertical, TextureRegion bg, TextureRegion knobR, TextureRegion beforeR) {
        super(min, max, stepSize, vertical, new com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle(new TextureRegionDrawable(bg), new TextureRegionDrawable(knobR)));
        // draw() casts this fill drawable back to TextureRegionDrawable, so replacing it with another type
        // throws ClassCastException.
        getStyle().knobBefore = new TextureRegionDrawable(beforeR);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float min = getMinValue();
        float value = getValue();
        float position;
        if (min != value) {
            float w = getWidth();
            float knobW = getStyle().knob == null ? 0 : getStyle().knob.getMinWidth();
            float bgLeftWidth;
            if (getStyle().background != null) {
                bgLeftWidth = getStyle().background.getLeftWidth();
                w -= getStyle().background.getRightWidth() + bgLeftWidth;
            } else {
                bgLeftWidth = 0;
            }
            float knobPosition;
            if (getStyle().knob == null) {
                float available = w - (getStyle().knobBefore == null ? 0 : getStyle().knobBefore.getMinWidth() * 0.5f);
                knobPosition = Math.min(available, getVisualPercent() * available);
            } else {
                float available = w - knobW;
                // Example: width 200, background insets 10 and 10, knob 20 wide, visual percent
                // 0.5: w is 180, available 160, knob position 80 + 10 = 90.
                knobPosition = Math.min(available, getVisualPercent() * available) + bgLeftWidth;
            }
            // Clamps at 0, e.g. when the bar is narrower than the knob and available goes
            // negative.
            position = Math.max(0, knobPosition);
        } else {
            // At the minimum value the crop is just half the knob width.
            position = 0;
        }

        // Crop the fill region to the current knob position.
        ((TextureRegionDrawable) getStyle().knobBefore).getRegion()
                .setRegionWidth((int) (position + (getKnobDrawable() != null ? getKnobDrawable().getMinWidth() : 0) * 0.5f));

        // Only the knob width is halved in the crop, so the example above gives (int)(90 + 10) =
        // 100 pixels, set before the superclass draws the fill.
        super.draw(batch, parentAlpha);
    }
}
