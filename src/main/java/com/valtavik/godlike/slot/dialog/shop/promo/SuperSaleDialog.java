/*
 * Shows a coupon-driven super-sale offer built from bitmap fonts and textures under dir. The
 * coupon's arg2 keys the shop item in shopItemCache, arg1 is the coin multiplier shown as "NX",
 * and type is kept for getType. The pre-sale amount is the item's coins divided by the multiplier,
 * drawn with a line through it above the full coins and the price. A two-texture close button
 * hides the dialog. Two toggle buttons start the purchase or open the PurchaseBenefitDialog, which
 * is not opened again if one is already showing. show, hide and onHidden add the entry animation,
 * sounds and close reporting on top of the base dialog.
 */
package com.valtavik.godlike.slot.dialog.shop.promo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.StreamUtils2;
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
    private final int type;

    public SuperSaleDialog(boolean landscape, String dir, ProductCoupon coupon)
    {
        super(com.valtavik.godlike.slot.audio.EventBus.getInstance().getMainViewportWidth(), com.valtavik.godlike.slot.audio.EventBus.getInstance().getMainViewportHeight(), landscape, app.gfx.loader.AssetLoader.getFallbackManager());
        assetPath = "ActivityNormal";
        autoHide = false;
        this.multiplier = coupon.arg1;
        this.type = coupon.type;

        playCoinFly();
        loadMainSpine(dir + "heng.json", landscape);

        PurchaseShopData data = StreamUtils2.shopItemCache.get(coupon.arg2);
        float price = StreamUtils2.getPurchaseData(data.productid).price / 100.0f;
        long coins = PlayerProfile.instance.calcShopCoins(data);
        Label file1 = AssetLoader.loadLabel(dir + "multi.fnt", multiplier + "X", assetManager);
        mainSpine.attachToBoneWithOffset("textnumber1", file1, -250, -5);

        // The division is integer division, so 3,000,000 coins with a multiplier of 3 shows "WAS "
        // with the formatted 1,000,000, and any remainder is dropped.
        Label file2 = AssetLoader.loadLabel(dir + "cutCoin.fnt", "WAS " + PlayerProfile.formatNumber(coins / multiplier), assetManager);

        Actor line = AssetLoader.loadTextureFromManager(dir + "line.png", assetManager);
        // The group takes the label's preferred size, so the line, 30 pixels wider and centered,
        // overhangs 15 pixels on each side.
        Group group = new Group();
        group.setSize(file2.getPrefWidth(), file2.getPrefHeight());
        line.setWidth(group.getWidth() + 30);
        group.addActor(file2);
        group.addActor(line);
        line.setPosition(group.getWidth() / 2, group.getHeight() / 2, Align.center);
        mainSpine.attachToBone("textnumber2", group);

        Label file3 = AssetLoader.loadLabel(dir + "coin.fnt", PlayerProfile.formatNumber(coins), assetManager);
        mainSpine.attachToBoneWithOffset("textnumber3", file3, 0, 5);

        Label file4 = AssetLoader.loadLabel(dir + "price.fnt", "$" + price, assetManager);
        mainSpine.attachToBoneWithOffset("textnumber4", file4, 0, 3);

        Group closeButton = new Group();
        Actor close1 = AssetLoader.loadTextureFromManager(dir + "close1.png", assetManager);
        Actor close2 = AssetLoader.loadTextureFromManager(dir + "close2.png", assetManager);
        closeButton.setSize(close1.getWidth(), close1.getHeight());
        closeButton.addActor(close1);
        closeButton.addActor(close2);
        close2.setVisible(false);
        // Shows close2 while pressed and close1 otherwise. The final callback hides the dialog.
        SlotUtils.addClickListener(closeButton, () -> {
            close1.setVisible(false);
            close2.setVisible(true);
        }, () -> {
            close1.setVisible(true);
            close2.setVisible(false);
        }, () -> hide());
        addContent(closeButton);

        Group btn1 = createToggleButton(dir + "button1.png", dir + "button2.png", () -> {
            EventReporter.reportPopupClick("superSale", 1, 1);
            com.valtavik.godlike.slot.audio.EventBus.getInstance().showLoadingOverlay();
            PurchaseHandler.getInstance().trackPurchase(StreamUtils2.getPurchaseSku(data.productid), PlayerProfile.instance.deviceId, "" + data.id + "_" + data.productid);
        });
        Group btn2 = createToggleButton(dir + "button3.png", dir + "button4.png", () -> {
            if (com.valtavik.godlike.slot.audio.EventBus.getInstance().isDialogShowing("PurchaseBenefit"))
            {
                return;
            }
            com.valtavik.godlike.slot.audio.EventBus.getInstance().showDialog(new PurchaseBenefitDialog(landscape, StreamUtils2.getPurchaseData(data.productid)));
        });

        mainSpine.attachToBone("anniu1", btn1);
        mainSpine.attachToBone("anniu2", btn2);

        // The spine is added to content only after every label and button is attached to it.
        content.addActor((Actor) mainSpine);
        if (!landscape)
        {
            // Portrait shrinks the whole content to 85% and moves the close button 140 pixels left
            // of its bone.
            content.setScale(0.85f);
            mainSpine.attachToBoneWithOffset("close", closeButton, -140, 0);
        }
        else
        {
            mainSpine.attachToBone("close", closeButton);
        }


    }

    /**
     * Stacks the two textures in one group sized to the normal one. The pressed texture stays
     * hidden until a press, and the press also plays sound 2.
     */
    private Group createToggleButton(String normal, String pressed, Runnable action)
    {
        Group button = new Group();

        Actor n = AssetLoader.loadTextureFromManager(normal, assetManager);
        Actor p = AssetLoader.loadTextureFromManager(pressed, assetManager);

        button.setSize(n.getWidth(), n.getHeight());

        button.addActor(n);
        button.addActor(p);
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

    public int getType()
    {
        return type;
    }

    @Override
    public void hide()
    {
        super.hide();
        getSoundEffect(1);
    }

    /**
     * Reports the close as ("superSale", 1, 2), which sets it apart from the buy click (…, 1, 1).
     */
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
        // Plays "in" and then loops "show".
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
    }

    public int getMultiplier()
    {
        return multiplier;
    }
}
