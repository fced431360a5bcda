/*
 * Second step of account deletion: the player must type the device id into a text field before the
 * real delete button appears. init builds the field, the counter and the buttons. act then
 * re-checks the typed text every frame, swapping the gray and active delete buttons and refreshing
 * the counter. Delete closes this panel and opens DeleteConfirmDialog.
 */
package com.valtavik.godlike.slot.dialogs.set;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.graphics.Color;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.ui.SpriteButton;

/**
 * 功能: 输入UUID后走向下一层
 */
public class DeleteInputIdDialog extends AssetPanel {
    // 输入框
    protected TextField uuidField;
    // 字数
    protected Label wordCountLabel;
    // 删除按钮
    protected SpriteButton deleteButton;
    // 删除灰色按钮
    protected Actor deleteGrayButton;
    // 取消按钮
    protected SpriteButton cancelButton;
    // 验证: 固定位数
    private int requiredLength = 20;


    public DeleteInputIdDialog() {
        super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), GameAssets.INSTANCE.getDefaultPatch(), null, "dialogs/main/set/delInputID.json", true);
        init();
        ThemeData themeMsg = SlotGameState.instance.themeData;
        if (themeMsg != null && !themeMsg.landscape) {
            content.setScale(0.8f);
        }
    }

    private void init() {
        SlotUtils.addClickAnimation(findActor("closeBt"), 0.9f, () -> EventBus.getInstance().canHandleBack());

        Label tip1 = content.findActor("tip1");
        tip1.setAlignment(Align.center);

        // 取消按钮
        cancelButton = new SpriteButton(content, "cancel");
        // 删除按钮
        deleteButton = new SpriteButton(content, "delete");
        // 删除灰色按钮
        deleteGrayButton = content.findActor("deleteGray");

        // 默认隐藏并禁用删除按钮, 显示删除灰色按钮
        deleteButton.setVisible(false);
        // Touch is disabled as well as visibility, so the hidden button cannot be clicked until
        // act finds a match.
        deleteButton.setTouchable(Touchable.disabled);
        deleteGrayButton.setVisible(true);


        // 验证长度取设备号的长度
        requiredLength = PlayerProfile.getInstance().deviceId.length();
        wordCountLabel = content.findActor("wordCount");
        wordCountLabel.setAlignment(Align.center);
        wordCountLabel.setText("0/" + requiredLength);

        // 输入框
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
        Actor textBg = content.findActor("textBg");
        textFieldStyle.font = AssetLoader.loadFontFromManager("fonts/set/Neuron36-export.fnt", null);
        textFieldStyle.fontColor = Color.WHITE;

        uuidField = new TextField("", textFieldStyle);
        // Capping input at the id length means a match can only be an exact full-length entry.
        uuidField.setMaxLength(requiredLength);
        uuidField.setMessageText("UUID");
        uuidField.setSize(950, 190);
        uuidField.setAlignment(Align.center);
        // The field is centered on textBg's center point, so moving textBg in the layout moves the
        // field with it.
        uuidField.setPosition(textBg.getX(Align.center), textBg.getY(Align.center), Align.center);

        content.addActor(uuidField);

        // 删除按钮点击事件
        deleteButton.setPressScale(0.9f);
        deleteButton.setClickHandler(() -> {
            // Close
            EventBus.getInstance().canHandleBack();
            EventBus.getInstance().showDialog(new DeleteConfirmDialog());
        });

        // 取消按钮点击事件
        cancelButton.setPressScale(0.9f);
        cancelButton.setClickHandler(() -> EventBus.getInstance().canHandleBack());
    }

    /**
     * 持续监听
     */
    @Override
    public void act(float dt) {
        // super.act advances child actors and their actions before the input check.
        super.act(dt);
        // 设备号
        if (uuidField != null && PlayerProfile.getInstance().deviceId != null) {
            //监控输入
            String inputContent = uuidField.getText();
            // 更新字数
            wordCountLabel.setText(inputContent.length() + "/" + requiredLength);
            // 验证内容
            if (PlayerProfile.getInstance().deviceId.equals(inputContent)) {
                // 显示删除按钮
                deleteButton.setVisible(true);
                // 隐藏删除灰色按钮
                deleteGrayButton.setVisible(false);
                // 删除按钮可用
                deleteButton.setTouchable(Touchable.enabled);
            } else {
                // 隐藏删除按钮
                deleteButton.setVisible(false);
                // 显示删除灰色按钮
                deleteGrayButton.setVisible(true);
                // 删除按钮不可用
                deleteButton.setTouchable(Touchable.disabled);
            }
        }
    }
}
