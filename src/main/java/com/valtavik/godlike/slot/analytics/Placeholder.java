package com.valtavik.godlike.slot.analytics;

/**
 * Callers must never invoke reset or resize; both always throw.
 */
public class Placeholder {
    // Stub methods: every call throws a NullPointerException.
    public void reset() {
        throw null;
    }

    public void resize(int width, int height) {
        throw null;
    }
}
