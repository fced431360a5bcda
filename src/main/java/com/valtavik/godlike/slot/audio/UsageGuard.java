/*
 * Lazily created single instance whose isActive reports whether its counter, set to zero at
 * construction, is above zero.
 */
package com.valtavik.godlike.slot.audio;

/**
 * Singleton holding an activity counter.
 */
public class UsageGuard {

    private static UsageGuard instance;
    private int sessionActive;

    private UsageGuard() {
        sessionActive = 0;
    }

    public static UsageGuard getInstance() {
        if (instance == null) {
            instance = new UsageGuard();
        }
        return instance;
    }

    public boolean isActive() {
        return sessionActive > 0;
    }
}
