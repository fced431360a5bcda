/*
 * Abstract receiver of a result: integer success and status values plus a message.
 */
package com.valtavik.godlike.slot.network.util;

public abstract class ResultCallback {

    public abstract void onResult(int success, int status, String message);
}
