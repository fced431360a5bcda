/*
 * Handles the reply to the account-deletion request sent from DeleteConfirmDialog: success closes
 * the app, and errors fall through to the default handling.
 */
package com.valtavik.godlike.slot.dialogs.set;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

class ConfirmDeleteListener extends DefaultResponseListener {
    ConfirmDeleteListener(DeleteConfirmDialog deleteConfirmDialog) {
    }

    @Override
    public void onSuccess(String tag, PythonDict data) {
        // 删除请求成功后退出游戏
        Gdx.app.exit();
        super.onSuccess(tag, data);
    }

    @Override
    public void onError(String tag, int code, String errorMsg, ServerError error) {
        super.onError(tag, code, errorMsg, error);
    }
}
