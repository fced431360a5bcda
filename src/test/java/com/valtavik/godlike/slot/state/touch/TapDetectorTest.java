/*
 * Drives a tap detector with touch calls on one event whose listener actor is 10 by 10, counting
 * its short-tap and long-press callbacks. The tests cover where a release still counts as a tap,
 * dragging away, a hold past the long-press limit, and which presses are refused.
 */
package com.valtavik.godlike.slot.state.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import org.junit.Test;

public class TapDetectorTest {
    private final InputEvent event = new InputEvent();
    private int taps;
    private int longPresses;
    private final TapDetector detector = new TapDetector() {
        @Override
        public void onShortTap(InputEvent e, float x, float y) {
            taps++;
        }

        @Override
        public void onLongPress(InputEvent e, float x, float y) {
            longPresses++;
        }
    };

    public TapDetectorTest() {
        Actor button = new Actor();
        button.setSize(10, 10);
        event.setListenerActor(button);
    }

    private void press(float downX, float downY, float upX, float upY) {
        detector.touchDown(event, downX, downY, 0, 0);
        detector.touchUp(event, upX, upY, 0, 0);
    }

    @Test
    public void releaseOnTheActorOrNearThePressIsATap() {
        press(5, 5, 8, 8);
        // Off the 10x10 actor but within 14 of the press on both axes.
        press(9, 9, 20, 20);
        assertEquals(2, taps);
        // The release is 25 away on x and off the actor, so the count stays at 2.
        press(5, 5, 30, 5);
        assertEquals(2, taps);
        assertEquals(0, longPresses);
    }

    @Test
    public void draggingAwayForgetsThePressPoint() {
        detector.touchDown(event, 9, 9, 0, 0);
        detector.touchDragged(event, 40, 40, 0);
        assertFalse(detector.isHeld());
        // Though 20,20 is within 14 of the press at 9,9, no tap counts, because the drag cleared
        // the press point.
        detector.touchUp(event, 20, 20, 0, 0);
        assertEquals(0, taps);
    }

    @Test
    public void aHoldLongerThanTheLimitIsALongPress() {
        long saved = TapDetector.longPressMillis;
        // A limit of -1 makes even an immediate release a long press; the finally restores it
        // because the field is static and shared by every test.
        TapDetector.longPressMillis = -1;
        try {
            press(5, 5, 5, 5);
        } finally {
            TapDetector.longPressMillis = saved;
        }
        assertEquals(1, longPresses);
        assertEquals(0, taps);
    }

    @Test
    public void refusesASecondPressAndOtherButtons() {
        assertFalse(detector.touchDown(event, 5, 5, 0, 1));
        assertTrue(detector.touchDown(event, 5, 5, 0, 0));
        assertFalse(detector.touchDown(event, 5, 5, 1, 0));
    }
}
