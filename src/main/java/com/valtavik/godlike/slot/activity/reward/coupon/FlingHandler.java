/*
 * Turns vertical touch gestures on an actor into FlingTarget calls. touchDown records the start y,
 * pan reports the offset from it, and fling reports strong swipes. touchUp then reports whether a
 * fling happened, along with the last offset.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class FlingHandler extends ActorGestureListener {
    private float startX;
    FlingTarget target;
    private boolean gestureFlingTriggered = false;
    private float anim = 0.0f;

    public FlingHandler(FlingTarget target) {
        this.target = target;
    }

    @Override
    public void fling(InputEvent event, float velocityX, float velocityY, int button) {
        // Swipes under 750 in either direction, such as 500, are ignored; positive speeds are
        // capped at 3000, so 4200 becomes 3000, while negative ones pass unchanged.
        if (Math.abs(velocityY) < 750.0f) {
            return;
        }
        if (velocityY > 3000.0f) {
            velocityY = 3000.0f;
        }
        this.target.onFling(velocityY);
        this.gestureFlingTriggered = true;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // startX holds the starting y; resetting the flag and offset here keeps a previous gesture
        // from reaching touchUp.
        this.startX = y;
        this.gestureFlingTriggered = false;
        this.anim = 0.0f;
        this.target.onTouchDown();
    }

    @Override
    public void pan(InputEvent event, float x, float y, float dx, float dy) {
        this.target.onDrag(y - this.startX);
        this.anim = y - this.startX;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        this.target.onRelease(this.gestureFlingTriggered, this.anim);
    }
}
