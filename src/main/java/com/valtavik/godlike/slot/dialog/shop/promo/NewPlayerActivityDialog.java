/*
 * Shows the first-purchase offer for the shop item keyed "purchase_00", with a countdown to
 * endTime. It displays the item's coin count, its price, and originalPrice with a line through it,
 * all pinned to bones of the main spine. A per-frame action refreshes the countdown and closes the
 * dialog once the server time reaches endTime. The green button reports a click and starts the
 * purchase. The blue button opens a PurchaseBenefitDialog for the same product unless one is
 * already showing.
 */
package com.valtavik.godlike.slot.dialog.shop.promo;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.PurchaseBenefitDialog;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;

public class NewPlayerActivityDialog extends CoinRewardDialog
{
    /**
     * Shown struck through as the "was" price. It is fixed here rather than read from the product.
     */
    public static float originalPrice = 49.99f;
    /**
     * Read from the "ActivityTime" preference. If none is stored, it defaults to 4 × 3600 = 14400
     * seconds past the current server time. It is a field initializer, so it runs after the
     * superclass constructor and before the constructor body.
     */
    long  endTime = PlayerPrefs.instance.getLong("ActivityTime", PlayerProfile.instance.getServerTime() + 4 * 3600);
    PurchaseShopData product;
    float price;
    long  coins;

    public NewPlayerActivityDialog(boolean landscape, String dir)
    {
        super(AssetLoader.getFallbackManager(), dir + (landscape ? "/Landscape.json" : "/Portrait.json"), landscape);
        assetPath = "ActivityNewPlayer";
        autoHide = false;
        setMainSpineWithSkin(landscape ? (dir + "/heng.json") : (dir + "/shu.json"), dir + "/heng.atlas", landscape);

        product = StreamUtils2.shopItemsByKey.get("purchase_00");

        // The stored price is in hundredths, so 999 becomes 9.99 and displays as "$9.99".
        price = StreamUtils2.getPurchaseData(product.productid).price / 100f;
        coins = PlayerProfile.instance.calcShopCoins(product);

        // 限时时间
        Label file = (Label) findActor("time");
        file.setText(getRemainTime());
        // act runs every frame. Returning false keeps the action attached, and returning true
        // after closing removes it.
        file.addAction(new Action()
                       {
                           @Override
                           public boolean act(float delta)
                           {
                               file.setText(getRemainTime());
                               if (endTime - PlayerProfile.instance.getServerTime() <= 0)
                               {
                                   closeDialog2();
                                   return true;
                               }
                               return false;
                           }
                       }
                      );
        // The callback reports the close click as ("1stPurchase", 1, 2), which sets it apart from
        // the buy click (…, 1, 1).
        closeWithCallback(() -> {
            com.valtavik.godlike.slot.audio.EventBus.getInstance().canHandleBack();
            EventReporter.reportPopupClick("1stPurchase", 1, 2);
        });
        mainSpine.attachToBone("textnumber4", file);

        //金币
        CountUpLabel2 countFile = SlotUtils.convertToCenteredLabel((Label) findActor("coin"));
        countFile.animateTo(coins, true);
        mainSpine.attachToBone("textnumber1", countFile);

        // 按钮文件
        Label priceFile = (Label) findActor("price");
        priceFile.setText("$" + price);
        mainSpine.attachToBone("textnumber3", priceFile);

        Label cutLineFile = (Label) findActor("price1");
        cutLineFile.setText("$" + originalPrice);

        findActor("cutLine").setWidth(cutLineFile.getPrefWidth() + 10);

        mainSpine.attachToBone("textnumber2", cutLineFile);
        mainSpine.attachToBone("line", findActor("cutLine"));

        // 金币飞出动作
        playCoinFly();

        createSkinButtonEx("buynow", mainSpine
                                            , "dialogs/spines/Common/anniubig_green.json"
                                            , "anniu", () -> {
            EventReporter.reportPopupClick("1stPurchase", 1, 1);
            if (product != null)
            {
                com.valtavik.godlike.slot.audio.EventBus.getInstance().showLoadingOverlay();
                // The third argument joins the item id and the product id with "_", as in "12_"
                // followed by the product id.
                PurchaseHandler.getInstance().trackPurchase(StreamUtils2.getPurchaseSku(product.productid), PlayerProfile.instance.deviceId, "" + product.id + "_" + product.productid);
            }
        }
                                            , false).setScale(0.6666667f);

        SpineActor2 button = addSkeleton(AssetLoader.getManager(), "dialogs/spines/Common/anniubig_blue.json", (String) null);
        button.setScale(0.6666667f);
        mainSpine.attachSpineToBone("anniu2", button, "anniu");
        button.queueAnimation("idle", "purchase", true);
        // The first two callbacks swap the button between its show and idle animations. The third
        // opens the benefit dialog.
        SlotUtils.addClickListener(button, () ->
        {
            button.queueAnimation("show", "purchase", true);
            getSoundEffect(2);
        }, () ->
        {
            button.queueAnimation("idle", "purchase", true);
        }, () ->
        {
            button.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.01f,
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                button.stop();
            })));
            // Keeps a second benefit dialog from stacking on top of one that is already open.
            if (com.valtavik.godlike.slot.audio.EventBus.getInstance().isDialogShowing("PurchaseBenefit"))
            {
                return;
            }
            com.valtavik.godlike.slot.audio.EventBus.getInstance().showDialog(new PurchaseBenefitDialog(landscape, StreamUtils2.getPurchaseData(product.productid)));
        });

        getSoundEffect(0);
    }

    /**
     * At one day (86400 seconds) or more, only whole days are shown, so 90061 gives "1 DAYS".
     * Below that, hours, minutes and seconds are zero-padded: 3725 gives "01:02:05".
     */
    private String getRemainTime()
    {
        long rtime = endTime - PlayerProfile.instance.getServerTime();
        String returnText;
        if (rtime >= 86400)
        {
            returnText = (rtime / 86400) + " DAYS";
        }
        else
        {
            String hh = "" + (rtime / 3600);
            rtime = rtime % 3600;
            String mm = "" + (rtime / 60);
            String ss = "" + ((rtime % 60) % 60);

            hh = hh.length() < 2 ? "0" + hh : hh;
            mm = mm.length() < 2 ? "0" + mm : mm;
            ss = ss.length() < 2 ? "0" + ss : ss;

            returnText = hh + ":" + mm + ":" + ss;
        }
        return returnText;
    }

    @Override
    public void show()
    {
        super.show();
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
    }

    /**
     * Called when the countdown expires. It hides without the close callback, then strips the
     * "Close" actor's listeners so it cannot be clicked while the dialog goes away.
     */
    public void closeDialog2()
    {
        hideSilently();
        findActor("Close").clearListeners();
    }
}
