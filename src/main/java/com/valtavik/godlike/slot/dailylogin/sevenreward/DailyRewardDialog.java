/*
 * Shows the daily login reward and claims it on the server as soon as the dialog is built. The
 * constructor looks up the reward by rewardType, lays out its items, records the player's coins in
 * coinsBefore and sends "login_reward_collect". The response reloads the profile and reports
 * analytics. The continue button, guarded by claimed, plays a coin burst up to coinsBefore plus
 * the award, and collectReward then writes that total to the top bar.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.qs.utils.json.PythonDict;

import java.util.Iterator;

public class DailyRewardDialog extends SevenRewardDialog {
    protected DataLoginReward reward;
    /**
     * Starts as the coin count read before the request. On the first tap it gains award_coin, so
     * it holds the total the top bar should end on.
     */
    long coinsBefore;

    public DailyRewardDialog(String exlog, int rewardType, int rewardNum) {
        super(exlog);
        EventReporter.showPopup("DailyLoginReward", 1);
        Label t = (Label) content.findActor("title");
        t.setText("HERE IS YOUR DAILY REWARDS");
        mainSpine.attachActor("textnumber1", t);

        reward = GlobalState.loginRewards.get(rewardType);

        // A positive wild_card count overwrites the shared CardBookData.starLevel.
        if (reward.wild_card > 0) {
            CardBookData.starLevel = (reward.wild_card);
        }
        if (reward.card_Package != null) {
            // Only the last two characters of the package string are reported, so the string needs
            // at least two characters.
            char[] cardChars = reward.card_Package.toCharArray();
            EventReporter.reportCardPackGet(cardChars[cardChars.length - 2], cardChars[cardChars.length - 1], EventReporter.VALUE_FOUR);
        }

        layoutRewards(reward);

        createButton("continue", mainSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
            EventReporter.reportPopupClick("DailyLoginReward", 1, 1);
            if (PlayerPrefs.instance.getPlayTime() == 1) {
                EventReporter.reportGuiding("firstDailyReward");
            }
            // claimed stops a second tap from replaying the burst or adding the award twice.
            if (!claimed) {
                claimed = true;
                if (reward.award_coin > 0) {
                    coinsBefore += reward.award_coin;
                    Actor anniu = findActor("anniu").getParent();
                    // The burst starts above the button, at 1.5 times its center height, and calls
                    // collectReward when it finishes.
                    playCoinBurstFull(mainSpine.getX(), mainSpine.getY() + anniu.getY(Align.center) * 1.5f, coinsBefore, false, false, this::collectReward);
                } else {
                    collectReward();
                }
            }
        }).setScale(0.6667f);
        playCoinFly();
        coinsBefore = PlayerProfile.instance.getCoins();
        // A copy taken before a tap can add the award to coinsBefore, so the reported gain is the
        // new profile coins minus the pre-request count.
        final long coinsAtRequest = coinsBefore;

        GameServerApi.sendSimpleRequest("login_reward_collect", new DefaultResponseListener() {
            @Override
            public void onSuccess(String tag, PythonDict message) {
                PlayerProfile.instance.loadProfile(message.getd("character"));
                EventReporter.reportItemCollected(11, "coin", "coin", PlayerProfile.getInstance().getCoins() - coinsAtRequest);
                if(message.containsKey("DDNA")){
                    PythonDict informationMessages = message.getd("DDNA");
                    // every entry except the source key describes one gained buff
                    Iterator<String> iterator = informationMessages.keys().iterator();
                    while (iterator.hasNext()) {
                        String str = iterator.next();
                        // "reveiveBuffFrom" holds the source shared by every entry, so it is
                        // skipped as an entry and read as a value instead.
                        if (!str.equals("reveiveBuffFrom")) {
                            PythonDict informationMessage = informationMessages.getd(str);
                            EventReporter.reportBuffGain(informationMessages.getInteger("reveiveBuffFrom"), PlayerProfile.instance.getCoins(), PlayerProfile.instance.getLevel(),
                                    PlayerProfile.getInstance().getVipLevel(), informationMessage.getInteger("type"), informationMessage.getLong("time"));
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onHidden() {
        super.onHidden();
        TopLayer.getInstance().resetCoins();
        VipManager.getInstance().enterVipRoom(1);
    }

    /**
     * With no coin award this restores the pre-request count, because coinsBefore was never
     * increased.
     */
    public void collectReward() {
        TopLayer.getInstance().setCoins(coinsBefore);
    }
}
