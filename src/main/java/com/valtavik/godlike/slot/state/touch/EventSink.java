/*
 * Receiver told when a typed, named event begins and ends.
 */
package com.valtavik.godlike.slot.state.touch;

public interface EventSink {
    void beginEvent(int type, String event);

    void endEvent(int type, String event);
}
