package com.valtavik.godlike.slot.dialog.shop.promo;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.GameConfig2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.PurchaseBenefitDialog;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;

public class SuperSaleDialog extends CoinRewardDialog
{
    private final int multiplier;

    public SuperSaleDialog(boolean landscape, String dir, ProductCoupon coupon)
    {
        super(com.valtavik.godlike.slot.audio.EventBus.getInstance().getStage(), com.valtavik.godlike.slot.audio.EventBus.getInstance().getCamera(), landscape, OoOOO00_2.ooOOO000());
        dialogName = "ActivityNormal";
        autoHide = false;
        this.multiplier = coupon.arg1;

        playCoinFly();
        showWithSound(dir + "heng.json", landscape);

        PurchaseShopData data = GameConfig2.shopItemCache.get(coupon.arg2);
        float price = GameConfig2.getPurchaseData(data.productid).price / 100.0f;
        long coins = PlayerProfile.instance.calcShopCoins(data);
        oooOoo file1 = AssetLoader.loadLabel(dir + "multi.fnt", multiplier + "X", stopIndex);
        mainSpine.attachToBoneWithOffset("textnumber1", file1, -250, -5);

        oooOoo file2 = AssetLoader.loadLabel(dir + "cutCoin.fnt", "WAS " + PlayerProfile.formatNumber(coins / multiplier), stopIndex);

        OOoOO0_2 line = AssetLoader.loadTextureFromManager(dir + "line.png", stopIndex);
        ooOOO00o_2 group = new ooOOO00o_2();
        group.setSize(file2.OOoOO0(), file2.ooOOO000());
        line.setWidth(group.getWidth() + 30);
        group.Ooooo(file2);
        group.Ooooo(line);
        // align 1: centered on the given point
        line.setPosition(group.getWidth() / 2, group.getHeight() / 2, 1);
        mainSpine.attachToBone("textnumber2", group);

        oooOoo file3 = AssetLoader.loadLabel(dir + "coin.fnt", PlayerProfile.formatNumber(coins), stopIndex);
        mainSpine.attachToBoneWithOffset("textnumber3", file3, 0, 5);

        oooOoo file4 = AssetLoader.loadLabel(dir + "price.fnt", "$" + price, stopIndex);
        mainSpine.attachToBoneWithOffset("textnumber4", file4, 0, 3);

        ooOOO00o_2 closeButton = new ooOOO00o_2();
        OOoOO0_2 close1 = AssetLoader.loadTextureFromManager(dir + "close1.png", stopIndex);
        OOoOO0_2 close2 = AssetLoader.loadTextureFromManager(dir + "close2.png", stopIndex);
        closeButton.setSize(close1.getWidth(), close1.getHeight());
        closeButton.Ooooo(close1);
        closeButton.Ooooo(close2);
        close2.setVisible(false);
        addContent(closeButton);

        ooOOO00o_2 btn1 = createToggleButton(dir + "button1.png", dir + "button2.png", () -> {
            EventReporter.reportPopupClick("superSale", 1, 1);
            com.valtavik.godlike.slot.audio.EventBus.getInstance().showLoadingOverlay();
            PurchaseHandler.getInstance().trackPurchase(GameConfig2.getPurchaseSku(data.productid), PlayerProfile.instance.deviceId, "" + data.id + "_" + data.productid);
        });
        ooOOO00o_2 btn2 = createToggleButton(dir + "button3.png", dir + "button4.png", () -> {
            if (com.valtavik.godlike.slot.audio.EventBus.getInstance().isDialogShowing("PurchaseBenefit"))
            {
                return;
            }
            com.valtavik.godlike.slot.audio.EventBus.getInstance().showDialog(new PurchaseBenefitDialog(landscape, GameConfig2.getPurchaseData(data.productid)));
        });

        mainSpine.attachToBone("anniu1", btn1);
        mainSpine.attachToBone("anniu2", btn2);

        updateWinStatus.Ooooo((OOoOO0_2) mainSpine);
        if (!landscape)
        {
            updateWinStatus.setScale(0.85f);
            mainSpine.attachToBoneWithOffset("close", closeButton, -140, 0);
        }
        else
        {
            mainSpine.attachToBone("close", closeButton);
        }


    }

    private ooOOO00o_2 createToggleButton(String normal, String pressed, Runnable action)
    {
        ooOOO00o_2 button = new ooOOO00o_2();

        OOoOO0_2 n = AssetLoader.loadTextureFromManager(normal, stopIndex);
        OOoOO0_2 p = AssetLoader.loadTextureFromManager(pressed, stopIndex);

        button.setSize(n.getWidth(), n.getHeight());

        button.Ooooo(n);
        button.Ooooo(p);
        p.setVisible(false);
        SlotUtils.addClickListener(button, () -> {
            n.setVisible(false);
            p.setVisible(true);
            getSoundEffect(2);
        }, () -> {
            n.setVisible(true);
            p.setVisible(false);
        }, action);

        return button;
    }

    @Override
    public void hide()
    {
        super.hide();
        getSoundEffect(1);
    }

    @Override
    public void onHidden()
    {
        super.onHidden();
        EventReporter.reportPopupClick("superSale", 1, 2);
    }

    @Override
    public void show()
    {
        super.show();
        getSoundEffect(0);
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
    }

    public int getMultiplier()
    {
        return multiplier;
    }
}
