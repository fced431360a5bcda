package com.valtavik.godlike.slot.network;

/**
 * One request sent through SlotApi: what was sent, where to, and who gets the answer. It is handed
 * to SlotCallback.onError so that the caller can send the same request again through
 * SlotApi.retryRequest.
 */
public class ServerError {

    public final String category;
    public final String path;
    public final String body;
    public final SlotCallback callback;
    /**
     * Resends made so far. SlotApi compares it with the category's retry limit.
     */
    public int retryCount;

    public ServerError(String category, String path, String body, SlotCallback callback) {
        this.category = category;
        this.path = path;
        this.body = body;
        this.callback = callback;
        this.retryCount = 0;
    }
}
