/*
 * Callback that ignores successful responses and, on error, passes only the numeric error code to
 * the event bus's error check.
 */
package com.valtavik.godlike.slot.network;

import com.valtavik.godlike.slot.audio.EventBus;
import com.qs.utils.json.PythonDict;

public class DefaultResponseListener implements SlotCallback {
  @Override
  public void onSuccess(String setting, PythonDict data) {
  }

  @Override
  public void onError(String setting, int i, String str, ServerError s) {
    EventBus.getInstance().judgeErrorCode(i);
  }
}
