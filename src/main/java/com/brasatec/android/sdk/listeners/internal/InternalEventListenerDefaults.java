/*
 * Supplies empty static versions of the IEventListener callbacks for start, stop, session
 * configuration and new session; each takes the listener first and ignores every argument.
 */
package com.brasatec.android.sdk.listeners.internal;

import org.json.JSONObject;

/**
 * Default no-op implementations of the {@link IEventListener} callbacks.
 */
public final class InternalEventListenerDefaults {
    
    public static void onStarted(IEventListener eventListener) {
    }
    
    public static void onStopped(IEventListener eventListener) {
    }
    
    public static void onSessionConfigured(IEventListener eventListener,
            boolean newPlayer, JSONObject engageParams) {
    }
    
    
    public static void onNewSession(IEventListener eventListener) {
    }
}
