/*
 * Runs a daily golden wheel popup whose segments show coin awards scaled by stored rates, with two
 * purchase paths. The constructor loads the Spine actors and plays the intro. After a delay it
 * raises the segment numbers in steps and then enables the wheel. Buying through the main button,
 * or through the offer panel opened by the close button, leads an outside caller to call
 * finishSpin, which turns the wheel. onSpinFinished then shows a collect panel, whose button sets
 * winFinished before hide() opens a stamp dialog. The public flags spinning and winFinished carry
 * state between these calls.
 */
package com.valtavik.godlike.slot.dialog.notice.vip;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.PurchaseBenefitDialog;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.shop.dialog.StampCollectDialog;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;

/**
 * 金色每日转盘弹窗
 */
public class GoldenWheelDialog extends VipMoreDialog {
    /**
     * Animated layers, created here and attached to bones or groups later in the constructor; each
     * is shown, faded or removed at a different stage of the flow.
     */
    private final SpineActor2 winLightSpine;
    private final SpineActor turntableSpine;
    private final SpineActor glowSpine;
    private final SpineActor selectedSpine;
    private final SpineActor personSpine;
    private final SpineActor2 lottoSpine;
    private final SpineActor2 zplqSpine;
    /**
     * Set only by the offer panel's spin button; finishSpin reads it to dismiss that panel first
     * and wait one second before turning the wheel.
     */
    public boolean spinning;
    /**
     * Set only at the end of the collect sequence; hide() shows the stamp dialog only when it is
     * true, so the close path never awards a stamp.
     */
    public boolean winFinished;
    /**
     * Coin values per segment, one per awardCoins entry; index i feeds label "number" + (i + 1).
     */
    private long[] numberValues;
    private float multiplier; // 按钮上以美元显示的价格
    /**
     * The rotating wheel group that holds the segment labels; spinToAngle turns it and
     * onSpinFinished passes it to winStreak.
     */
    private final Group wheelGroup;
    private final Group benefitButton;
    /**
     * Assigned from createButton, and the collect lambda reads this field to clear its own
     * listeners.
     */
    private SpineActor2 collectButton;
    private final Actor closeButton;
    private SpineActor2 spinButton;
    /**
     * Main purchase button; finishSpin clears its listeners so it cannot start a second purchase
     * after the wheel turns.
     */
    public SpineActor2 buyButton;
    /**
     * Read once at construction from the "wheel_daily" key; the buy and benefit buttons use this
     * copy, while the spin button looks the key up again when clicked.
     */
    private PurchaseShopData dailyPurchaseData;
    
