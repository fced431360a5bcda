/*
 * Keeps one process-wide PlatformHolder in a static field; getInstance returns null until
 * setInstance stores one, and each later call replaces it.
 */
package com.valtavik.godlike.slot;

import com.valtavik.godlike.slot.state.touch.EventSink;

public abstract class PlatformHolder {

    private static PlatformHolder instance;

    public static PlatformHolder getInstance() {
        return instance;
    }

    public static void setInstance(PlatformHolder holder) {
        instance = holder;
    }

    public abstract void applyConfig(EventSink factory);

    public abstract void refresh();
}
