/*
 * First step of account deletion, letting the player reach UUID entry only once the account is at
 * least two weeks old. Younger accounts see a gray delete button instead. Tapping it plays a tip
 * animation, and the gray button stays untouchable until TouchableEnabler runs at the end of that
 * animation. Both close and cancel call EventBus.canHandleBack.
 */
package com.valtavik.godlike.slot.dialogs.set;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.ui.SpriteButton;

/**
 * 控制删除按钮是否可用
 */
public class DeleteAccountDialog extends AssetPanel {
    // 删除按钮
    protected SpriteButton deleteButton;
    // 删除灰色按钮
    protected Actor deleteGrayButton;
    // 取消按钮
    protected SpriteButton cancelButton;
    // 提示
    protected Actor tipsLabel;


    public DeleteAccountDialog() {
        super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), GameAssets.INSTANCE.getDefaultPatch(), null, "dialogs/main/set/delAccount.json", true);
        init();
        ThemeData themeMsg = SlotGameState.instance.themeData;
        // Themes that are not landscape shrink the content to 80%, while null theme data keeps
        // full size.
        if (themeMsg != null && !themeMsg.landscape) {
            content.setScale(0.8f);
        }
    }

    private void init() {
        // Close
        SlotUtils.addClickAnimation(findActor("closeBt"), 0.9f, () -> EventBus.getInstance().canHandleBack());
        // 取消按钮
        cancelButton = new SpriteButton(content, "cancel");
        // 删除按钮
        deleteButton = new SpriteButton(content, "delete");
        // 删除灰色按钮
        deleteGrayButton = content.findActor("deleteGray");
        tipsLabel = content.findActor("tips");
        // 默认隐藏tips
        tipsLabel.setVisible(false);
        // 注册时间不足两周: 不能删除, 只显示灰色按钮
        if (PlayerProfile.instance.getServerTime() - PlayerProfile.instance.getRegisterTime() < 1209600L) {
            // 隐藏删除按钮
            deleteButton.setVisible(false);
            // 显示删除灰色按钮
            deleteGrayButton.setVisible(true);
            // 灰色删除按钮点击事件
            SlotUtils.addClickAnimation(deleteGrayButton, 0.9f, () -> {
                // 设置删除灰色按钮为不可用
                deleteGrayButton.setTouchable(Touchable.disabled);
                // 提示从缩放0、透明开始
                tipsLabel.setScale(0);
                tipsLabel.getColor().a = 0;
                tipsLabel.setVisible(true);
                // 执行动画: 提示显示->3秒->tips隐藏->灰色按钮恢复可点击
                tipsLabel.addAction(Actions.sequence(
                        Actions.alpha(1.0f, 0.3f),
                        Actions.scaleTo(1, 1, 0.33f, Interpolation.sine),
                        Actions.delay(3f),
                        Actions.parallel(
                                Actions.scaleTo(0, 0, 0.33f, Interpolation.sine),
                                Actions.alpha(0, 0.3f)
                        ),
                        Actions.run(new TouchableEnabler(this))
                ));
            });
        } else {
            // 显示删除按钮
            deleteButton.setVisible(true);
            // 隐藏删除灰色按钮
            deleteGrayButton.setVisible(false);
            // 删除按钮点击事件
            deleteButton.setPressScale(0.9f);
            // canHandleBack runs before showDialog, so this panel is dismissed before the UUID
            // entry dialog opens.
            deleteButton.setClickHandler(() -> {
                // 关闭按钮退出当前窗口
                EventBus.getInstance().canHandleBack();
                // 填写UUID窗口
                EventBus.getInstance().showDialog(new DeleteInputIdDialog());
            });
        }
        // 取消按钮点击事件
        cancelButton.setPressScale(0.9f);
        cancelButton.setClickHandler(() -> EventBus.getInstance().canHandleBack());
    }
}
