/*
 * Builds a dialog of slots that unlock one after another as earlier ones are bought, each showing
 * a coin amount and a purchase button. The constructor replaces each placeholder named "0" to "4"
 * with a cloned slot template, fills it from the shop cache and PayAndFreeData, and records the
 * one unlocked slot in currentSlot. A click stores the button's center in coinPosition and starts
 * a tracked purchase. playUnlockAnimation then uses currentSlot and coinPosition to burst coins,
 * mark the slot bought and unlock the next one. show() animates the change from the base to the
 * boosted coin amount for each slot with a non-empty product id.
 */
package com.valtavik.godlike.slot.dialog.payandfree;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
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

    /**
     * Slot i uses productIds[i]; the array length sets the slot count and the size of
     * slotCoinAmounts, and purchaseArr is read with the same index.
     */
    public static final String[] productIds = {"901", "902", "903", "904", "905"};

    /**
     * Stays 0 for slots with an empty product id, which show() skips.
     */
    private final long[] slotCoinAmounts = new long[productIds.length]; //每个商品的coin

    private final PayAndFreeData payData;

    /**
     * Index of the unlocked, unbought slot; the constructor sets it, and playUnlockAnimation acts
     * on it and then advances it.
     */
    private int currentSlot = 0;

    /**
     * Center of the last clicked button in overlay-root coordinates, used as the origin of the
     * coin burst; it stays (0,0) until a click sets it.
     */
    public Vector2 coinPosition = new Vector2(0, 0);

    public PayAndFreeDialog() {
        super("dialogs/main/PayAndFree/dialogPayAndFree.json"); playCoinFly();
        assetPath = "DialogPayAndFree";
        payData = PayAndFreeData.getInstance();

        //倒计时
        Label timeGroup = (Label) content.findActor("time");
        SlotUtils.setLabelTime(timeGroup, payData.endTime);
        addContent((Group) content.findActor("closeGroup"));
        // Shows the bar when fewer than 3600 * 24 = 86400 units of server time remain before
        // endTime.
        if (payData.endTime - PlayerProfile.getInstance().getServerTime() < 3600 * 24) {
            content.findActor("bar").setVisible(true);
        }

        //标题
        SpineActor spine = replaceWithSpine("dialogs/spines/PayAndFree/free_bonanza.json", content.findActor("title"));
        spine.playTimes(-1);

        for (int i = 0; i < productIds.length; i++) {
            // Looks up placeholder i; the clone takes its name, so later lookups by
            // Integer.toString(i) return the clone.
            Actor slotChoice = content.findActor(Integer.toString(i));
            Group group = AssetLoader.loadAnimation(assetManager, "dialogs/main/PayAndFree/demo.json");
            // 对齐方式 1 = 居中
            group.setPosition(slotChoice.getX(), slotChoice.getY(), Align.center);
            group.setName(slotChoice.getName());
            // Inserting the clone before the placeholder keeps its draw order before the
            // placeholder is removed.
            content.addActorBefore(slotChoice, group);
            slotChoice.remove();

            PurchaseShopData shopData = StreamUtils2.shopItemCache.get(productIds[i]);
            PurchaseData data = StreamUtils2.getPurchaseData(shopData.productid);
            // Base amount is the level's shop coins times the item ratio, truncated to a long; for
            // example 10000 * 1.5 gives 15000.
            long bonusCoins = (long) (PlayerProfile.getInstance().levelData.shop_coin * shopData.shop_ratio);
            long totalCoins = PlayerProfile.getInstance().calcShopCoins(shopData);

            Group buttonGroup = (Group) group.findActor("buttonGroup");

            if ("".equals(shopData.productid)) {
                showFinalCoins(group, totalCoins);
            } else {
                // Passes the ratio of total to base and the price divided by 100. For example, a
                // total of 35000 over a base of 10000 gives 3.5, and a price of 799 gives 7.99. A
                // base of 0 makes the float division give Infinity or NaN rather than throw.
                showDiscountPrice(group, bonusCoins, (float) totalCoins / bonusCoins, data.price / 100f);
                slotCoinAmounts[i] = totalCoins;
            }

            if (payData.purchaseArr[i] == 1) {
                group.findActor("").setVisible(false);
                group.findActor("").setVisible(true);
                replaceWithSpine("dialogs/spines/PayAndFree/free_duihao.json", group.findActor("buttonGroup")).setAnimation("idle", true);
            } else {
                // Pressing swaps in the down image and dims the text to 60% opacity; releasing
                // restores them. Clicking shows the loading overlay, stores the button's center
                // and hands the SKU to the purchase tracker.
                SlotUtils.addClickListener(buttonGroup, () -> {  //pressed
                            buttonGroup.findActor("buttonUp").setVisible(false);
                            buttonGroup.findActor("buttonDown").setVisible(true);
                            buttonGroup.findActor("text").getColor().a = 0.6f;
                            getSoundEffect(2);
                        },
                        () -> {      //released
                            buttonGroup.findActor("buttonUp").setVisible(true);
                            buttonGroup.findActor("buttonDown").setVisible(false);
                            buttonGroup.findActor("text").getColor().a = 1f;
                        },
                        () -> {      //clicked
                            EventBus.getInstance().showLoadingOverlay();
                            coinPosition = buttonGroup.localToActorCoordinates(EventBus.getInstance().getOverlayStage().getRoot(), new Vector2(buttonGroup.getWidth() / 2, buttonGroup.getHeight() / 2));
                            PurchaseHandler.getInstance().trackPurchase(data.sku_id, PlayerProfile.instance.deviceId, shopData.id + "_" + shopData.productid);
                        }
                );
            }

            // The lock is hidden only when the slot is not bought and is either the first slot or
            // follows a bought one. With purchaseArr {1,1,0,0,0}, slot 2 unlocks and becomes
            // currentSlot, while slots 3 and 4 stay locked. Bought slots also fail this test and
            // take the else branch.
            if (payData.purchaseArr[i] == 0 && (i <= 0 || payData.purchaseArr[i - 1] == 1)) { //上一个已购买
                //解锁 不显示锁
                buttonGroup.findActor("lock").setVisible(false);
                currentSlot = i;
                // Reports the unlocked slot each time the dialog is built, with a label for that
                // slot and its total coins.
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
                // The lock spine keeps the name "lock", which playUnlockAnimation relies on when
                // it casts that actor to SpineActor. The disabled button gets no touches until it
                // is unlocked.
                replaceWithSpine("dialogs/spines/PayAndFree/free_suo.json",
                        buttonGroup.findActor("lock")).setAnimation("show", true);
                buttonGroup.setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * Swaps a placeholder for a spine with the same center, origin and name, so later findActor
     * calls by that name return the spine. addAsset registers the path with the dialog.
     */
    private SpineActor replaceWithSpine(String path, Actor placeholder) {
        SpineActor spine = AssetLoader.loadSkeletonWrapperDefault(path);

        spine.setName(placeholder.getName());
        // 对齐方式 1 = 居中
        spine.setPosition(placeholder.getX(Align.center),placeholder.getY(Align.center),Align.center);
        spine.setOrigin(placeholder.getOriginX(),placeholder.getOriginY());

        placeholder.getParent().addActorBefore(placeholder, spine);
        placeholder.remove();
        addAsset(path);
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
        // After a 0.5 s wait, plays the base-to-total coin change for each slot with a non-empty
        // product id, using the totals stored by the constructor.
        content.addAction(Actions.delay(0.5f, Actions.run(()->{
            for (int i = 0; i < productIds.length; i++) {
                if (!"".equals(StreamUtils2.shopItemCache.get(productIds[i]).productid)) {
                    //设置金币动画显示
                    Group group = (Group) content.findActor(Integer.toString(i));
                    Group groupNow = (Group) group.findActor("coinGroupNow");
                    Group groupBefore = (Group) group.findActor("coinGroupBefore");
                    playCoinMoveAnimation(groupNow, groupBefore, slotCoinAmounts[i]);
                }
            }
        })));
    }

    public void playUnlockAnimation() {

        // Input stays off for the whole 4.2 s sequence and is restored in its last step.
        content.setTouchable(Touchable.disabled);

        final Group group = (Group) content.findActor(Integer.toString(currentSlot));
        Group buttonGroup = (Group) group.findActor("buttonGroup");
        // Removing the listeners stops a second purchase on the slot being rewarded.
        buttonGroup.clearListeners();
        content.addAction(Actions.sequence(
                Actions.run(()->{
                    // Bursts coins from the stored center of the clicked button.
                    playCoinBurstDefault(coinPosition.x, coinPosition.y, 180, -200, 200, -50, 0.9f,20, PlayerProfile.getInstance().getCoins());
                }),
                Actions.delay(3.2f),
                //選中背景
                Actions.run(()->{
                    // Replaces the whole button group with the check-mark spine.
                    SpineActor selectBG = replaceWithSpine("dialogs/spines/PayAndFree/free_duihao.json", buttonGroup);
                    SlotUtils.playAnimation(selectBG, "", "idle", true);
                    group.findActor("").setVisible(false);
                    group.findActor("").setVisible(true);
                }),

                Actions.delay(1f),
                Actions.run(()->{
                    //解锁下一个
                    payData.purchaseArr[currentSlot] = 1;
                    // This step reads currentSlot when it runs, 4.2 s later, then moves the field
                    // to the next slot.
                    currentSlot++;
                    //播放锁消失
                    if (currentSlot < payData.purchaseArr.length) {
                        // The bound check skips the unlock after the last slot; the next lock is
                        // found by the name replaceWithSpine kept.
                        Group nextButtonGroup = (Group) ((Group) content.findActor(Integer.toString(currentSlot))).findActor("buttonGroup");
                        SpineActor lockSpine = (SpineActor) nextButtonGroup.findActor("lock");
                        lockSpine.setAnimation("", false);
                        // The constructor disabled this button, so enabling it here makes the next
                        // slot clickable.
                        nextButtonGroup.setTouchable(Touchable.enabled);
                    }
                    content.setTouchable(Touchable.enabled);
                })
        ));
    }

    /**
     * Does the same swap as replaceWithSpine, but loads a SpineActor2 through the dialog's asset
     * manager.
     */
    private SpineActor2 replaceWithBadgeSpine(String path, Actor placeholder) {
        SpineActor2 spine = AssetLoader.loadSpineFromManager(path, assetManager);

        spine.setName(placeholder.getName());
        spine.setPosition(placeholder.getX(Align.center),placeholder.getY(Align.center),Align.center);
        spine.setOrigin(placeholder.getOriginX(),placeholder.getOriginY());

        placeholder.getParent().addActorBefore(placeholder, spine);
        placeholder.remove();
        addAsset(path);
        return spine;
    }

    /**
     * Removes the base-amount group and the badge, leaving only the current amount label.
     */
    private void showFinalCoins(Group group, long amount) {
        Actor groupBefore = group.findActor("coinGroupBefore");
        groupBefore.remove();
        group.findActor("badge").remove();
        Group groupNow = (Group) group.findActor("coinGroupNow");
        Label coinNow = (Label) groupNow.findActor("coin");
        coinNow.setText(PlayerProfile.formatNumber(amount));
    }

    /**
     * Both labels start at the base amount; playCoinMoveAnimation later sets the current label to
     * the total.
     */
    private void showDiscountPrice(Group group, long before, float discount, float price) {
        // 初始化UI和Spine动画
        Group groupBefore = (Group) group.findActor("coinGroupBefore");
        Group groupNow = (Group) group.findActor("coinGroupNow");
        Group buttonGroup = (Group) group.findActor("buttonGroup");

        Label coinBefore = (Label) groupBefore.findActor("coin");
        Label coinNow = (Label) groupNow.findActor("coin");

        String beforeChip = PlayerProfile.formatNumber(before);
        coinBefore.setText("WAS " + beforeChip);
        coinNow.setText(beforeChip);

        Label price1 = (Label) buttonGroup.findActor("text");
        price1.setText("$" + price);

        // The badge spine carries the discount label on its chengbei bone.
        SpineActor2 badgeSpine = replaceWithBadgeSpine("dialogs/spines/PayAndFree/free_biaoqian.json", group.findActor("badge"));
        badgeSpine.setTrack(-1);
        String labelText = PlayerProfile.formatWithPattern(discount,"#.#") + "";  // "3.5"
        // 加载Label到子骨骼
        badgeSpine.attachToBone("chengbei", AssetLoader.loadLabel("fonts/PayAndFree/Neuron_25-ZSH.fnt", labelText, assetManager));
    }

    private void playCoinMoveAnimation(Group groupNow, Group groupBefore, long amount) {
        Actor line = groupNow.findActor("line");
        Label coinNow = (Label) groupNow.findActor("coin");
        line.setVisible(true);
        // The strike line starts 10 wide and 5 units left of the label's left edge, then widens by
        // the label width over 0.2 s so it covers the text.
        line.setWidth(10);
        // 对齐方式 1 = 居中, 8 = 左对齐
        line.setX(coinNow.getX(Align.center) - coinNow.getPrefWidth()/2 - 5, Align.left);
        final float width = coinNow.getPrefWidth();
        line.addAction(Actions.sizeBy(width, 0, 0.2f));
        // After 0.2 s, the current group shrinks to 0.45 and rises 8 while fading from 0.3 s to
        // 0.8 s. The parallel step therefore lasts 0.8 s, and the amount swap runs at 1.0 s.
        groupNow.addAction(Actions.sequence(Actions.delay(0.2f), Actions.parallel(Actions.scaleTo(0.45f, 0.45f, 0.6f, Interpolation.swingIn)
                        , Actions.moveBy(0, 8, 0.6f, Interpolation.pow3In)
                        , Actions.sequence(Actions.delay(0.3f, Actions.fadeOut(0.5f)))),

                Actions.run(() -> {
                    line.setVisible(false);
                    // Restores full alpha and sets scale 0 with a centered origin so the group
                    // grows back from its center; the net vertical shift is +8 - 15 = -7.
                    groupNow.getColor().a = 1;
                    groupNow.setScale(0);
                    groupNow.setOrigin(Align.center);
                    groupNow.moveBy(0, -15);
                    coinNow.setText(PlayerProfile.formatNumber(amount));

                }),
                Actions.scaleTo(1, 1, 0.6f, Interpolation.swingOut)));

        // The base-amount group hides at 0.5 s and then shrinks and rises while hidden.
        groupBefore.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.hide(),
                Actions.parallel(Actions.scaleTo(0.45f, 0.45f, 0.3f),
                        Actions.moveBy(0, 8, 0.3f, Interpolation.pow3In))));
    }

}
