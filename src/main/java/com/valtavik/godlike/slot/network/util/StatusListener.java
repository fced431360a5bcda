/*
 * Listener notified with a single integer status value.
 */
package com.valtavik.godlike.slot.network.util;

public interface StatusListener {

    void onStatus(int status);

}
