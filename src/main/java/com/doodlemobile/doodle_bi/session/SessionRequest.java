/*
 * Wraps a Session with the app id and app version so that Gson writes them as one object. That
 * object has doodle_event, app_id and app_version keys and nests the session under a session key.
 */
package com.doodlemobile.doodle_bi.session;

import com.google.gson.annotations.SerializedName;

public class SessionRequest {
    @SerializedName("doodle_event")
    private String eventName = "session_event";
    @SerializedName("app_id")
    private String appID;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("session")
    private Session session;

    public SessionRequest(String appID, String appVersion, Session session) {
        this.appID = appID;
        this.appVersion = appVersion;
        this.session = session;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getEventName() {
        return eventName;
    }

    public Session getSession() {
        return session;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
