/*
 * Click listener that tweens the touched actor's scale on pointer 0, to one value on press and to
 * another on release and while dragging.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ScaleClickListener extends ClickListener {

    /**
     * Scale applied in touchDown.
     */
    protected float releaseScale;
    /**
     * Scale applied in touchUp and on each touchDragged; it comes from the constructor's
     * pointScale.
     */
    protected float pressScale;
    protected float duration;
    protected int clickButton;

    public ScaleClickListener(float releaseScale, float pointScale, float duration, int clickButton) {
        this.releaseScale = releaseScale;
        this.pressScale = pointScale;
        this.duration = duration;
        this.clickButton = clickButton;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Actor target = event.getTarget();
        if (target != null) {
            // Clearing pending actions first keeps a still-running press tween from overriding
            // this one.
            target.clearActions();
            target.addAction(Actions.scaleTo(pressScale, pressScale, duration));
        }
        super.touchUp(event, x, y, pointer, button);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Other pointers are refused, and returning false means this listener gets none of that
        // touch's later events.
        if (pointer != 0 || !super.touchDown(event, x, y, pointer, button)) {
            return false;
        }
        Actor target = event.getTarget();
        if (target != null) {
            target.clearActions();
            target.addAction(Actions.scaleTo(releaseScale, releaseScale, duration));
        }
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        // Runs on every drag event, so the tween restarts each time.
        Actor target = event.getTarget();
        if (target != null) {
            target.clearActions();
            target.addAction(Actions.scaleTo(pressScale, pressScale, duration));
        }
    }
}
