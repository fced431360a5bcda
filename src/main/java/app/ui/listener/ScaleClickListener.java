/*
 * Scales an actor by scaleFactor while a click on it is pressed and writes the earlier scale back
 * when the press ends. The actor is scaleTarget if set, otherwise the actor owning the listener.
 * touchDown applies the scale, touchDragged follows isPressed(), and touchUp restores.
 */
package app.ui.listener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class ScaleClickListener extends ClickListener {
    protected Actor scaleTarget;
    protected float scaleFactor;
    /**
     * Only scale X is sampled and restored through setScale(float), so an actor with a different Y
     * scale comes back with Y equal to X.
     */
    float originalScale;
    Actor target;
    /**
     * True from applyScale until restoreScale, which makes each call a no-op when repeated.
     */
    boolean scaled;

    /**
     * With factor 1.0 applyScale exits early, so this listener scales nothing and only calls the
     * onScaleReset hook.
     */
    public ScaleClickListener() {
        this(null, 1.0F);
    }

    protected void restoreScale(InputEvent event) {
        if (!scaled)
            return;
        scaled = false;
        if (scaleTarget != null) {
            target = scaleTarget;
        } else {
            target = event.getListenerActor();
        }
        target.setScale(originalScale);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only the first pointer is handled; returning false here means this listener receives no
        // touchUp or touchDragged for that touch.
        if (pointer != 0 || !super.touchDown(event, x, y, pointer, button))
            return false;
        applyScale(event);
        // Subclass hook, called after every accepted touch down, even when the factor is about 1
        // and nothing was scaled.
        onScaleReset();
        return true;
    }

    public ScaleClickListener(float scaleFactor) {
        this(null, scaleFactor);
    }

    public ScaleClickListener(Actor scaleTarget, float scaleFactor) {
        this.scaleTarget = scaleTarget;
        this.scaleFactor = scaleFactor;
    }

    protected void applyScale(InputEvent event) {
        // A factor of about 1 would not change anything.
        if (Math.abs(scaleFactor - 1.0F) < 0.01F)
            return;
        if (scaled)
            return;
        scaled = true;
        if (scaleTarget != null) {
            target = scaleTarget;
        } else {
            target = event.getListenerActor();
        }
        originalScale = target.getScaleX();
        // Example: scale 1.0 with factor 0.9 gives 0.9; the origin is centred first so the actor
        // shrinks around its middle, not its corner.
        float newScale = originalScale * scaleFactor;
        target.setOrigin(Align.center);
        target.setScale(newScale);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Restoring before super.touchUp, which may call clicked, means clicked sees the original
        // scale.
        restoreScale(event);
        super.touchUp(event, x, y, pointer, button);
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        // The scale follows isPressed(): applied while it is true and restored while it is false.
        // Both calls are repeat-safe through the scaled flag.
        if (isPressed()) {
            applyScale(event);
        } else {
            restoreScale(event);
        }
    }

    protected void onScaleReset() {}
}
