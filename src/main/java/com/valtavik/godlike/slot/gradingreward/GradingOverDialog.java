/*
 * Builds the dialog shown when the grading reward period is over. It sums every tier reward not
 * yet collected, free and paid, and puts the total on a coin label attached to the main spine. The
 * close, info, timer, button and message groups from the layout are attached to named spine slots,
 * and the spine is added to content last. levelUpEndTime decides the lower part: 1 removes the
 * timer and button, a negative value shows a stopped clock, and any other value runs a countdown.
 */
package com.valtavik.godlike.slot.gradingreward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;

public class GradingOverDialog extends CoinRewardDialog {

    public GradingOverDialog(final boolean isLandscape) {
        super("dialogs/main/GradingReward/dialogGradingOver.json");
        assetPath = "DialogGradingOver";

        if (!isLandscape) {
            content.setScale(0.9f);
            // In portrait the content shrinks to 0.9 and is centred.
            content.setPosition(
                    (EventBus.getInstance().getLayoutWidth()) / 2.0f,
                    (EventBus.getInstance().getLayoutHeight()) / 2.0f,
                    Align.center);
        }

        final LevelUpData data = LevelUpData.getInstance();
        // An end time of 0 or below becomes -1, so the timer branch shows 00:00:00 and hide() also
        // closes the grading reward dialog.
        if (data.levelUpEndTime <= 0) LevelUpData.getInstance().levelUpEndTime = -1L;
        LevelUpData.Tier[] tiers = LevelUpData.getInstance().tiers;
        long ccc = 0L;
        // Adds each reward whose status is not 2. Tiers with coin rewards 100 and 200 and pay
        // rewards 500 and 1000, with only tier 0 fully collected, give 200 + 1000 = 1200.
        for (int i = 0; i < tiers.length; i++) {
            LevelUpData.Tier tier = tiers[i];
            if (data.levelUpRewards[i] != 2) ccc += tier.coinReward;
            if (data.payLevelUpRewards[i] != 2) ccc += tier.payCoinReward;
        }

        loadMainSpine("dialogs/spines/GradingReward/o.json", isLandscape);

        //奖励领取金币
        final Group coinGroup = (Group) content.findActor("coinGroup");
        final Actor coin = coinGroup.findActor("coin");
        Label text = (Label) coinGroup.findActor("text");
        text.setText(PlayerProfile.formatNumber(ccc));
        // Places the coin and the amount side by side with a 30-unit gap: a 60-wide coin and
        // 140-wide text give a 230-wide group with the text at x = 90.
        coinGroup.setWidth(coin.getWidth() + 30 + text.getPrefWidth());
        coin.setX(0.0f);
        text.setWidth(text.getPrefWidth());
        text.setX(coin.getWidth() + 30);
        mainSpine.attachActorToSlot("textnumber1", coinGroup, -54, 4.0f);

        //关闭按钮
        final Group closeGroup = (Group) content.findActor("closeGroup");
        addContent(closeGroup);
        mainSpine.attachActor("close", closeGroup);

        //说明按钮
        final Group infoGroup = (Group) content.findActor("infoGroup");
        // The first callback opens the info dialog in the same orientation. The second shows the
        // second child in place of the first, and the third swaps them back.
        SlotUtils.addClickAnimationWithCallbacks(infoGroup, 0.9f, new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().showDialog(new GradingRewardDialog.GradingInfoDialog(isLandscape));
            }
        }, new Runnable() {
            @Override
            public void run() {
                infoGroup.getChild(0).setVisible(false);
                infoGroup.getChild(1).setVisible(true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                infoGroup.getChild(0).setVisible(true);
                infoGroup.getChild(1).setVisible(false);
            }
        });
        mainSpine.attachActor("info", infoGroup);

        Group timeGroup = (Group) content.findActor("timeGroup");
        Group buttonGroup = (Group) content.findActor("buttonGroup");

        long gradingTime = data.levelUpEndTime;
        // An end time of exactly 1 drops the timer and button entirely, so neither is attached to
        // the spine.
        if (gradingTime == 1) {
            timeGroup.remove();
            buttonGroup.remove();
        } else {
            if (gradingTime < 0) {
                Label time = (Label) timeGroup.findActor("time");
                time.setText("00:00:00");
            } else {
                SlotUtils.startCountdown((Label) timeGroup.findActor("time"), "", data.levelUpEndTime, null);
            }
            // The first two callbacks set the pressed look (second child shown, third child at 70%
            // alpha) and restore it. The third shows the loading overlay and starts a purchase
            // with fixed product and placement ids.
            SlotUtils.addClickListener(buttonGroup,
                    new Runnable() {
                        @Override
                        public void run() {
                            getSoundEffect(2);
                            buttonGroup.getChild(0).setVisible(false);
                            buttonGroup.getChild(1).setVisible(true);
                            buttonGroup.getChild(2).getColor().a = 0.7f;
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            buttonGroup.getChild(0).setVisible(true);
                            buttonGroup.getChild(1).setVisible(false);
                            buttonGroup.getChild(2).getColor().a = 1f;
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getInstance().showLoadingOverlay();
                            PurchaseHandler.getInstance().trackPurchase("coin_pack4", com.valtavik.godlike.slot.model.PlayerProfile.instance.deviceId, "801_300500");

                        }
                    });
            mainSpine.attachActor("time", timeGroup);
            mainSpine.attachActor("anniu", buttonGroup);
        }

        Label textnumber2 = (Label) content.findActor("text");
        // Once the offer is paid, the message is replaced. Otherwise the layout's own text stays.
        if (data.levelUpPayed) textnumber2.setText("YOU HAVE ACTIVATED THIS EXCLUSIVE OFFER!");
        mainSpine.attachActor("textnumber2", textnumber2);

        // Added after every attachment and then centred in content.
        content.addActor(mainSpine);
        mainSpine.setPosition(content.getWidth() / 2.0f, content.getHeight() / 2.0f, Align.center);
    }

    @Override
    public void hide() {
        super.hide();
        // -1 is what the constructor stores for an end time of 0 or below.
        if (LevelUpData.getInstance().levelUpEndTime == -1) {
            GradingRewardDialog gradingRewardDialog = (GradingRewardDialog) EventBus.getInstance().findDialog("DialogGradingReward");
            if (gradingRewardDialog != null) gradingRewardDialog.hide();
        }
        getSoundEffect(1);
    }

    @Override
    public void show() {
        super.show();
        // Sound 0 plays on show, 1 on hide and 2 on the button press.
        getSoundEffect(0);
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
    }

}
