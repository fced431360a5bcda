/*
 * Read-only contract through which callers get the client's app, device, locale, session, network
 * and build values. Every member but getParam takes no argument.
 */
package app.client.settings;

import app.core.util.Pair2;

public interface ClientConfig {

    String getAppId();

    String getAppName();

    String getDeviceId();

    String getOsVersion();

    String getLocale();

    Pair2<String, String> getExtraParams();

    String getUserAgent();

    /**
     * Returns the value stored under the given key.
     */
    String getParam(String key);

    boolean isEnabled();

    String getSessionId();

    String getToken();

    String getRegion();

    String getBuildType();

    String getCarrier();

    String getTimezone();

    String getPackageName();

    String getScreenSize();

    String getChannel();

}
