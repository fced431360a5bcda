package com.valtavik.godlike.slot.state.touch;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO000_2;

/**
 * Sets the event's actor to pressedScale or releasedScale.
 */
public class ScaleTouchListener extends ooOOO000_2 {
    private float pressedScale;
    private float releasedScale;

    public ScaleTouchListener(float pressedScale, float releasedScale) {
        this.pressedScale = pressedScale;
        this.releasedScale = releasedScale;
    }

    @Override
    public void OOoOO0(OOOOO0O_2 event, float x, float y, int pointer, int button) {
        super.OOoOO0(event, x, y, pointer, button);
        // Runs after the base call and checks no pointer, so any pointer restores releasedScale.
        event.ooOOO000().setScale(releasedScale);
    }

    @Override
    public boolean Ooooo(OOOOO0O_2 event, float x, float y, int pointer, int button) {
        // Only pointer 0 scales the actor, and only when the base handler accepts the event.
        if (pointer != 0 || !super.Ooooo(event, x, y, pointer, button)) {
            return false;
        }
        event.ooOOO000().setScale(pressedScale);
        return true;
    }
}
