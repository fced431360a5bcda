/*
 * Supplies empty static versions of the EventListener callbacks for session configuration and
 * image caching, each taking the listener as its first argument and ignoring every argument it
 * receives.
 */
package com.brasatec.android.sdk.listeners;

/**
 * Default no-op implementations of the {@link EventListener} callbacks.
 */
public final class EventListenerDefaults {
    
    public static void onSessionConfigured(EventListener eventListener,
            boolean newPlayer) {
    }
    
    public static void onSessionConfigurationFailed(EventListener eventListener,
            Throwable t) {
    }
    
    public static void onImageCachePopulated(EventListener eventListener) {
    }
    
    
    public static void onImageCachingFailed(EventListener eventListener,
            Throwable t) {
    }
}
