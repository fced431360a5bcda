/*
 * Builds a notice dialog with a main button and a close button, each wired through a click
 * animation that hides its "up" child while pressed and shows it again on release. Both buttons
 * run the optional callback; the main button then calls onHidden, while the close button first
 * plays the pop animation. Touch starts disabled, and autoHide is set.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.analytics.SlotUtils;

public class NewVersionDialog extends CoinRewardDialog {


    public NewVersionDialog(Runnable afterClickCall) {
        super("dialogs/main/NoticeBoard/dialogNewVersion.json");

        addAsset("dialogs/main/NoticeBoard/dialogNewVersion.json");


        Group button = (Group) content.findActor("button");
        SlotUtils.addClickAnimationWithCallbacks(button, 0.9F, () -> {
                if (afterClickCall != null) {
                    afterClickCall.run();
                }
                // Unlike the close button, this path does not call playPopAnimation before the
                // dialog is treated as hidden.
                onHidden();
        },
                () -> button.findActor("up").setVisible(false),
                () -> button.findActor("up").setVisible(true));

        Group close = (Group) content.findActor("close");
        SlotUtils.addClickAnimationWithCallbacks(close, 0.8F, () -> {
                playPopAnimation();
                if (afterClickCall != null) {
                    afterClickCall.run();
                }
        },
                () -> close.findActor("up").setVisible(false),
                () -> close.findActor("up").setVisible(true));

        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        autoHide = true;
    }
}
