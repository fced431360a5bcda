package com.valtavik.godlike.slot.gradingreward;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;

/**
 * Closing dialog for the grading reward event. It shows the coins still unclaimed across all
 * tiers, a timer and an offer button.
 */
public class GradingOverDialog extends CoinRewardDialog {

    public GradingOverDialog(final boolean isLandscape) {
        super("dialogs/main/GradingReward/dialogGradingOver.json");
        assetPath = "DialogGradingOver";

        if (!isLandscape) {
            content.setScale(0.9f);
            // In portrait the content shrinks to 0.9 and is centred (align 1).
            content.setPosition(
                    (EventBus.getInstance().getDesignHeight()) / 2.0f,
                    (EventBus.getInstance().getScreenHeight()) / 2.0f,
                    1);
        }

        final LevelUpData data = LevelUpData.getInstance();
        // Any end time of zero or below becomes -1. Below, that shows "00:00:00", and hide() also
        // closes the reward dialog.
        if (data.levelUpEndTime <= 0) LevelUpData.getInstance().levelUpEndTime = -1L;
        LevelUpData.Tier[] tiers = LevelUpData.getInstance().tiers;
        long ccc = 0L;
        // Adds each reward whose state is not 2, the value the collect listeners write once a
        // reward is claimed. Both state arrays must be at least as long as tiers. For example,
        // tier rewards 100/500 with only the free one claimed add 500.
        for (int i = 0; i < tiers.length; i++) {
            LevelUpData.Tier tier = tiers[i];
            if (data.levelUpRewards[i] != 2) ccc += tier.levelReward;
            if (data.payLevelUpRewards[i] != 2) ccc += tier.payReward;
        }

        showWithSound("dialogs/spines/GradingReward/o.json", isLandscape);

        //奖励领取金币
        final ooOOO00o_2 coinGroup = (ooOOO00o_2) content.Ooooo("coinGroup");
        final OOoOO0_2 coin = coinGroup.Ooooo("coin");
        oooOoo text = (oooOoo) coinGroup.Ooooo("text");
        text.Ooooo(PlayerProfile.formatNumber(ccc));
        // The group is sized to hold the icon, a 30 pixel gap and the text, and the text is placed
        // after the gap.
        coinGroup.setWidth(coin.getWidth() + 30 + text.OOoOO0());
        coin.setX(0.0f);
        text.setWidth(text.OOoOO0());
        text.setX(coin.getWidth() + 30);
        mainSpine.attachActor("textnumber1", coinGroup, -54, 4.0f);

        //关闭按钮
        final ooOOO00o_2 closeGroup = (ooOOO00o_2) content.Ooooo("closeGroup");
        addContent(closeGroup);
        mainSpine.attachToSlot("close", closeGroup);

        //说明按钮
        final ooOOO00o_2 infoGroup = (ooOOO00o_2) content.Ooooo("infoGroup");
        SlotUtils.addClickAnimationWithCallbacks(infoGroup, 0.9f, new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().showDialog(new GradingRewardDialog.GradingInfoDialog(isLandscape));
            }
        }, new Runnable() {
            @Override
            public void run() {
                infoGroup.ooOOO000(0).setVisible(false);
                infoGroup.ooOOO000(1).setVisible(true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                infoGroup.ooOOO000(0).setVisible(true);
                infoGroup.ooOOO000(1).setVisible(false);
            }
        });
        mainSpine.attachToSlot("info", infoGroup);

        ooOOO00o_2 timeGroup = (ooOOO00o_2) content.Ooooo("timeGroup");
        ooOOO00o_2 buttonGroup = (ooOOO00o_2) content.Ooooo("buttonGroup");

        long gradingTime = data.levelUpEndTime;
        // An end time of exactly 1 drops both the timer and the offer button.
        if (gradingTime == 1) {
            timeGroup.remove();
            buttonGroup.remove();
        } else {
            if (gradingTime < 0) {
                oooOoo time = (oooOoo) timeGroup.Ooooo("time");
                time.Ooooo("00:00:00");
            } else {
                SlotUtils.startCountdown((oooOoo) timeGroup.Ooooo("time"), data.levelUpEndTime);
            }
            // Pressing swaps child 0 for child 1 and dims child 2 to 0.7 alpha, and releasing
            // restores them. The click leaves the loading overlay open.
            SlotUtils.addClickListener(buttonGroup,
                    new Runnable() {
                        @Override
                        public void run() {
                            getSoundEffect(2);
                            buttonGroup.ooOOO000(0).setVisible(false);
                            buttonGroup.ooOOO000(1).setVisible(true);
                            buttonGroup.ooOOO000(2).getColor().a = 0.7f;
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            buttonGroup.ooOOO000(0).setVisible(true);
                            buttonGroup.ooOOO000(1).setVisible(false);
                            buttonGroup.ooOOO000(2).getColor().a = 1f;
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getInstance().showLoadingOverlay();
                            PurchaseHandler.getInstance().trackPurchase("coin_pack4", com.valtavik.godlike.slot.model.PlayerProfile.CurrentPlayerState.userId, "801_300500");

                        }
                    });
            mainSpine.attachToSlot("time", timeGroup);
            mainSpine.attachToSlot("anniu", buttonGroup);
        }

        oooOoo textnumber2 = (oooOoo) content.Ooooo("text");
        // Unless the offer is paid, the label keeps the text from the layout.
        if (data.levelUpPayed) textnumber2.Ooooo("YOU HAVE ACTIVATED THIS EXCLUSIVE OFFER!");
        mainSpine.attachToSlot("textnumber2", textnumber2);

        // The spine is added after all actors have been attached to it, then centred in the
        // content.
        content.Ooooo(mainSpine);
        mainSpine.setPosition(content.getWidth() / 2.0f, content.getHeight() / 2.0f, 1);
    }

    @Override
    public void hide() {
        super.hide();
        // -1 is the value set in the constructor when the event has ended.
        if (LevelUpData.getInstance().levelUpEndTime == -1) {
            GradingRewardDialog gradingRewardDialog = (GradingRewardDialog) EventBus.getInstance().findDialog("DialogGradingReward");
            if (gradingRewardDialog != null) gradingRewardDialog.hide();
        }
        getSoundEffect(1);
    }

    @Override
    public void show() {
        super.show();
        getSoundEffect(0);
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
    }

}
