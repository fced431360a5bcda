/*
 * Receives either the parsed server reply or the final error after retries.
 */
package com.valtavik.godlike.slot.network;

import com.qs.utils.json.PythonDict;

public interface SlotCallback {

    void onSuccess(String category, PythonDict result);

    void onError(String category, int errorCode, String msg, ServerError sr);

}
