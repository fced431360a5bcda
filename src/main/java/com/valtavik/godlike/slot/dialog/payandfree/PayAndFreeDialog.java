package com.valtavik.godlike.slot.dialog.payandfree;

import engine.graphics.scene.stage.core.Actor;
import engine.graphics.scene.stage.core.StageContext;
import engine.graphics.scene.stage.core.Touchable;
import engine.graphics.scene.stage.core.actions.ActionFactory;
import engine.graphics.scene.stage.core.widgets.NumberText;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.GameConfig2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.ui.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.PurchaseData;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;

/**
 * 付费免费礼包弹窗，5个档位依次解锁
 *
 *   dialogs/spines/PayAndFree/free_suo.json           ===  锁住 / animation: show
 *   dialogs/spines/PayAndFree/free_duihao.json        ===  对号 / animation: idle
 *   dialogs/spines/PayAndFree/free_bonanza.json       ===  标题
 *   dialogs/spines/PayAndFree/free_biaoqian.json      ===  特殊标签 / 子骨骼：chengbei
 */
public class PayAndFreeDialog extends CoinRewardDialog {

    public static final String[] productIds = {"901", "902", "903", "904", "905"};

    private final long[] slotCoinAmounts = new long[productIds.length]; //每个商品的coin

    private final PayAndFreeData payData;

    private int currentSlot = 0;

    public Vector2 coinPosition = new Vector2(0, 0);

    public PayAndFreeDialog() {
        super("dialogs/main/PayAndFree/dialogPayAndFree.json"); playCoinFly();
        dialogName = "DialogPayAndFree";
        payData = PayAndFreeData.getInstance();

        //倒计时
        NumberText timeGroup = (NumberText) root.ui("time");
        SlotUtils.setLabelTime(timeGroup, payData.endTime);
        addContent((StageContext) root.ui("closeGroup"));
        if (payData.endTime - PlayerProfile.getInstance().getCurrentTime() < 3600 * 24) {
            root.ui("bar").setVisible(true);
        }

        //标题
        SpineActor spine = replaceWithSpine("dialogs/spines/PayAndFree/free_bonanza.json", root.ui("title"));
        spine.setTrack(-1);

        for (int i = 0; i < productIds.length; i++) {
            Actor slotChoice = root.ui(Integer.toString(i));
            StageContext group = AssetLoader.loadGroup(assetManager, "dialogs/main/PayAndFree/demo.json");
            // 对齐方式 1 = 居中
            group.setPosition(slotChoice.getX(), slotChoice.getY(), 1);
            group.setName(slotChoice.getName());
            root.addActorBefore(slotChoice, group);
            slotChoice.remove();

            PurchaseShopData shopData = GameConfig2.shopItems.get(productIds[i]);
            PurchaseData data = GameConfig2.getPurchaseData(shopData.productid);
            long bonusCoins = (long) (PlayerProfile.getInstance().levelData.shop_coin * shopData.shop_ratio);
            long totalCoins = PlayerProfile.getInstance().calcShopCoins(shopData);

            StageContext buttonGroup = (StageContext) group.ui("buttonGroup");

            if ("".equals(shopData.productid)) {
                showFinalCoins(group, totalCoins);
            } else {
                showDiscountPrice(group, bonusCoins, (float) totalCoins / bonusCoins, data.price / 100f);
                slotCoinAmounts[i] = totalCoins;
            }

            if (payData.purchaseArr[i] == 1) {
                group.ui("").setVisible(false);
                group.ui("").setVisible(true);
                replaceWithSpine("dialogs/spines/PayAndFree/free_duihao.json", group.ui("buttonGroup")).setAnimation("idle", true);
            } else {
                SlotUtils.addClickListener(buttonGroup, () -> {  //pressed
                            buttonGroup.ui("buttonUp").setVisible(false);
                            buttonGroup.ui("buttonDown").setVisible(true);
                            buttonGroup.ui("text").getColor().a = 0.6f;
                            getSoundEffect(2);
                        },
                        () -> {      //released
                            buttonGroup.ui("buttonUp").setVisible(true);
                            buttonGroup.ui("buttonDown").setVisible(false);
                            buttonGroup.ui("text").getColor().a = 1f;
                        },
                        () -> {      //clicked
                            EventBus.getInstance().showLoadingOverlay();
                            coinPosition = buttonGroup.localToActorCoordinates(EventBus.getInstance().getOverlayStage().getRootActor(), new Vector2(buttonGroup.getWidth() / 2, buttonGroup.getHeight() / 2));
                            PurchaseHandler.getInstance().trackPurchase(data.sku_id, PlayerProfile.CurrentPlayerState.purchaseSource, shopData.id + "_" + shopData.productid);
                        }
                );
            }

            if (payData.purchaseArr[i] == 0 && (i <= 0 || payData.purchaseArr[i - 1] == 1)) { //上一个已购买
                //解锁 不显示锁
                buttonGroup.ui("lock").setVisible(false);
                currentSlot = i;
                switch (currentSlot) {
                    case 0:
                        EventReporter.reportItemCollected(29, "virtualCurrency", "free_1", totalCoins);
                        break;
                    case 1:
                        EventReporter.reportItemCollected(29, "virtualCurrency", "pay_799_2", totalCoins);
                        break;
                    case 2:
                        EventReporter.reportItemCollected(29, "virtualCurrency", "free_3", totalCoins);
                        break;
                    case 3:
                        EventReporter.reportItemCollected(29, "virtualCurrency", "pay_1499_4", totalCoins);
                        break;
                    case 4:
                        EventReporter.reportItemCollected(29, "virtualCurrency", "free_5", totalCoins);
                        break;
                }

            } else {
                replaceWithSpine("dialogs/spines/PayAndFree/free_suo.json",
                        buttonGroup.ui("lock")).setAnimation("show", true);
                buttonGroup.setTouchable(Touchable.disabled);
            }
        }
    }

