package ooOOO00o.OOoOO0.Ooooo.Ooooo.ooOOO000;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.ooOOOoOO;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOOOo0;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ProgressBar extends ooOOOoOO {
    public ProgressBar(float min, float max, float stepSize, boolean vertical, TextureRegion bg, TextureRegion knobR, TextureRegion beforeR) {
        super(min, max, stepSize, vertical, new ooOOOoOO.OOoOO0_2(new ooOOOOo0(bg), new ooOOOOo0(knobR)));
        // draw() casts this fill drawable back to ooOOOOo0, so replacing it with another type
        // throws ClassCastException.
        O00000oO_3().ooOOO00o = new ooOOOOo0(beforeR);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float min = O00000o();
        float value = O00000o0();
        float position;
        // At the minimum value, the fill gets only the half-width added below.
        if (min != value) {
            float w = getWidth();
            float knobW = O00000oO_3().OoOOO00 == null ? 0 : O00000oO_3().OoOOO00.getMinWidth();
            float bgLeftWidth;
            if (O00000oO_3().Ooooo != null) {
                bgLeftWidth = O00000oO_3().Ooooo.getLeftWidth();
                // The background's left and right insets are taken off the track width.
                w -= O00000oO_3().Ooooo.getRightWidth() + bgLeftWidth;
            } else {
                bgLeftWidth = 0;
            }
            float knobPosition;
            if (O00000oO_3().OoOOO00 == null) {
                float available = w - (O00000oO_3().ooOOO00o == null ? 0 : O00000oO_3().ooOOO00o.getMinWidth() * 0.5f);
                knobPosition = Math.min(available, O00000oo() * available);
            } else {
                // For example, a width of 200 and a knob of 20 leave 180, so a factor of 0.5 gives
                // 90 plus the left inset.
                float available = w - knobW;
                knobPosition = Math.min(available, O00000oo() * available) + bgLeftWidth;
            }
            // A negative position, from a track narrower than the knob, is clamped to zero.
            position = Math.max(0, knobPosition);
        } else {
            position = 0;
        }

        // Crop the fill region to the current knob position.
        ((ooOOOOo0) O00000oO_3().ooOOO00o).Ooooo()
                .setRegionWidth((int) (position + (O00000Oo() != null ? O00000Oo().getMinWidth() : 0) * 0.5f));

        // Drawing follows the crop, so the fill matches this frame's value.
        super.draw(batch, parentAlpha);
    }
}
