/*
 * Builds a shop dialog with three purchase offers, taking a landscape or portrait layout and spine
 * from the constructor flag. The constructor sets up the spine, queues its in animation and then a
 * looping show, and calls init. init fills each offer from the first three cached activity entries
 * and binds its buy and benefits buttons through bindButtons. Offer coins and the percentage badge
 * are scaled by shopMulti.
 */
package com.valtavik.godlike.slot.dialog.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.PurchaseBenefitDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.data.proguard.PurchaseData;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.qs.utils.json.PythonArray;

//破产弹窗
public class NoCoinDialog extends CoinRewardDialog {
    /**
     * Read once when the dialog is created; a value of 1 or less switches every offer to the
     * special badge.
     */
    int multiplier= PlayerProfile.instance.shopMulti;
    boolean landscape;
    public NoCoinDialog(Boolean islandscape) {
        super(islandscape?"dialogs/main/NewShop1080/NoCoinL.json":"dialogs/main/NewShop1080/NoCoinP.json");
        landscape=islandscape;
        this.assetPath = "DialogNoCoin";
        autoHide = false;
        EffectActor particle = new EffectActor(AssetLoader.loadLazyResFromManager( "dialogs/particle/NoCoin/splizi", app.gfx.loader.AssetLoader.getManager()));
        setMainSpineWithSkin(islandscape?"dialogs/spines/NewShop1080/shop.json":"dialogs/spines/NewShop1080/shop2.json", "dialogs/spines/NewShop1080/shop.atlas",islandscape);
        mainSpine.addActor(particle);
        // Both calls queue on track 0, so show begins looping once in finishes.
        mainSpine.playOnce().getAnimationState().addAnimation(0, "in", false, 0);
        mainSpine.playOnce().getAnimationState().addAnimation(0, "show", true, 0);
        init();
        closeDialog();
    }

    public void init() {
        PythonArray shopData= GlobalState.cachedActivities;
        StreamUtils2.loadShopItems(shopData);
        // i runs from 1 to 3 to match actor names such as more1 and was1, while the data comes
        // from indices 0 to 2.
        for (int i=1;i<=3;i++){
            PurchaseShopData data = new PurchaseShopData(shopData.getd(i-1));
            PurchaseData purchaseData=StreamUtils2.getPurchaseData(data.productid);
            Group moreGroup = (Group)findActor("more"+i);
            Label text = (Label) moreGroup.findActor("text");
            // With multiplier 2, the badge reads 200% and the coin label shows twice the base
            // amount from calcShopCoins.
            text.setText((multiplier * 100)+"%\nMORE");
            mainSpine.attachActorToSlot("more"+i, moreGroup, 0, 3);
            moreGroup.setRotation(15);

            Group wasTexts = (Group)findActor("was"+i);
            Label wasText = (Label)wasTexts.findActor("wasText");
            long wascoinnum=PlayerProfile.instance.calcShopCoins(data);
            wasText.setText("was " + SlotUtils.integerFormat.format(wascoinnum));
            // The strike line is 10 wider than the old-price text and is centered on it.
            wasTexts.findActor("line").setWidth(wasText.getPrefWidth()+10);
            wasTexts.findActor("line").setX(wasText.getX(Align.center),Align.center);
            mainSpine.attachActor("n"+i, wasTexts);
            Label cointext=(Label)findActor("cointext"+i);
            SlotUtils.setLabelNumberFitted(cointext,wascoinnum*multiplier,410,0.1f,12,1f);
            mainSpine.attachActorToSlot("cointext"+i, cointext, 0, 5);
            // When there is no real multiplier, the badge text set above is overwritten and the
            // old price is hidden.
            if (multiplier<=1){
                text.setText("SPEC\nIAL");
                wasTexts.setVisible(false);
            }
            //bindButtons
            Group btnGroup = (Group)content.findActor("buttonGroup"+i);
            Label btnText=(Label) btnGroup.findActor("text");
            // price is in cents, so 499 shows as $4.99.
            btnText.setText("$"+purchaseData.price/100f);
            bindButtons(btnGroup, () -> {
                // The loading overlay appears before the purchase goes to PurchaseHandler with the
                // sku, the device id and an id_productid key.
                EventBus.getInstance().showLoadingOverlay();
                PurchaseHandler.getInstance().trackPurchase(StreamUtils2.getPurchaseSku(data.productid), PlayerProfile.instance.deviceId, data.id+"_"+data.productid);
            });
            mainSpine.attachActor("anniu_big"+i, btnGroup);
            Group benefit = (Group)content.findActor("benefitsGroup"+i);
            bindButtons(benefit, () -> {
                // A second benefits dialog is not opened while one is already showing.
                if(!EventBus.getInstance().isDialogShowing("PurchaseBenefit"))EventBus.getInstance().showDialog(new PurchaseBenefitDialog(landscape,purchaseData));
            });
            mainSpine.attachActorToSlot("anniu"+i, benefit, -25, 0);
        }
    }

    /**
     * Adds pressed feedback to a group. The first callback hides button1, shows button2 and dims
     * the label to alpha 0.7; the second restores them; click runs the action. The label may be
     * absent, hence the null checks.
     */
    private void bindButtons(Group group, Runnable click) {
        Actor button1 = group.findActor("button1");
        Actor button2 = group.findActor("button2");
        Label text = (Label)group.findActor("text");
        SlotUtils.addClickListener(group, () -> {
            button1.setVisible(false);
            button2.setVisible(true);
            if(text !=null)text.getColor().a=0.7f;
        }, () -> {
            button1.setVisible(true);
            button2.setVisible(false);
            if(text !=null)text.getColor().a=1;
        }, click);
    }
}
