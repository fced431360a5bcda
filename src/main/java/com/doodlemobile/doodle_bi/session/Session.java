/*
 * Holds one app session for JSON mapping with Gson. The SerializedName annotations fix the JSON
 * keys, so renaming a field does not change the output. Setters let callers fill in or update
 * values such as endTime and status after construction. toString leaves out abVersion.
 */
package com.doodlemobile.doodle_bi.session;

import com.google.gson.annotations.SerializedName;

public class Session {
    @SerializedName("session_id")
    private String sessionID;
    @SerializedName("appsflyer_id")
    private String afID;
    @SerializedName("status")
    private int status;

    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    @SerializedName("ab_test_version")
    private String abVersion = "";

    public Session(String sessionID, String afID, int status, long startTime, long endTime, String abVersion) {
        this.sessionID = sessionID;
        this.afID = afID;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.abVersion = abVersion;
    }

    public String getAbVersion() {
        return abVersion;
    }

    public String getAfID() {
        return afID;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSessionID() {
        return sessionID;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setAbVersion(String abVersion) {
        this.abVersion = abVersion;
    }

    public void setAfID(String afID) {
        this.afID = afID;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Session{" +
                "sessionID='" + sessionID + '\'' +
                ", afID='" + afID + '\'' +
                ", status=" + status +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
