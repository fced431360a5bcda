// Stand-in for the analytics SDK's com.brasatec.android.sdk.listeners.internal.IEventListener: the SDK's internal lifecycle callbacks, each doing nothing unless overridden.
package com.brasatec.android.sdk.listeners.internal;

import org.json.JSONObject;

public interface IEventListener {

    default void onStarted() {
        InternalEventListenerDefaults.onStarted(this);
    }

    default void onStopped() {
        InternalEventListenerDefaults.onStopped(this);
    }

    default void onSessionConfigured(boolean newPlayer, JSONObject engageParams) {
        InternalEventListenerDefaults.onSessionConfigured(this, newPlayer, engageParams);
    }

    default void onNewSession() {
        InternalEventListenerDefaults.onNewSession(this);
    }
}
