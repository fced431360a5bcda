/*
 * Shows the milestone reward reached after a number of logins, using the same item layout and
 * claim button as the daily dialog but with no server request or click analytics. accumulatedCoins
 * starts from the caller's value and is shown at once. The first tap adds award_coin and bursts
 * coins toward that total, after which collectReward writes it to the top bar.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.ui.top.TopLayer;

public class MilestoneRewardDialog extends SevenRewardDialog {

    long accumulatedCoins;
    DataLoginReward reward;

    public MilestoneRewardDialog(String exlog, int rewardType, int rewardNum, long accumulatedCoins) {
        super(exlog);

        Label t = (Label) content.findActor("title");
        // There is no space before "TH", so a count of 7 reads "7TH".
        t.setText("HERE IS YOUR " + rewardNum + "TH REWARDS");
        mainSpine.attachActor("textnumber1", t);

        this.accumulatedCoins = accumulatedCoins;

        // The reward is looked up by rewardNum, and rewardType is not used.
        reward = GlobalState.loginRewards.get(rewardNum);

        if (reward.wild_card > 0) {
            CardBookData.starLevel = (reward.wild_card);
        }
        if (reward.card_Package != null) {
            char[] cardChars = reward.card_Package.toCharArray();
            EventReporter.reportCardPackGet(cardChars[cardChars.length - 2], cardChars[cardChars.length - 1], EventReporter.VALUE_FOUR);
        }

        layoutRewards(reward);
        refreshCoinLabel(accumulatedCoins);

        createButton("continue", mainSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
            if (!claimed) {
                claimed = true;
                if (reward.award_coin > 0) {
                    // Only the first tap reaches here, so the award is added once.
                    this.accumulatedCoins += reward.award_coin;
                    Actor anniu = findActor("anniu").getParent();
                    playCoinBurstFull(mainSpine.getX(), mainSpine.getY() + anniu.getY(Align.center) * 1.5f, this.accumulatedCoins, true, true, this::collectReward);
                } else {
                    collectReward();
                }
            }
        }).setScale(0.6667f);
    }

    public void collectReward() {
        TopLayer.getInstance().setCoins(accumulatedCoins);
    }
}
