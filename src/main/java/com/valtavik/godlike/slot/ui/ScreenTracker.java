package com.valtavik.godlike.slot.ui;

import com.valtavik.godlike.slot.audio.EventBus;

/**
 * Remembers the screen that was shown last. EventBus.getInstance() also follows screens that are
 * only built; this one changes only when a screen is shown.
 */
public class ScreenTracker {
    private static EventBus current;

    public static void setCurrent(EventBus screen) {
        current = screen;
    }

    /**
     * Null until the first screen is shown.
     */
    public static EventBus getCurrent() {
        return current;
    }
}
