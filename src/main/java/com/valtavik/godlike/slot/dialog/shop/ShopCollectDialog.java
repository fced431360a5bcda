package com.valtavik.godlike.slot.dialog.shop;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO000_2;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.popup.WildCardDialog;
import com.valtavik.godlike.slot.popup.CardPackDialog;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.GameConfig2;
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
        dialogName = "dialogShopCollect";
        this.landscape = landscape;
        getSoundEffect(7);
        PurchaseShopData data =  GameConfig2.shopItemsById.get(extra.getString("shopid"));
        if(data == null){
            data = GameConfig2.shopItemCache.get(extra.getString("shopid"));
        }
        double ratio = BonusItemReader.getVipBonus(extra.geta("rewards"));
        long coin1  = BonusItemReader.getItemCount(extra.geta("rewards"));
        // coins before the bonus ratio was applied
        long coin2 = (long) (coin1 / ratio);
        autoHide = false;
        refreshCoinLabel(PlayerProfile.instance.getCoins() - coin1);

        showSpine(
                landscape ? "dialogs/spines/NewShop/ShopCollect/5.3ffcg1.json" : "dialogs/spines/NewShop/ShopCollect/5.3ffcg2.json",
                "dialogs/spines/NewShop/ShopCollect/5.3ffcg1.atlas",
                landscape);


        oooOoo label = (oooOoo) findChild("text4");
        CountUpLabel2 label1 = SlotUtils.convertToCenteredLabel(label);
        label1.animateTo(coin2,true);
        oooOoo text = (oooOoo)findChild("text2");
        text.Ooooo("+"+ (ratio - 1 ) * 100 + "%");
        oooOoo vipText = (oooOoo)findChild("text5");
        vipText.Ooooo("+"+ GameConfig2.getVipPoint(data));
        EventReporter.reportItemCollected(1,"item","vipPoints",GameConfig2.getVipPoint(data));
        label1 = SlotUtils.convertToCenteredLabel((oooOoo) findChild("text7"));
        label1.animateTo(coin1,true);
        mainSpine.attachToBone("text1",findChild("text1"));
        mainSpine.attachToBone("text2",findChild("text2"));
        mainSpine.attachToBone("text3",findChild("text3"));
        mainSpine.attachToBone("text4",findChild("text4"));
        mainSpine.attachToBone("text5",findChild("text5"));
        mainSpine.attachToBone("text6",findChild("text6"));
        mainSpine.attachToBone("text7",findChild("text7"));

        SpineActor2 spine = createButton("collect",mainSpine,"dialogs/spines/Common/anniujb_green.json",null);
        spine.setScale(0.6666667f);
        spine.addListener(new ooOOO000_2() {
            @Override
            public void OOoOO0(OOOOO0O_2 event, float x, float y) {
                Vector2 vector2 = spine.localToActorCoordinates(ShopCollectDialog.this, new Vector2(0,0));
                playCoinBurst(vector2.x,vector2.y);
                ShopCollectDialog.this.addAction(
                        Ooooo_2.Ooooo(
                        3,Ooooo_2.Ooooo(()->{
                            mainSpine.setAnimation("out",false);
                            playFade(true,0.15f,0.2f);

                        })));
            }
        });
        PurchaseShopData shopData = data;
        mainSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("out")) {
                    ShopCollectDialog.this.addAction(Ooooo_2.Ooooo(0.15f,Ooooo_2.Ooooo(()->{
                        EventReporter.reportItemCollected(1,"item","stamp",1L);
                        com.valtavik.godlike.slot.audio.EventBus.getInstance().showDialog(new PurchaseAction(this,landscape,shopData));
                        ShopCollectDialog.this.onHidden();
                    })));
                }
            }
        });
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0,"in",false,0);
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true ,0);
    }


    public void grantBenefits(PurchaseShopData data) {
        if(!GlobalState.rewardClaimed){
            return;
        }
        PurchaseData extra = GameConfig2.getPurchaseData(data.productid);
        PurchaseBenefit[] array = extra.getBenefits();
        PurchaseBenefit cardPack = null;
        for (int i = 0; i < array.length; i++) {
            // type 7 is the card pack benefit
            if (array[i].type == 7) {
                cardPack = array[i];
                break;
            }
        }
        if (extra.wildCard > 0) {
            CardBookData.starLevel = extra.wildCard;
        }
        if (cardPack != null && AssetDownloader.getDownloadStatus("main/loadingAsserts.zip") == 0) {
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
