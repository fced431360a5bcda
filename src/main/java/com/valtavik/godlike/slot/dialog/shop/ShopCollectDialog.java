/*
 * Shows the collect screen after a shop purchase and then hands off to the next dialog. The
 * constructor looks the item up by the "shopid" in extra, first in shopItemsById and then in
 * shopItemCache. It reads the VIP bonus ratio and the coin total from "rewards", then shows the
 * base coins, the bonus percent, the VIP points and the total on labels pinned to the main spine's
 * bones. Pressing collect starts a coin burst, and 3 seconds later the "out" animation and a fade
 * begin. When "out" completes, a PurchaseAction dialog is shown and onHidden runs. grantBenefits
 * separately chains a card pack dialog and a wild card dialog from the product's benefits.
 */
package com.valtavik.godlike.slot.dialog.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.popup.WildCardDialog;
import com.valtavik.godlike.slot.popup.CardPackDialog;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.BonusItemReader;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.PurchaseBenefit;
import com.valtavik.godlike.slot.data.proguard.PurchaseData;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.esotericsoftware.spine.AnimationState;
import com.qs.utils.json.PythonDict;

public class ShopCollectDialog extends CoinRewardDialog {
    boolean landscape;

    public ShopCollectDialog(boolean landscape, PythonDict extra) {
        super(landscape ? "dialogs/main/NewShop/shopCollectL.json" : "dialogs/main/NewShop/shopCollectP.json");
        assetPath = "dialogShopCollect";
        this.landscape = landscape;
        getSoundEffect(7);
        PurchaseShopData data =  StreamUtils2.shopItemsById.get(extra.getString("shopid"));
        if(data == null){
            data = StreamUtils2.shopItemCache.get(extra.getString("shopid"));
        }
        // Both values come from the same "rewards" array. coin1 is the total that is counted up on
        // text7, and the ratio turns it back into the base amount.
        double ratio = BonusItemReader.getVipBonus(extra.geta("rewards"));
        long coin1  = BonusItemReader.getItemCount(extra.geta("rewards"));
        // coins before the bonus ratio was applied
        long coin2 = (long) (coin1 / ratio);
        autoHide = false;
        // Starts the coin display at the current balance minus this reward's coins, so the shown
        // balance excludes coin1.
        refreshCoinLabel(PlayerProfile.instance.getCoins() - coin1);

        setMainSpineWithSkin(
                landscape ? "dialogs/spines/NewShop/ShopCollect/5.3ffcg1.json" : "dialogs/spines/NewShop/ShopCollect/5.3ffcg2.json",
                "dialogs/spines/NewShop/ShopCollect/5.3ffcg1.atlas",
                landscape);


        Label label = (Label) findActor("text4");
        CountUpLabel2 label1 = SlotUtils.convertToCenteredLabel(label);
        label1.animateTo(coin2,true);
        Label text = (Label)findActor("text2");
        // The percent is built from a double, so a ratio of 1.5 prints "+50.0%".
        text.setText("+"+ (ratio - 1 ) * 100 + "%");
        Label vipText = (Label)findActor("text5");
        vipText.setText("+"+ StreamUtils2.getVipPoint(data));
        // Reports the VIP points as collected as soon as the dialog is built, before the player
        // presses collect.
        EventReporter.reportItemCollected(1,"item","vipPoints",StreamUtils2.getVipPoint(data));
        label1 = SlotUtils.convertToCenteredLabel((Label) findActor("text7"));
        label1.animateTo(coin1,true);
        // Each text actor is pinned to the spine bone of the same name, so it follows the bone
        // through the animations.
        mainSpine.attachToBone("text1",findActor("text1"));
        mainSpine.attachToBone("text2",findActor("text2"));
        mainSpine.attachToBone("text3",findActor("text3"));
        mainSpine.attachToBone("text4",findActor("text4"));
        mainSpine.attachToBone("text5",findActor("text5"));
        mainSpine.attachToBone("text6",findActor("text6"));
        mainSpine.attachToBone("text7",findActor("text7"));

        SpineActor2 spine = createButton("collect",mainSpine,"dialogs/spines/Common/anniujb_green.json",null);
        spine.setScale(0.6666667f);
        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Converts the button's local origin into this dialog's coordinates, so the burst
                // starts where the button sits.
                Vector2 vector2 = spine.localToActorCoordinates(ShopCollectDialog.this, new Vector2(0,0));
                playCoinBurst(vector2.x,vector2.y);
                // The 3 second delay lets the burst play before the exit animation starts.
                ShopCollectDialog.this.addAction(
                        Actions.delay(
                        3,Actions.run(()->{
                            mainSpine.setAnimation("out",false);
                            applyFade(true,0.15f,0.2f);

                        })));
            }
        });
        // This copy exists because data may be reassigned above, and the anonymous listener can
        // capture only an effectively final local.
        PurchaseShopData shopData = data;
        mainSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Only the "out" track triggers the hand-off. Completions of "in" and of each loop
                // of "show" are ignored.
                if (entry.getAnimation().getName().equals("out")) {
                    ShopCollectDialog.this.addAction(Actions.delay(0.15f,Actions.run(()->{
                        EventReporter.reportItemCollected(1,"item","stamp",1L);
                        com.valtavik.godlike.slot.audio.EventBus.getInstance().showDialog(new PurchaseAction(ShopCollectDialog.this,landscape,shopData));
                        // onHidden is called directly because the dialog leaves by its own
                        // animation and fade, with autoHide turned off.
                        ShopCollectDialog.this.onHidden();
                    })));
                }
            }
        });
        // Both are queued on track 0 with no delay, so "in" plays once and then "show" loops until
        // "out" replaces it.
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0,"in",false,0);
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true ,0);
    }


    public void grantBenefits(PurchaseShopData data) {
        // Does nothing unless GlobalState.rewardClaimed is already set.
        if(!GlobalState.rewardClaimed){
            return;
        }
        PurchaseData extra = StreamUtils2.getPurchaseData(data.productid);
        PurchaseBenefit[] array = extra.getBenefits();
        PurchaseBenefit cardPack = null;
        for (int i = 0; i < array.length; i++) {
            // type 7 is the card pack benefit
            if (array[i].type == 7) {
                cardPack = array[i];
                break;
            }
        }
        // The wild card count is stored in CardBookData.starLevel. The dialogs below read it to
        // decide whether a wild card dialog follows.
        if (extra.wildCard > 0) {
            CardBookData.starLevel = extra.wildCard;
        }
        // The card pack path runs only when the first type 7 benefit exists and the download
        // status of the zip is 0.
        if (cardPack != null && AssetDownloader.getDownloadStatus("main/loadingAsserts.zip") == 0) {
            // Parses the second-to-last character of the id, so an id ending in "31" gives star 3.
            int star = Integer.parseInt(cardPack.id.substring(cardPack.id.length() - 2, cardPack.id.length() - 1));
            EventReporter.reportCardPackGet(star, (int) cardPack.multiplier, EventReporter.VALUE_TWO);
            com.valtavik.godlike.slot.audio.EventBus.getInstance().showDialog(new CardPackDialog(star, (int) cardPack.multiplier,!landscape){
                @Override
                public void onHidden() {
                    super.onHidden();
                    if (CardBookData.starLevel > 0) {
                        com.valtavik.godlike.slot.audio.EventBus.getInstance().showDialog(new WildCardDialog(ShopCollectDialog.this.landscape));
                    }
                }
            });
        } else if (CardBookData.starLevel > 0 && AssetDownloader.getDownloadStatus("main/loadingAsserts.zip") == 0) {
            com.valtavik.godlike.slot.audio.EventBus.getInstance().showDialog(new WildCardDialog(landscape));
        }
    }

}
