/*
 * Offers static log methods that discard their text, and a lazily created shared instance that
 * holds one pending callback pair per integer event type until that type is cleared or tracked
 * again.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

// 空实现，不输出任何内容
public class EventLogger {
    public static void log(String str) {
    }

    public static void logError(String str) {
    }

    public static void logMessage(String str) {
    }

    private static EventLogger instance;

    /**
     * Each array holds two slots, index 0 for the clear callback and index 1 for the drop
     * callback; either slot may be null.
     */
    private final IntMap<Array<Runnable>> pendingEvents = new IntMap<>();

    public static EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void trackEvent(int type) {
        // Stores two nulls, so the type still counts for hasPendingEvents until clearEvents(type)
        // removes it, but nothing runs on clear or replace.
        trackEvent(type, null, null);
    }

    /**
     * Keeps the event pending until clearEvents(type). onCleared runs then; onDropped runs if the
     * same type is tracked again before that.
     */
    public void trackEvent(int type, Runnable onCleared, Runnable onDropped) {
        Array<Runnable> pending = pendingEvents.get(type);
        if (pending != null && pending.size > 1 && pending.get(1) != null) {
            pending.get(1).run();
        }
        pending = new Array<>(2);
        pending.add(onCleared);
        pending.add(onDropped);
        pendingEvents.put(type, pending);
    }

    public boolean hasPendingEvents() {
        return pendingEvents.size > 0;
    }

    public void clearEvents(int type) {
        // The entry is removed before onCleared runs, so a callback that tracks the same type
        // again keeps its new entry.
        Array<Runnable> pending = pendingEvents.remove(type);
        if (pending != null && pending.first() != null) {
            pending.first().run();
        }
    }


}
