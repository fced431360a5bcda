package com.valtavik.godlike.slot.collectcard;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO000_2;

/**
 * Scales the event's actor to pressScale or releaseScale over duration as input events arrive.
 */
public class ScaleClickListener extends ooOOO000_2 {

    protected float releaseScale;
    protected float pressScale;
    protected float duration;
    protected int clickButton;

    /**
     * pointScale is kept as pressScale.
     */
    public ScaleClickListener(float releaseScale, float pointScale, float duration, int clickButton) {
        this.releaseScale = releaseScale;
        this.pressScale = pointScale;
        this.duration = duration;
        this.clickButton = clickButton;
    }

    @Override
    public void OOoOO0(OOOOO0O_2 event, float x, float y, int pointer, int button) {
        OOoOO0_2 target = event.ooOOO000();
        if (target != null) {
            // Clearing first cancels any running scale, so only the newest target scale plays.
            target.clearActions();
            target.addAction(Ooooo_2.OoOOO00(pressScale, pressScale, duration));
        }
        super.OOoOO0(event, x, y, pointer, button);
    }

    @Override
    public boolean Ooooo(OOOOO0O_2 event, float x, float y, int pointer, int button) {
        // Only pointer 0 is handled, and only when the parent accepts the event; otherwise nothing
        // scales and false is returned.
        if (pointer != 0 || !super.Ooooo(event, x, y, pointer, button)) {
            return false;
        }
        OOoOO0_2 target = event.ooOOO000();
        if (target != null) {
            target.clearActions();
            target.addAction(Ooooo_2.OoOOO00(releaseScale, releaseScale, duration));
        }
        return true;
    }

    @Override
    public void Ooooo(OOOOO0O_2 event, float x, float y, int pointer) {
        super.Ooooo(event, x, y, pointer);
        OOoOO0_2 target = event.ooOOO000();
        if (target != null) {
            target.clearActions();
            target.addAction(Ooooo_2.OoOOO00(pressScale, pressScale, duration));
        }
    }
}
