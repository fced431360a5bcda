package com.valtavik.godlike.slot.dialog2;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;

import com.valtavik.godlike.slot.analytics.SlotUtils;

/**
 * Update notice. Both buttons run afterClickCall, which may be null.
 */
public class NewVersionDialog extends CoinRewardDialog {


    public NewVersionDialog(Runnable afterClickCall) {
        super("dialogs/main/NoticeBoard/dialogNewVersion.json");

        preloadJson("dialogs/main/NoticeBoard/dialogNewVersion.json");


        ooOOO00o_2 button = (ooOOO00o_2) content.Ooooo("button");
        SlotUtils.addClickAnimationWithCallbacks(button, 0.9F, () -> {
                if (afterClickCall != null) {
                    afterClickCall.run();
                }
                // The main button calls onHidden directly after the callback; the close button
                // plays the pop animation first.
                onHidden();
        },
                () -> button.Ooooo("up").setVisible(false),
                () -> button.Ooooo("up").setVisible(true));

        ooOOO00o_2 close = (ooOOO00o_2) content.Ooooo("close");
        SlotUtils.addClickAnimationWithCallbacks(close, 0.8F, () -> {
                playPopAnimation();
                if (afterClickCall != null) {
                    afterClickCall.run();
                }
        },
                () -> close.Ooooo("up").setVisible(false),
                () -> close.Ooooo("up").setVisible(true));

        touchable = false;
        closeOnBack = true;
    }
}
