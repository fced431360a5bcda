/*
 * Scales the touched actor to one value while pressed with the primary pointer and to another
 * value on release.
 */
package com.valtavik.godlike.slot.state.touch;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ScaleTouchListener extends ClickListener {
    private float pressedScale;
    private float releasedScale;

    public ScaleTouchListener(float pressedScale, float releasedScale) {
        this.pressedScale = pressedScale;
        this.releasedScale = releasedScale;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        event.getTarget().setScale(releasedScale);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Rejecting the press also means scene2d sends no touchUp for it, so the released scale is
        // applied only after an accepted press.
        if (pointer != 0 || !super.touchDown(event, x, y, pointer, button)) {
            return false;
        }
        event.getTarget().setScale(pressedScale);
        return true;
    }
}
