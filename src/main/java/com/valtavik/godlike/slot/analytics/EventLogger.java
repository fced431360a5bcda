package com.valtavik.godlike.slot.analytics;

// 空实现，不输出任何内容
public class EventLogger {
    /**
     * All three methods ignore their argument, so any string, including null, is accepted.
     */
    public static void log(String str) {
    }

    public static void logError(String str) {
    }

    public static void logMessage(String str) {
    }


}
