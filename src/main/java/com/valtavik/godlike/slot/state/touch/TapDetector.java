/*
 * Tracks one pointer from press to release on the listener's actor. When the release still counts
 * as a hit, it classifies the release as a long press or a short tap and calls the matching
 * overridable hook. A release counts if it lands on the actor or a descendant, or within the
 * tolerance of the press point; dragging off the actor drops that press point.
 */
package com.valtavik.godlike.slot.state.touch;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.utils.Null;
import com.badlogic.gdx.utils.TimeUtils;

public class TapDetector extends InputListener {
    private boolean held;
    private boolean cancelled;
    /**
     * Half-width of the square around the press point that still counts as a hit.
     */
    private float tolerance = 14f;
    private float downX = -1f;
    private float downY = -1f;
    private int tapCount;
    private int activePointer = -1;
    /**
     * Applies only to pointer 0; -1 accepts any button, and the default 0 accepts only button 0.
     */
    private int requiredButton;
    private long lastTapTime;
    private long multiTapWindowNanos = 400_000_000L;
    private long pressTime;
    /**
     * Static, so changing it affects every detector; a release more than this many milliseconds
     * after the press is a long press.
     */
    public static long longPressMillis = 2000L;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // While held is set, new presses are refused, including those from other pointers.
        if (held) {
            return false;
        }
        if (pointer == 0 && requiredButton != -1 && button != requiredButton) {
            return false;
        }
        held = true;
        activePointer = pointer;
        downX = x;
        downY = y;
        startPressTimer(true);
        pressTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer != activePointer || cancelled) {
            return;
        }
        held = hitsActor(event.getListenerActor(), x, y);
        if (!held) {
            // With the press point cleared, the release only counts if it actually hits the actor.
            clearDownPoint();
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != activePointer) {
            return;
        }
        if (!cancelled) {
            boolean hit = hitsActor(event.getListenerActor(), x, y);
            if (hit && pointer == 0 && requiredButton != -1 && button != requiredButton) {
                hit = false;
            }
            if (hit) {
                long now = TimeUtils.nanoTime();
                // Example: releases 300 ms apart bring the count to 2, while a gap over 400 ms
                // resets it so this tap counts as 1.
                if (now - lastTapTime > multiTapWindowNanos) {
                    tapCount = 0;
                }
                tapCount++;
                lastTapTime = now;
                // Strict comparison: a release exactly 2000 ms after the press is still a short
                // tap.
                if (System.currentTimeMillis() - pressTime > longPressMillis) {
                    onLongPress(event, x, y);
                } else {
                    onShortTap(event, x, y);
                }
            }
        }
        // The reset runs whether or not the release hit, ready for the next press.
        held = false;
        activePointer = -1;
        cancelled = false;
    }

    @Override
    public void enter(InputEvent event, float x, float y, int pointer, @Null Actor fromActor) {
        if (pointer == -1 && !cancelled) {
            // ignore when no pointer
        }
    }

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, @Null Actor toActor) {
        if (pointer == -1 && !cancelled) {
            // ignore
        }
    }

    public boolean hitsActor(Actor actor, float x, float y) {
        Actor hit = actor.hit(x, y, true);
        return (hit != null && hit.isDescendantOf(actor)) || isNearDownPoint(x, y);
    }

    public boolean isNearDownPoint(float x, float y) {
        if (downX == -1f && downY == -1f) {
            return false;
        }
        return Math.abs(x - downX) < tolerance && Math.abs(y - downY) < tolerance;
    }

    public boolean isHeld() {
        return held;
    }

    public void clearDownPoint() {
        downX = -1f;
        downY = -1f;
    }

    public void startPressTimer(boolean check) {
        if (check) {
            TimeUtils.millis();
        }
    }

    public void onShortTap(InputEvent event, float x, float y) {
        // Override in subclasses
    }

    public void onLongPress(InputEvent event, float x, float y) {
        // Override in subclasses
    }
}
