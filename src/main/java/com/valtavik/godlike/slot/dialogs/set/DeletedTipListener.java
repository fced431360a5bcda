/*
 * Handles the reply to the continue request from DeletedTipDialog, closing that dialog and
 * updating the player profile from the reply.
 */
package com.valtavik.godlike.slot.dialogs.set;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

class DeletedTipListener extends DefaultResponseListener {
    final DeletedTipDialog dialog;

    DeletedTipListener(DeletedTipDialog deletedTipDialog) {
        dialog = deletedTipDialog;
    }

    @Override
    public void onSuccess(String tag, PythonDict data) {
        // The dialog is hidden before the data is read, so it closes even if profile loading
        // fails.
        dialog.hide();
        // A reply with a character entry reloads the whole profile and notifies listeners;
        // otherwise only the delete time is reset to -1.
        if (data.containsKey("character")) {
            PlayerProfile.instance.loadProfile(data.getd("character"));
            EventBus.sendMessage("PlayerInfoUpdated");
        } else {
            PlayerProfile.instance.setDeleteTime(-1L);
        }
        super.onSuccess(tag, data);
    }

    @Override
    public void onError(String tag, int code, String errorMsg, ServerError error) {
        super.onError(tag, code, errorMsg, error);
    }
}