    private SpineActor replaceWithSpine(String path, Actor placeholder) {
        SpineActor spine = AssetLoader.loadSkeletonWrapperDefault(path);

        spine.setName(placeholder.getName());
        // 对齐方式 1 = 居中
        spine.setPosition(placeholder.getX(1),placeholder.getY(1),1);
        spine.setOrigin(placeholder.getOriginX(),placeholder.getOriginY());

        placeholder.getParent().addActorBefore(placeholder, spine);
        placeholder.remove();
        preloadSpine(path);
        return spine;
    }

    @Override
    public void hide() {
        super.hide();
        getSoundEffect(1);
    }

    @Override
    public void show() {
        super.show();
        getSoundEffect(0);
        root.addAction(ActionFactory.delay(0.5f, ActionFactory.run(()->{
            for (int i = 0; i < productIds.length; i++) {
                if (!"".equals(GameConfig2.shopItems.get(productIds[i]).productid)) {
                    //设置金币动画显示
                    StageContext group = (StageContext) root.ui(Integer.toString(i));
                    StageContext groupNow = (StageContext) group.ui("coinGroupNow");
                    StageContext groupBefore = (StageContext) group.ui("coinGroupBefore");
                    playCoinMoveAnimation(groupNow, groupBefore, slotCoinAmounts[i]);
                }
            }
        })));
    }

    public void playUnlockAnimation() {

        root.setTouchable(Touchable.disabled);

        final StageContext group = (StageContext) root.ui(Integer.toString(currentSlot));
        StageContext buttonGroup = (StageContext) group.ui("buttonGroup");
        buttonGroup.clearListeners();
        root.addAction(ActionFactory.sequence(
                ActionFactory.run(()->{
                    playCoinBurstDefault(coinPosition.x, coinPosition.y, 180, -200, 200, -50, 0.9f,20, PlayerProfile.getInstance().getCoinFlyTarget());
                }),
                ActionFactory.delay(3.2f),
                //選中背景
                ActionFactory.run(()->{
                    SpineActor selectBG = replaceWithSpine("dialogs/spines/PayAndFree/free_duihao.json", buttonGroup);
                    SlotUtils.playAnimation(selectBG, "", "idle", true);
                    group.ui("").setVisible(false);
                    group.ui("").setVisible(true);
                }),

                ActionFactory.delay(1f),
                ActionFactory.run(()->{
                    //解锁下一个
                    payData.purchaseArr[currentSlot] = 1;
                    currentSlot++;
                    //播放锁消失
                    if (currentSlot < payData.purchaseArr.length) {
                        StageContext nextButtonGroup = (StageContext) ((StageContext) root.ui(Integer.toString(currentSlot))).ui("buttonGroup");
                        SpineActor lockSpine = (SpineActor) nextButtonGroup.ui("lock");
                        lockSpine.setAnimation("", false);
                        nextButtonGroup.setTouchable(Touchable.enabled);
                    }
                    root.setTouchable(Touchable.enabled);
                })
        ));
    }

