package com.valtavik.godlike.slot.dialog.vip;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.loading.VipRoomScreen;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;

public class SaleDialog extends CoinRewardDialog {
    private final OOOOO0O_2 closeButton;
    private Runnable afterHide;

    public SaleDialog(boolean landscape) {
        // Landscape uses a 1920 by 1080 design size; portrait swaps the two.
        super(landscape ? 1920f : 1080f, landscape ? 1080f : 1920f, landscape);
        dialogName = "dialogSale";
        setMainSpineCentered(OoOOO00_2.ooOOO000(), "main/vipRoom/spines/shoumai_1.json", landscape);
        // Portrait draws the spine at three quarters size.
        if (!landscape) {
            mainSpine.setScale(0.75f);
        }
        OOOOO0O_2 image = new OOOOO0O_2(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist",
                "main/vipRoom/image/DAYS_7.png",
                OoOOO00_2.ooOOO000()));
        mainSpine.attachToBone("textnumber1", image);
        createButton("letsgo", mainSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
            // Setting afterHide after hide() still works, because onHidden runs only when the
            // delayed action fires, after the out animation.
            hide();
            afterHide = () -> SlotGame.getInstance().setScreen(new VipRoomScreen(2));
        }).setScale(0.6666667f);
        closeButton = new OOOOO0O_2(
                SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/yellowClose.png", OoOOO00_2.ooOOO000()));
        SlotUtils.addClickAnimation(closeButton, 0.9f, this::hide);
        mainSpine.attachToBone("close", closeButton);
        // Hidden and transparent until show() adds its action. Closing here leaves afterHide null,
        // so no screen change follows.
        closeButton.setVisible(false);
        closeButton.getColor().a = 0f;

        updateWinStatus.remove();
        preloadSpine("main/vipRoom/spines/shoumai_1.json");
    }

    @Override
    public void hide() {
        this.autoHide = false;
        getSoundEffect(1);
        // Blocks further taps while "out" plays.
        mainSpine.setTouchable(oooOoo.disabled);
        mainSpine.playAnimation("out");
        closeButton.addAction(Ooooo_2.OOoOO0(Ooooo_2.ooOOO000(0.2f), Ooooo_2.Ooooo()));
        mainSpine.addAction(Ooooo_2.Ooooo(
                mainSpine.getSkeletonWidget().durationOf("out"),
                Ooooo_2.Ooooo(this::onHidden)));
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (afterHide != null) {
            afterHide.run();
        }
    }

    @Override
    public void show() {
        super.show();
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
        closeButton.addAction(Ooooo_2.OOoOO0(Ooooo_2.ooOOO000(), Ooooo_2.OoOOO00(0.2f)));
    }
}
