/*
 * Reaches the dialog's protected deleteGrayButton through package access and makes it touchable
 * when run as the last action of the tip sequence; it holds no other state.
 */
package com.valtavik.godlike.slot.dialogs.set;

import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * 提示动画结束后, 恢复灰色删除按钮的点击
 */
class TouchableEnabler implements Runnable {
    final DeleteAccountDialog dialog;

    TouchableEnabler(DeleteAccountDialog deleteAccountDialog) {
        dialog = deleteAccountDialog;
    }

    @Override
    public void run() {
        dialog.deleteGrayButton.setTouchable(Touchable.enabled);
    }
}
