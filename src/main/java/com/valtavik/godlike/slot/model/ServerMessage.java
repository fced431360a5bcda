package com.valtavik.godlike.slot.model;

import com.qs.utils.json.PythonDict;

/**
 * A typed message, built directly or from a server dict.
 */
public class ServerMessage {

    public enum MessageType {
        DialogShow,
        PurchaseReward,
    }

    /** Message dispatch type. */
    public MessageType type;

    public String messageId;

    public int count;

    public float delay = 0f;

    /**
     * count comes before messageId here. delay stays 0.
     */
    public ServerMessage(MessageType type, int count, String messageId) {
        this.type = type;
        this.messageId = messageId;
        this.count = count;
    }

    /** Build a message from a server-supplied dict. */
    public ServerMessage(PythonDict json) {
        // The name must match a constant exactly, case included, such as "DialogShow", or valueOf
        // throws IllegalArgumentException. count stays 0 for messages built from a dict.
        this.type = MessageType.valueOf(json.getString("message_type"));
        this.messageId = json.getString("message_id");
        json.getLong("time");
        json.getString("user_id");
        json.getd("other_data");
    }

}
