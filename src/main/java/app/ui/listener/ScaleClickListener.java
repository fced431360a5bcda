package app.ui.listener;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO000_2;

public class ScaleClickListener extends ooOOO000_2 {
    protected OOoOO0_2 scaleTarget;
    protected float scaleFactor;
    float originalScale;
    OOoOO0_2 target;
    boolean scaled;

    /**
     * A factor of 1.0 makes applyScale return at once, so this listener never scales anything.
     */
    public ScaleClickListener() {
        this(null, 1.0F);
    }

    protected void restoreScale(OOOOO0O_2 event) {
        if (!scaled)
            return;
        // The flag is cleared first, so a second restore does nothing until applyScale runs again.
        scaled = false;
        if (scaleTarget != null) {
            target = scaleTarget;
        } else {
            target = event.OOoOO0();
        }
        target.setScale(originalScale);
    }

    @Override
    public boolean Ooooo(OOOOO0O_2 event, float x, float y, int pointer, int button) {
        // Only pointer 0 is handled, and nothing is scaled if the superclass rejects the event.
        if (pointer != 0 || !super.Ooooo(event, x, y, pointer, button))
            return false;
        applyScale(event);
        onScaleReset();
        return true;
    }

    public ScaleClickListener(float scaleFactor) {
        this(null, scaleFactor);
    }

    public ScaleClickListener(OOoOO0_2 scaleTarget, float scaleFactor) {
        this.scaleTarget = scaleTarget;
        this.scaleFactor = scaleFactor;
    }

    protected void applyScale(OOOOO0O_2 event) {
        // A factor of about 1 would not change anything.
        if (Math.abs(scaleFactor - 1.0F) < 0.01F)
            return;
        // The flag keeps originalScale from saving an already scaled value; at factor 0.9 it would
        // drift from 1.0 to 0.9 to 0.81.
        if (scaled)
            return;
        scaled = true;
        if (scaleTarget != null) {
            target = scaleTarget;
        } else {
            target = event.OOoOO0();
        }
        originalScale = target.getScaleX();
        float newScale = originalScale * scaleFactor;
        target.setOrigin(1);
        target.setScale(newScale);
    }

    @Override
    public void OOoOO0(OOOOO0O_2 event, float x, float y, int pointer, int button) {
        restoreScale(event);
        super.OOoOO0(event, x, y, pointer, button);
    }

    @Override
    public void Ooooo(OOOOO0O_2 event, float x, float y, int pointer) {
        super.Ooooo(event, x, y, pointer);
        // The scale follows ooOOO000(): applied while it is true and restored while it is false.
        // Both calls are repeat-safe through the scaled flag.
        if (ooOOO000()) {
            applyScale(event);
        } else {
            restoreScale(event);
        }
    }

    protected void onScaleReset() {}
}