    private SpineActor2 replaceWithBadgeSpine(String path, Actor placeholder) {
        SpineActor2 spine = AssetLoader.loadSpineFromManager(path, assetManager);

        spine.setName(placeholder.getName());
        spine.setPosition(placeholder.getX(1),placeholder.getY(1),1);
        spine.setOrigin(placeholder.getOriginX(),placeholder.getOriginY());

        placeholder.getParent().addActorBefore(placeholder, spine);
        placeholder.remove();
        preloadSpine(path);
        return spine;
    }

    private void showFinalCoins(StageContext group, long amount) {
        Actor groupBefore = group.ui("coinGroupBefore");
        groupBefore.remove();
        group.ui("badge").remove();
        StageContext groupNow = (StageContext) group.ui("coinGroupNow");
        NumberText coinNow = (NumberText) groupNow.ui("coin");
        coinNow.setText(PlayerProfile.formatNumber(amount));
    }

    private void showDiscountPrice(StageContext group, long before, float discount, float price) {
        // 初始化UI和Spine动画
        StageContext groupBefore = (StageContext) group.ui("coinGroupBefore");
        StageContext groupNow = (StageContext) group.ui("coinGroupNow");
        StageContext buttonGroup = (StageContext) group.ui("buttonGroup");

        NumberText coinBefore = (NumberText) groupBefore.ui("coin");
        NumberText coinNow = (NumberText) groupNow.ui("coin");

        String beforeChip = PlayerProfile.formatNumber(before);
        coinBefore.setText("WAS " + beforeChip);
        coinNow.setText(beforeChip);

        NumberText price1 = (NumberText) buttonGroup.ui("text");
        price1.setText("$" + price);

        SpineActor2 badgeSpine = replaceWithBadgeSpine("dialogs/spines/PayAndFree/free_biaoqian.json", group.ui("badge"));
        badgeSpine.setTrack(-1);
        String labelText = PlayerProfile.formatWithPattern(discount,"#.#") + "";  // "3.5"
        // 加载Label到子骨骼
        badgeSpine.attachToBone("chengbei", AssetLoader.loadLabel("fonts/PayAndFree/Neuron_25-ZSH.fnt", labelText, assetManager));
    }

    private void playCoinMoveAnimation(StageContext groupNow, StageContext groupBefore, long amount) {
        Actor line = groupNow.ui("line");
        NumberText coinNow = (NumberText) groupNow.ui("coin");
        line.setVisible(true);
        line.setWidth(10);
        // 对齐方式 1 = 居中, 8 = 左对齐
        line.setX(coinNow.getX(1) - coinNow.getTextWidth()/2 - 5, 8);
        final float width = coinNow.getTextWidth();
        line.addAction(ActionFactory.sizeBy(width, 0, 0.2f));
        groupNow.addAction(ActionFactory.sequence(ActionFactory.delay(0.2f), ActionFactory.parallel(ActionFactory.scaleTo(0.45f, 0.45f, 0.6f, Interpolation.swingIn)
                        , ActionFactory.moveBy(0, 8, 0.6f, Interpolation.pow3In)
                        , ActionFactory.sequence(ActionFactory.delay(0.3f, ActionFactory.fadeOut(0.5f)))),

                ActionFactory.run(() -> {
                    line.setVisible(false);
                    groupNow.getColor().a = 1;
                    groupNow.setScale(0);
                    groupNow.setOrigin(1);
                    groupNow.moveBy(0, -15);
                    coinNow.setText(PlayerProfile.formatNumber(amount));

                }),
                ActionFactory.scaleTo(1, 1, 0.6f, Interpolation.swingOut)));

        groupBefore.addAction(ActionFactory.sequence(
                ActionFactory.delay(0.5f),
                ActionFactory.hide(),
                ActionFactory.parallel(ActionFactory.scaleTo(0.45f, 0.45f, 0.3f),
                        ActionFactory.moveBy(0, 8, 0.3f, Interpolation.pow3In))));
    }

}
