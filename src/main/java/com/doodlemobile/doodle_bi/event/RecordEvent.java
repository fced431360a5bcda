/*
 * Gson model of an event batch upload. The top-level object is tagged with doodle_event
 * "record_event" and holds the app ID and an event_list. Each item in the list carries an
 * appsflyer_id, a timestamp, a group, a content string, an integer event type and a
 * string-to-string payload map. SerializedName maps each field to its JSON key.
 */
package com.doodlemobile.doodle_bi.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class RecordEvent {
    @SerializedName("doodle_event")
    private String doodleEvent = "record_event";
    @SerializedName("app_id")
    private String appId;
    @SerializedName("event_list")
    private List<EventItem> eventList;

    public RecordEvent(String appId, List<EventItem> eventList) {
        this.appId = appId;
        this.eventList = eventList;
    }

    public static class EventItem {
        @SerializedName("appsflyer_id")
        private String appsflyerId;
        @SerializedName("timestamp")
        private long timestamp = 0;
        @SerializedName("event_group")
        private String eventGroup;
        @SerializedName("event_content")
        private String eventContent;
        @SerializedName("event_type")
        private int eventType;
        @SerializedName("payload")
        private Map<String, String> payload;

        public EventItem(String eventGroup, String eventContent, Map<String, String> payload, int eventType) {
            this.eventGroup = eventGroup;
            this.eventContent = eventContent;
            this.eventType = eventType;
            this.payload = payload;
        }

        /**
         * The constructor does not take this value; it stays null until this is called, and by
         * default Gson leaves null fields out of the JSON.
         */
        public void setAppsflyerId(String appsflyerId) {
            this.appsflyerId = appsflyerId;
        }
    }
}
