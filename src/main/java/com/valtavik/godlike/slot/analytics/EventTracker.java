/*
 * Declares the analytics and platform operations the game calls, with every instance method
 * abstract except logEventWithParams, and keeps one process-wide implementation in a static field.
 * Callers install an implementation with setInstance before they use getInstance, which returns
 * null until then. A later setInstance replaces the implementation for all callers.
 */
package com.valtavik.godlike.slot.analytics;

import com.qs.utils.json.PythonDict;

import java.util.Map;

public abstract class EventTracker {

    private static EventTracker instance;

    /**
     * Any caller may swap the implementation at any time, and passing null makes getInstance
     * return null again.
     */
    public static void setInstance(EventTracker tracker) {
        instance = tracker;
    }

    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * Routes to logSpinEvent with a null callback, so the implementation's handling of a missing
     * callback applies, and the same params array is passed on.
     */
    public void logEventWithParams(String event, EventReporter.Param... params) {
        logSpinEvent(event, null, params);
    }

    public abstract void clearCache();

    public abstract void trackEvent(boolean internal, String event, Map<String, Object> params);

    public abstract void trackEventFlag(boolean internal, String event, Map<String, Object> params);

    public abstract void logSpin(int i, String gameId, int currentBet, int gameNo, int wildSymbolCount, int scatterSymbolCount, int mapSymbolCount);

    public abstract void logEvent(String event);

    public abstract void logIntEvent(String event, int slotsID, int installVersion, int nowVersion, int payUser, int playerLevel, int themeStartTimes);

    public abstract void logTextEvent(String event, int installVersion, int nowVersion, int payUser, int playerLevel, String tag);

    public abstract void logSpinEvent(String event, EventReporter.JsonCallback callback, EventReporter.Param... params);

    public abstract void logPayment(String orderId, String productId, String token, String priceMicros, boolean testCallback, String currency, String osPlatform, String signature, PythonDict data);

    public abstract void setPortrait(boolean portrait);

    public abstract void setUserId(String userId);

    public abstract boolean isDebug();

    public abstract void setChannel(String channel);

    public abstract String getSessionId();

    public abstract String getCountryCode();

    public abstract String getDeviceId();

    public abstract boolean isReady();

    public abstract void showToast(String message);

    public abstract void setVolume(float volume);

    public abstract boolean isTest();

    public abstract boolean isInitialized();

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public abstract void start();

    public abstract void flush();
}
