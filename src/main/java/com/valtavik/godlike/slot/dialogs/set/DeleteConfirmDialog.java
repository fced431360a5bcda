/*
 * Last confirmation step of account deletion, opened from the UUID entry dialog. Delete sends the
 * deletion request with a ConfirmDeleteListener, which exits the app on success; close and cancel
 * both call EventBus.canHandleBack.
 */
package com.valtavik.godlike.slot.dialogs.set;

import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.ui.SpriteButton;

public class DeleteConfirmDialog extends AssetPanel {
    protected SpriteButton deleteButton;
    protected SpriteButton cancelButton;


    public DeleteConfirmDialog() {
        super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), GameAssets.INSTANCE.getDefaultPatch(), null, "dialogs/main/set/delConfirm.json", true);
        init();
        ThemeData themeMsg = SlotGameState.instance.themeData;
        if (themeMsg != null && !themeMsg.landscape) {
            content.setScale(0.8f);
        }
    }

    private void init() {
        SlotUtils.addClickAnimation(findActor("closeBt"), 0.9f, () -> EventBus.getInstance().canHandleBack());

        cancelButton = new SpriteButton(content, "cancel");
        deleteButton = new SpriteButton(content, "delete");

        // 删除按钮点击事件
        deleteButton.setPressScale(0.9f);
        // The request is sent with 0, whereas the continue button in DeletedTipDialog sends 1 to
        // the same call. This panel is not closed here; only the listener reacts to the reply.
        deleteButton.setClickHandler(() -> GameServerApi.sendDeleteInfo(0, new ConfirmDeleteListener(this)));

        // 取消按钮点击事件
        cancelButton.setPressScale(0.9f);
        cancelButton.setClickHandler(() -> EventBus.getInstance().canHandleBack());
    }
}
