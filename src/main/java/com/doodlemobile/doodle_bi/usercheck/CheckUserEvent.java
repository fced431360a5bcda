/*
 * Gson model tagged with doodle_event "check_user_event", holding the identifiers given to its
 * constructor under the keys app_id, gad_id, android_id and af_id.
 */
package com.doodlemobile.doodle_bi.usercheck;

import com.google.gson.annotations.SerializedName;

public class CheckUserEvent {
    @SerializedName("doodle_event")
    private String doodleEvent = "check_user_event";
    @SerializedName("app_id")
    private String appId;
    @SerializedName(value = "gad_id")
    private String gadId;
    @SerializedName("android_id")
    private String androidId;
    @SerializedName("af_id")
    private String afId;

    /**
     * Gson's default settings leave any null argument's key out of the serialized JSON.
     */
    public CheckUserEvent(String appId, String gadId, String androidId, String afId) {
        this.appId = appId;
        this.gadId = gadId;
        this.androidId = androidId;
        this.afId = afId;
    }
}