    /**
     * Builds the whole dialog in one pass: it creates the actors, attaches them to Spine bones,
     * wires all the buttons, fills the labels and queues the timed intro. Its last step advances
     * the actions by a small tick.
     */
    public GoldenWheelDialog() {
        super("dialogs/main/Wheel/GoldenWheel.json");
        winLightSpine = new SpineActor2(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/GoldenWheel/win_light.json", assetManager));
        turntableSpine = new SpineActor(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/turntable2.json", assetManager));
        glowSpine = new SpineActor(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/zp_glow.json", assetManager));
        selectedSpine = new SpineActor(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/selected_fk.json", assetManager));
        personSpine = new SpineActor(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/sam.json", assetManager));
        lottoSpine = new SpineActor2(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/GoldenWheel/lotto05zp.json", assetManager));
        zplqSpine = new SpineActor2(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/1.5_zplq.json", assetManager));
        spinning = false;
        winFinished = false;
        // Sized to awardCoins, so the segment loops below cover every award. Index 17, used for
        // number18Copy, needs at least 18 entries.
        numberValues = new long[GlobalState.awardCoins.length];
        // Hundredths become the dollar figure shown in the labels; for example 499 gives 4.99,
        // shown as "FOR $4.99".
        multiplier = GlobalState.unlockedStage / 100.0f;
        dailyPurchaseData = StreamUtils2.shopItemsByKey.get("wheel_daily");
        autoHide = false;
        // The segment count comes from the streak and later picks the landing angle in finishSpin
        // as vipIndex × 20 − 10. Segment 1 lands at 10 degrees and segment 18 at 350.
        vipIndex = GlobalState.streakCount;
        assetPath = "DailyWheelGolden";
        addAsset("dialogs/spines/Wheel/selected_fk.json");
        addAsset("dialogs/spines/Wheel/turntable2.json");
        addAsset("dialogs/spines/Wheel/zp_glow.json");
        addAsset("dialogs/spines/Wheel/sam.json");
        addAsset("dialogs/spines/Wheel/GoldenWheel/win_light.json");
        addAsset("dialogs/spines/Wheel/GoldenWheel/lotto05zp.json");
        addAsset("dialogs/spines/Wheel/1.5_zplq.json");
        setSoundNames(SoundAssets.wheelSounds);
        setMusicNames(SoundAssets.wheelMusic);
        // The first close button does not close the dialog. It removes the glow and lays the offer
        // panel over the content, queuing "in" and then a looping "show".
        SlotUtils.addClickAnimation(findActor("close"), 0.8f, () -> {
            EventReporter.reportPopupClick("dailyWheelPurchase", 1, 2);
            EventReporter.showPopup("wheelOut", 1);
            glowSpine.remove();
            content.toFront();
            addActor((Actor) lottoSpine);
            lottoSpine.setPosition(960.0f, 540.0f);
            lottoSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0f);
            getSoundEffect(0);
            lottoSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0.0f);
        });
        loadMainSpine("dialogs/spines/Wheel/GoldenWheel/senior turntable.json", true);
        setInnerSpine("dialogs/spines/Wheel/GoldenWheel/root.json");
        attachToRoot();
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0f);
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show1", true, 0.0f);
        wheelGroup = (Group) findRootActor("wheel");
        findRootActor("spinGroup");
        vipSpine = addSkeleton("dialogs/spines/Wheel/GoldenWheel/zhizhen_j.json", findRootActor("Indicator"), true);
        // Headline amount: awardCoins[8] × serverTime × 30 × (coinRate + bonusRate − 1). With 100,
        // 1, 1.2 and 1.1 this gives 100 × 30 × 1.3 = 3900.
        final CountUpLabel2 winCounter = SlotUtils.convertToCenteredLabel((Label) findActor("upToCoin"));
        winCounter.animateTo((long)(GlobalState.awardCoins[8] * GlobalState.serverTime * 30L * (GlobalState.coinRate + VipManager.getInstance().getVipData().getBonusRate() - 1.0)), true);
        winLightSpine.attachToBoneWithOffset("winNumber", findActor("upToCoin"), 4.0f, 7.0f);
        benefitButton = (Group) content.findActor("benefit");
        // The benefit button rides the "anniu" bone, so it follows that bone's animation.
        mainSpine.attachToBone("anniu", benefitButton);
        addAsset("dialogs/spines/Wheel/GoldenWheel/anniu_bluebig.json");
        // The press callback hides the "up" image and the release callback restores it, giving a
        // pressed look. The click opens the benefit dialog.
        SlotUtils.addClickAnimationWithCallbacks(benefitButton, 0.9f, () -> {
            benefitButton.findActor("up").setVisible(false);
            getSoundEffect(2);
        }, () -> {
            benefitButton.findActor("up").setVisible(true);
        }, () -> {
            // Skips opening a second benefit dialog while one is already showing, so repeated taps
            // do not stack copies.
            if (!EventBus.getInstance().isDialogShowing("PurchaseBenefit")) {
                EventBus.getInstance().showDialog(new PurchaseBenefitDialog(true, StreamUtils2.getPurchaseData(dailyPurchaseData.productid)));
            }
        });
        collectButton = createButton("collect", zplqSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
            // Clearing its own listeners first keeps a second tap from replaying the coin burst
            // and scheduling hide() again.
            collectButton.clearListeners();
            playCoinBurst(960.0f, 210.0f);
            // The collect panel plays "out" at 2.3 s and fades from 2.7 s. At 2.7 s the content is
            // also sent behind the other layers.
            addAction(Actions.delay(2.3f, Actions.run(() -> {
                zplqSpine.setAnimation("out", false);
                zplqSpine.addAction(Actions.delay(0.4f, Actions.fadeOut(0.2f)));
                zplqSpine.addAction(Actions.delay(0.4f, Actions.run(() -> {
                    content.toBack();
                })));
            })));
            // At 3.3 s the wheel layers play "out". After 0.3 s more, winFinished is set and
            // hide() runs, so hide() sees the flag as true.
            addAction(Actions.delay(3.3f, Actions.run(() -> {
                glowSpine.remove();
                mainSpine.setAnimation("out", false);
                innerSpine.setAnimation("out", false);
                winLightSpine.setAnimation("out", false);
                turntableSpine.addAction(Actions.fadeOut(0.2f));
                innerSpine.addAction(Actions.fadeOut(0.3f));
                addAction(Actions.delay(0.3f, Actions.run(() -> {
                    winFinished = true;
                    hide();
                })));
            })));
        });
        final Label winText = (Label) findActor("WinText");
        // Final award for the current streak segment: awardCoins[streakCount − 1] × serverTime ×
        // betRatio × (coinRate − 1 + bonusRate − 1 + slotYs[vipLevel − 1]). streakCount and
        // vipLevel must both be at least 1. The String round-trip turns the slotYs element into a
        // double through its text form.
        SlotUtils.setLabelNumberFitted(winText, (long)((double) (GlobalState.awardCoins[GlobalState.streakCount - 1] * GlobalState.serverTime) * GlobalState.betRatio * (GlobalState.coinRate - 1.0 + VipManager.getInstance().getVipData().getBonusRate() - 1.0 + Double.parseDouble(String.valueOf(GlobalState.slotYs[PlayerProfile.instance.vipLevel - 1])))), 500, 0.7f, 12, 1.75f);
        zplqSpine.attachToBoneWithOffset("WinText", winText, 0.0f, 2.0f);
        // Exit button on the offer panel, which closes the whole dialog without a spin.
        closeButton = SlotUtils.addClickAnimation(findActor("closeOut"), 0.8f, () -> {
            // Touch is turned off on every layer at once, so no other button can fire during the
            // 0.5 s exit sequence.
            mainSpine.setTouchable(Touchable.disabled);
            content.setTouchable(Touchable.disabled);
            lottoSpine.setTouchable(Touchable.disabled);
            EventReporter.reportPopupClick("wheelOut", 1, 2);
            lottoSpine.stop();
            lottoSpine.setAnimation("out", false);
            getSoundEffect(1);
            // The first close button is removed, so it cannot reopen the offer panel while the
            // dialog exits.
            findActor("close").remove();
            glowSpine.setVisible(false);
            lottoSpine.addAction(Actions.delay(0.4f, Actions.fadeOut(0.2f)));
            lottoSpine.addAction(Actions.delay(0.4f, Actions.run(() -> {
                content.toBack();
            })));
            addAction(Actions.delay(0.2f, Actions.run(() -> {
                mainSpine.setAnimation("out", false);
                innerSpine.setAnimation("out", false);
                winLightSpine.setAnimation("out", false);
                turntableSpine.addAction(Actions.fadeOut(0.2f));
                innerSpine.addAction(Actions.fadeOut(0.3f));
            })));
            addAction(Actions.delay(0.5f, Actions.run(() -> {
                hide();
            })));
        });
        final CountUpLabel2 wordCounter = SlotUtils.convertToCenteredLabel((Label) findActor("word3"));
        // Offer panel amount, with the same base as the headline but factor (coinRate − 1 +
        // bonusRate − 1 + slotYs). With 100 × 1 × 30 and 0.2 + 0.1 + 0.5, the result is 2400.
        wordCounter.animateTo((long)(GlobalState.awardCoins[8] * GlobalState.serverTime * 30L * (GlobalState.coinRate - 1.0 + VipManager.getInstance().getVipData().getBonusRate() - 1.0 + GlobalState.slotYs[PlayerProfile.instance.vipLevel - 1])), true);
        ((Label) findActor("word4")).setText("$" + this.multiplier);
        lottoSpine.attachToBoneWithOffset("textnumber1", findActor("word3"), 0.0f, 3.0f);
        lottoSpine.attachToBoneWithOffset("textnumber2", findActor("word4"), 0.0f, 1.0f);
        lottoSpine.attachToBone("close", findActor("closeOut"));
        // The spin button buys from the offer panel. It sets spinning so finishSpin knows that
        // panel is still on screen.
        spinButton = createSkinButtonEx("spinnow", lottoSpine, "dialogs/spines/Common/anniubig_green.json", "anniu", () -> {
            EventReporter.reportPopupClick("wheelOut", 1, 1);
            spinning = true;
            EventBus.getInstance().showLoadingOverlay();
            // Looked up at click time. When the item is missing, the loading overlay is still
            // shown but no purchase is tracked.
            final PurchaseShopData item = StreamUtils2.shopItemsByKey.get("wheel_daily");
            if (item != null) {
                // The last argument joins the item id and the product id with an underscore.
                PurchaseHandler.getInstance().trackPurchase(StreamUtils2.getPurchaseSku(item.productid), PlayerProfile.instance.deviceId, item.id + "_" + item.productid);
            }
        }, false);
        mainSpine.attachToBone("person", personSpine);
        personSpine.getAnimationState().addAnimation(0, "1", true, 0.0f);
        personSpine.getAnimationState().addAnimation(0, "2", false, 0.0f);
        personSpine.getAnimationState().addAnimation(0, "3", true, 0.0f);
        // The win light goes into content and is centered on the 1920×1080 midpoint; the close
        // button is then raised so the light does not cover it.
        content.addActor((Actor) winLightSpine);
        winLightSpine.setPosition(960.0f, 540.0f, Align.center);

        findActor("close").toFront();
        winLightSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0f);
        winLightSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show1", true, 0.0f);
        final Label buttonUpText = (Label) content.findActor("ButtonUp");
        final Label buttonDownText = (Label) content.findActor("ButtonDown");
        buttonUpText.setText("FOR $" + this.multiplier);
        buttonDownText.setText("FOR $" + this.multiplier);
        (buyButton = addSkeleton("dialogs/spines/Wheel/GoldenWheel/anniu_lv.json", winStreak.findActor("Button"), true)).attachToBone("up", buttonUpText);
        // Both price labels follow the buy button's "up" and "down" bones, so the price stays on
        // whichever face the animation shows.
        buyButton.attachToBone("down", buttonDownText);
        addAsset("dialogs/spines/Wheel/GoldenWheel/anniu_lv.json");
        buyButton.setAnimation("idle", true);
        
        // The press callback plays "show" with a sound, the release callback returns to "idle",
        // and the click starts the purchase.
        SlotUtils.addClickListener(buyButton, () -> {
            buyButton.setAnimation("show", true);
            getSoundEffect(2);
        }, () -> {
            buyButton.setAnimation("idle", true);
        }, () -> {
            EventReporter.reportPopupClick("dailyWheelPurchase", 1, 1);
            EventBus.getInstance().showLoadingOverlay();
            
            if (dailyPurchaseData != null) {
                PurchaseHandler.getInstance().trackPurchase(
                    StreamUtils2.getPurchaseSku(dailyPurchaseData.productid),
                    PlayerProfile.instance.deviceId,
                    dailyPurchaseData.id + "_" + dailyPurchaseData.productid
                );
            }
        });

        // setupNumberLabels runs after wheelGroup is found, because it fills the labels inside
        // that group and wraps them.
        setupButtons();
        setupNumberLabels();
        // The glow starts hidden and only showGlow, at the end of the intro, makes it visible.
        content.addActor(glowSpine);
        glowSpine.setVisible(false);
        // Disabled until the last intro step, so the wheel cannot be used while the amounts are
        // still changing.
        mainSpine.setTouchable(Touchable.disabled);
        // At 1.2 s the amounts first show base × betRatio. After a further 0.5 s the callbacks run
        // in order, each rebuilding the numbers from a longer list of rates and replaying the
        // highlight and sound 6.
        addAction(Actions.delay(1.2f, Actions.run(() -> {
            selectedSpine.setPosition(0.0f, 0.0f);
            selectedSpine.setAnimation("show", false);
            getSound(6);
            winStreak.setMainSpine(vipSpine, selectedSpine);
            updateWinAmounts(1.0);
            startIntro();
            // 依次叠加各项加成并刷新转盘上的奖励数字
            content.addAction(Actions.delay(0.5f, Actions.run(() -> {
                runAfterAnimations(() -> {
                    updateWinAmounts(sumExcessScale(new double[]{GlobalState.coinRate}));
                    selectedSpine.setAnimation("show", false);
                    getSound(6);
                }, () -> {
                    updateWinAmounts(sumExcessScale(new double[]{GlobalState.coinRate, 
                       VipManager.getInstance().getVipData().getBonusRate()
                    }));
                    selectedSpine.setAnimation("show", false);
                    getSound(6);
                }, () -> {
                    updateWinAmounts(sumExcessScale(new double[]{GlobalState.coinRate, VipManager.getInstance().getVipData().getBonusRate(), 
                            Double.parseDouble(String.valueOf(GlobalState.slotYs[PlayerProfile.instance.vipLevel - 1]))}));
                    selectedSpine.setAnimation("show", false);
                    getSound(6);
                }, () -> {
                    // Final step of the intro: touch input comes back on and the looping glow
                    // appears.
                    mainSpine.setTouchable(Touchable.enabled);
                    showGlow();
                });
            })));
        })));
        // Advances this dialog's actions and children by 0.01 s once at construction.
        act(0.01f);
    }
    
    /**
     * Fills each segment label with awardCoins × serverTime, without betRatio, and moves it into
     * its own centered wrapper group. number18Copy gets the same value as segment 18.
     */
    private void setupNumberLabels() {
        for (int i = 0; i < GlobalState.awardCoins.length; i++) {
            numberValues[i] = GlobalState.awardCoins[i] * GlobalState.serverTime;
        }
        // Labels run from 1 to the award count, so label "number" + i shows numberValues[i − 1].
        for (int i = 1; i <= GlobalState.awardCoins.length; i++) {
            Label scopeGroup = (Label) wheelGroup.findActor("number" + i);
            SlotUtils.setLabelNumberFitted(scopeGroup, numberValues[i - 1], 240, 0.0f, 9, 0.5f);
            // 将数字标签放入以中心为原点的容器中,保留原有旋转角度
            Group wrapper = new Group();
            // The wrapper is positioned while its size is still zero, so center alignment offsets
            // nothing and its corner lands on the label's old corner. Setting the size afterwards
            // makes it cover the label's original bounds; setting the size first would shift it by
            // half.
            wrapper.setPosition(scopeGroup.getX(), scopeGroup.getY(), Align.center);
            wrapper.setSize(scopeGroup.getWidth(), scopeGroup.getHeight());
            wrapper.setOrigin(Align.center);
            wrapper.addActor((Actor) scopeGroup);
            scopeGroup.setPosition(0.0f, 0.0f);
            wheelGroup.addActor((Actor) wrapper);
            // The wrapper is rotated by the label's own angle, so the label turns about the
            // wrapper's center inside the rotating wheel.
            wrapper.setRotation(scopeGroup.getRotation());
        }
        Label scopeGroup2 = (Label) wheelGroup.findActor("number18Copy");
        SlotUtils.setLabelNumberFitted(scopeGroup2, numberValues[17], 240, 0.0f, 9, 0.5f);
        Group wrapper2 = new Group();
        wrapper2.setPosition(scopeGroup2.getX(), scopeGroup2.getY(), Align.center);
        wrapper2.setSize(scopeGroup2.getWidth(), scopeGroup2.getHeight());
        wrapper2.setOrigin(Align.center);
        wrapper2.addActor((Actor) scopeGroup2);
        scopeGroup2.setPosition(0.0f, 0.0f);
        wheelGroup.addActor((Actor) wrapper2);
        wrapper2.setRotation(scopeGroup2.getRotation());
    }

    /**
     * Places the glow at the wheel center and loops it; it stays untouchable so it never blocks
     * taps on the wheel.
     */
    private void showGlow() {
        glowSpine.setPosition(958.0f, 540.0f);
        glowSpine.playTimes(-1);
        glowSpine.setTouchable(Touchable.disabled);
        glowSpine.setVisible(true);
    }

    /**
     * Recomputes every segment value as awardCoins × serverTime × betRatio × factor, truncated to
     * a long. For example, 1000 × 2 × 1.5 × 1.2 gives 3600.
     */
    private void updateWinAmounts(final double factor) {
        for (int i = 0; i < GlobalState.awardCoins.length; i++) {
            numberValues[i] = (long)((double) (GlobalState.awardCoins[i] * GlobalState.serverTime) * GlobalState.betRatio * factor);
        }
        for (int i = 1; i <= GlobalState.awardCoins.length; i++) {
            // findActor searches nested groups too, so labels moved into wrappers are still found
            // by name.
            final Label numberLabel = (Label) wheelGroup.findActor("number" + i);
            SlotUtils.setLabelNumberFitted(numberLabel, numberValues[i - 1], 240, 0.0f, 9, 0.5f);
        }
        final Label numberLabel2 = (Label) wheelGroup.findActor("number18Copy");
        SlotUtils.setLabelNumberFitted(numberLabel2, numberValues[17], 240, 0.0f, 9, 0.5f);
    }
    
    @Override
    public void hide() {
        // The dialog stays visible and its real hide is deferred to the callback passed to
        // PopupFactory.createTimed on the main stage.
        setVisible(true);
        EventBus.getInstance().getMainStage().addActor(PopupFactory.createTimed(() -> {
            // The stamp dialog is queued only after a collected win; closing from the offer panel
            // skips it.
            if (winFinished) {
                EventReporter.reportItemCollected(14, "item", "stamp", 1L);
                EventBus.getInstance().showDialog(new StampCollectDialog(true));
            }
            // The parent hide runs inside the callback, after the stamp dialog is shown, and a
            // screen dim is added after it.
            GoldenWheelDialog.super.hide();
            EventBus.getInstance().getMainStage().addActor(PopupFactory.createScreenDim());
        }));
    }
    
    @Override
    public void show() {
        super.show();
    }
    
    /**
     * Turns the wheel to the streak segment after a purchase. When the offer panel is still open
     * it first dismisses that panel and waits one second so the panel's fade can finish.
     */
    public void finishSpin() {
        final float delay = spinning ? 1.0f : 0.0f;
        if (spinning) {
            resetSpinButtons();
        }
        addAction(Actions.delay(delay, Actions.run(() -> {
            // Locks the dialog before the spin: the buy button loses its listeners, the benefit
            // button hides and the close button is removed. Both main animations then move to a
            // one-shot "show2" followed by a looping "show3".
            buyButton.setAnimation("show2", true);
            buyButton.clearListeners();
            benefitButton.setVisible(false);
            findActor("close").remove();
            mainSpine.stop();
            winLightSpine.stop();
            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show2", false, 0.0f);
            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show3", true, 0.0f);
            winLightSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show2", false, 0.0f);
            winLightSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show3", true, 0.0f);
            glowSpine.remove();
            spinToAngle((float) (vipIndex * 20 - 10), wheelGroup);
        })));
    }
    
    /**
     * Dismisses the offer panel and clears the spin and exit buttons' listeners so neither can
     * fire again. The panel fades from 0.4 s and the content is sent back at that point.
     */
    public void resetSpinButtons() {
        lottoSpine.stop();
        spinButton.clearListeners();
        closeButton.clearListeners();
        lottoSpine.setAnimation("out", false);
        lottoSpine.addAction(Actions.delay(0.4f, Actions.fadeOut(0.2f)));
        lottoSpine.addAction(Actions.delay(0.4f, Actions.run(() -> {
            content.toBack();
        })));
    }
    
    /**
     * Called once the wheel stops. At 0.5 s the win loops start and the turntable fades in from
     * alpha 0 over 0.2 s; at 2 s the collect panel is laid over the content.
     */
    @Override
    public void onSpinFinished() {
        addAction(Actions.delay(0.5f, Actions.run(() -> {
            mainSpine.stop();
            winLightSpine.stop();
            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "win", true, 0.0f);
            winLightSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "win", true, 0.0f);
            winStreak.addActor(wheelGroup, turntableSpine);
            // Alpha is set to 0 before fading in, so the turntable never shows at full opacity
            // first.
            turntableSpine.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.2f)));
            turntableSpine.setPosition(2.0f, 0.0f, Align.center);
            turntableSpine.playTimes(-1);
            getSound(8);
        })));
        addAction(Actions.delay(2.0f, Actions.run(() -> {
            content.toFront();
            addActor((Actor) zplqSpine);
            zplqSpine.setPosition(960.0f, 540.0f);
            zplqSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0f);
            zplqSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0.0f);
        })));
    }
}
