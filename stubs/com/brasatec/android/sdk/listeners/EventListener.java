// Stand-in for the analytics SDK's com.brasatec.android.sdk.listeners.EventListener: session and image-cache callbacks, each doing nothing unless overridden.
package com.brasatec.android.sdk.listeners;

public interface EventListener {

    default void onSessionConfigured(boolean newPlayer) {
        EventListenerDefaults.onSessionConfigured(this, newPlayer);
    }

    default void onSessionConfigurationFailed(Throwable t) {
        EventListenerDefaults.onSessionConfigurationFailed(this, t);
    }

    default void onImageCachePopulated() {
        EventListenerDefaults.onImageCachePopulated(this);
    }

    default void onImageCachingFailed(Throwable t) {
        EventListenerDefaults.onImageCachingFailed(this, t);
    }
}
