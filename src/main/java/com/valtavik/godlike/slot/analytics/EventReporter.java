/*
 * Builds and sends analytics events: each static method pairs a fixed event name with a list of
 * key/value Param objects and hands them to
 * SlotGame.getInstance().getSettings().logEventWithParams. Most events also attach the player's
 * coins, level and VIP level, read from the PlayerProfile singleton at the moment of the call, and
 * the slot events read the shared SlotGameState.instance for theme, bet and spin data.
 * reportSlotEnter and reportMainSpin also pass tier strings to EventTracker.logEvent and
 * setUserId. reportMainSpin clears featureFlags and winCoin after logging, so it has to run once
 * per spin, after that spin's flags are set and before the next spin starts to set them again.
 */
package com.valtavik.godlike.slot.analytics;

import static com.valtavik.godlike.slot.model.PlayerProfile.instance;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.ui.dialog.reward.OldRewardDialog;
import com.valtavik.godlike.slot.dialog.vip.VipManager;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 全局事件上报类
 */
public class EventReporter {

    /**
     * Plain public int values named after their numbers; they are not final, so any code can
     * reassign them at run time.
     */
    public static int VALUE_TWO = 2;
    public static int VALUE_THREE = 3;
    public static int VALUE_ONE = 1;
    public static int VALUE_FOUR = 4;

    /**
     * Holds one key/value pair of an event; the value is stored as Object so ints, longs, floats,
     * booleans and strings share one type.
     */
    public static class Param {
        private final String key;
        private final Object value;

        public Object getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            // Prints the pair as "key: value", for example "playerLevel: 12".
            return key + ": " + value;
        }

        /**
         * The constructor is private, but Java lets the enclosing EventReporter call it, so only
         * this class's methods can create Params.
         */
        private Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * A single-method callback that receives a JSONObject; because it has one abstract method, a
     * lambda can implement it.
     */
    public interface JsonCallback {
        void onJsonReceived(JSONObject jsonObject);
    }

    //通用弹窗
    public static void showPopup(String popupContent, int popupLocation) {
        // The coin, level and VIP values are read when showPopup runs, so they record the player's
        // state at the moment the popup appears.
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("popupShow",
                        new Param("popupContent", popupContent),
                        new Param("popupLocation", popupLocation),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );
    }

    /**
     * Only loginStatus comes from the caller; every other value is read from PlayerProfile,
     * EventTracker or OldRewardDialog at call time. nowVersionCode is sent as the fixed literal 35
     * rather than read from the profile. oldPlayerBack becomes 1 when rewardData.isActive() is
     * true and 0 otherwise.
     */
    public static void reportUserInfo(int loginStatus){
        // totalFeatureTimes is filled from the profile's streak field, and the two RTP keys carry
        // experienceRatio and ratio.
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("userInfo",
                        new Param("totalSpin", PlayerProfile.getInstance().totalSpin),
                        new Param("totalFreeSpin", PlayerProfile.getInstance().totalFreeSpin),
                        new Param("totalFeatureTimes", PlayerProfile.getInstance().streak),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel()),
                        new Param("payCount", PlayerProfile.getInstance().purchaseCount),
                        new Param("payAmount", PlayerProfile.getInstance().consumeMoney),
                        new Param("installVersionCode", PlayerProfile.getInstance().installVersionCode),
                        new Param("nowVersionCode", 35),

                        new Param("loginStatus", loginStatus),
                        new Param("lifeTimeRTP", PlayerProfile.getInstance().experienceRatio),
                        new Param("yesterdayRTP", PlayerProfile.getInstance().ratio),
                        new Param("adID", EventTracker.getInstance().getDeviceId()),
                        new Param("deviceID", EventTracker.getInstance().getSessionId()),
                        new Param("oldPlayerBack", OldRewardDialog.rewardData.isActive()? 1:0)
                );
    }


    /**
     * 主题退出上报
     */
    public static void reportSlotsExit(int totalSpin,
                                       int totalFreeSpin,
                                       int slotsID,
                                       int themeSpin,
                                       int themeRetrigger,
                                       int spinCount,
                                       int freeSpinCount,
                                       int endBet,
                                       int minBet,
                                       int maxBet,
                                       int avgBet,

                                       int feature1TriggeTimes,
                                       int feature2TriggeTimes,
                                       int feature3TriggeTimes,
                                       int feature4TriggeTimes,
                                       int feature5TriggeTimes,

                                       long playerCoin,
                                       int playerLevel,
                                       int playerVipLevel) {
        // Apart from entryID, which is read from SlotGameState.instance.enterMode, every value
        // comes from the caller, including coins, level and VIP level. The avgBet argument is sent
        // under the key "modeBet".
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("slotsExit",
                        new Param("totalSpin", totalSpin),
                        new Param("totalFreeSpin", totalFreeSpin),
                        new Param("slotsID", slotsID),
                        new Param("themeSpin", themeSpin),
                        new Param("themeRetrigger", themeRetrigger),
                        new Param("spinCount", spinCount),
                        new Param("freeSpinCount", freeSpinCount),
                        new Param("endBet", endBet),
                        new Param("minBet", minBet),
                        new Param("maxBet", maxBet),
                        new Param("modeBet", avgBet),
                        new Param("entryID", SlotGameState.instance.enterMode),

                        new Param("feature1TriggeTimes", feature1TriggeTimes),
                        new Param("feature2TriggeTimes", feature2TriggeTimes),
                        new Param("feature3TriggeTimes", feature3TriggeTimes),
                        new Param("feature4TriggeTimes", feature4TriggeTimes),
                        new Param("feature5TriggeTimes", feature5TriggeTimes),

                        new Param("playerCoin", playerCoin),
                        new Param("playerLevel", playerLevel),
                        new Param("playerVipLevel", playerVipLevel)
                );
    }

    /**
     * The event itself reads instance. The tier logic below reads
     * PlayerProfile.getInstance().
     */
    public static void reportSlotEnter(){
        // bet is cast to int, while mainSpin and featureSpin send getTotalBet() without a cast.
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("slotEnter",
                        new Param("totalSpin", instance.totalSpin),
                        new Param("totalFreeSpin", instance.totalFreeSpin),
                        new Param("slotsID", SlotGameState.instance.themeId),
                        new Param("themeSpin", SlotGameState.instance.themeSpin),
                        new Param("themeFreeSpin", SlotGameState.instance.themeFreeSpin),
                        new Param("themeRetrigger", SlotGameState.instance.themeRetrigger),

                        new Param("entryID", SlotGameState.instance.enterMode),
                        new Param("ifThemeFirstPlay", SlotGameState.instance.firstPlay),

                        new Param("bet", (int)SlotGameState.instance.getTotalBet()),

                        new Param("feature1SpinThemeTimes", SlotGameState.instance.feature1ThemeTimes),
                        new Param("feature2SpinThemeTimes", SlotGameState.instance.feature2ThemeTimes),
                        new Param("feature3SpinThemeTimes", SlotGameState.instance.feature3ThemeTimes),
                        new Param("feature4SpinThemeTimes", SlotGameState.instance.feature4ThemeTimes),
                        new Param("feature5SpinThemeTimes", SlotGameState.instance.feature5ThemeTimes),

                        new Param("playerLevel", instance.getLevel()),
                        new Param("playerCoin", instance.getCoins()),
                        new Param("playerVipLevel", instance.getVipLevel())
                );

        // 按累计spin数和平均下注额分档上报（w = 万）
        String totalSpinOverStr = "0";
        // "0" marks "no tier reached" for both strings; the checks below compare against it to
        // decide what to send.
        String avgBetCoinStr = "0";

        // The thresholds are tested from the highest down, so the first match wins: a totalSpin of
        // 950 fails 1200 and 1000 and stops at "spin_800". Anything below 200 leaves the string at
        // "0".
        if(PlayerProfile.getInstance().totalSpin >= 1200){
            totalSpinOverStr = "spin_1200";
        }else if(PlayerProfile.getInstance().totalSpin >= 1000){
            totalSpinOverStr = "spin_1000";
        }else if(PlayerProfile.getInstance().totalSpin >= 800){
            totalSpinOverStr = "spin_800";
        }else if(PlayerProfile.getInstance().totalSpin >= 600){
            totalSpinOverStr = "spin_600";
        }else if(PlayerProfile.getInstance().totalSpin >= 400){
            totalSpinOverStr = "spin_400";
        }else if(PlayerProfile.getInstance().totalSpin >= 200){
            totalSpinOverStr = "spin_200";
        }

        // avgBet stays 0 when totalBet is 0, which lands in no bet tier. Otherwise it is the
        // quotient totalBet / totalSpin, for example 12,500,000 / 250 = 50,000.
        long avgBet = 0;
        if(PlayerProfile.getInstance().totalBet != 0){
            avgBet = PlayerProfile.getInstance().totalBet /  PlayerProfile.getInstance().totalSpin;
        }

        // The same highest-first chain maps the average to a tier label: 175,000 fails 200,000 and
        // matches 150,000, giving "15w". Averages under 50,000 leave "0".
        if(avgBet >= 500000){
            avgBetCoinStr = "50w";
        }else if(avgBet >= 400000){
            avgBetCoinStr = "40w";
        }else if(avgBet >= 300000){
            avgBetCoinStr = "30w";
        } else if(avgBet >= 200000){
            avgBetCoinStr = "20w";
        }else if(avgBet >= 150000){
            avgBetCoinStr = "15w";
        } else if(avgBet >= 100000){
            avgBetCoinStr = "10w";
        }else if(avgBet >= 50000){
            avgBetCoinStr = "5w";
        }

        // The bet-tier event fires whenever a bet tier was found, whatever the spin count.
        if(!avgBetCoinStr.equals("0")){
            EventTracker.getInstance().logEvent("avg_betcoin_" + avgBetCoinStr);
            EventTracker.getInstance().setUserId("avg_betcoin_" + avgBetCoinStr);
        }
        // The combined event needs both tiers, for example "spin_800_bet_15w". It runs after the
        // bet-only call, so when both run it is the last value passed to setUserId.
        if (!avgBetCoinStr.equals("0") && !totalSpinOverStr.equals("0")) {
            EventTracker.getInstance().logEvent(totalSpinOverStr + "_bet_" + avgBetCoinStr);
            EventTracker.getInstance().setUserId(totalSpinOverStr + "_bet_" + avgBetCoinStr);
        }
    }

    /**
     * cashQuestInFrom is passed through unchanged, and the quest stage is sent as
     * cashQuestProgress.
     */
    public static void reportCashQuestIn(int cashQuestInFrom) {
        // questTarget is in seconds and is a long, so multiplying it by 1000 gives a
        // millisecond value that cannot overflow int. For example, 1,700,000,000 × 1000 = 1.7e12, which
        // is far past the int limit of 2,147,483,647. The date uses the device's default time
        // zone.
        String cashQuestChangeDate = new SimpleDateFormat("yyyy-MM-dd").format(instance.quest.questTarget * 1000);
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("cashQuestIn",
                        new Param("cashQuestChangeDate", cashQuestChangeDate),
                        new Param("cashQuestProgress", instance.quest.stage),
                        new Param("cashQuestInFrom", cashQuestInFrom),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );
    }

    /**
     * Sends the completion of the first three PushMissionManager entries, at indices 0, 1 and 2,
     * as questProgress1 to questProgress3.
     */
    public static void reportCashQuestThemeIn(){
        // Same date derivation as in reportCashQuestIn: questTarget seconds × 1000 gives
        // milliseconds, formatted as year-month-day, so the time of day is dropped. A new
        // SimpleDateFormat is built per call, so no formatter state is shared between calls.
        String cashQuestChangeDate = new SimpleDateFormat("yyyy-MM-dd").format(instance.quest.questTarget * 1000);
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("cashQuestThemeIn",
                        new Param("cashQuestChangeDate", cashQuestChangeDate),
                        new Param("cashQuestProgress", instance.quest.stage),
                        new Param("slotsID", SlotGameState.instance.themeId),//主题ID

                        new Param("questProgress1", PushMissionManager.getInstance().getCompletion(0)),
                        new Param("questProgress2", PushMissionManager.getInstance().getCompletion(1)),
                        new Param("questProgress3", PushMissionManager.getInstance().getCompletion(2)),

                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );
    }

    /**
     * Returns before anything is logged or reset while a free spin is active, so the feature flags
     * and winCoin carry over until the next spin that is not free.
     */
    public static void reportMainSpin() {
        if (SlotGameState.instance.freeSpin)
            return;
        // Collects the 1-based positions of the featureFlags entries equal to 1 as a comma list:
        // flags {1,0,1,0,0} give "1,3", and no set flags give an empty string.
        StringBuilder triggerFeature = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if (SlotGameState.instance.featureFlags[i] == 1) {
                // A comma goes in only when the builder already holds an entry, so the list never
                // starts with a separator.
                if (!triggerFeature.toString().equals("")) {
                    triggerFeature.append(",");
                }
                triggerFeature.append(i + 1);
            }
        }

        // expMulti is 2 when isBuffExpired(2) returns true and 1 otherwise.
        int expMulti;
        if(SlotGameState.instance.freeSpin){
            expMulti = 0;
        } else if(PlayerProfile.getInstance().isBuffExpired(2)){
            expMulti = 2;
        } else {
            expMulti = 1;
        }

        // 主题RTP档位：_86 -> 1，_92 -> 2，_96 -> 3，其他 -> 0
        int themeRTPLevel = 0;
        // Maps the theme's rtpKey string to a level; keys other than the three listed keep 0. A
        // String switch throws NullPointerException on a null key, so rtpKey must be set before
        // this runs.
        switch (SlotGameState.instance.rtpKey) {
            case "_86":
                themeRTPLevel = 1;
                break;
            case "_92":
                themeRTPLevel = 2;
                break;
            case "_96":
                themeRTPLevel = 3;
                break;
        }

        int stage;
        // stage is fixed at 2 when spinCounter is exactly 1; for any other counter it takes
        // pendingIndex.
        if(PlayerProfile.getInstance().spinCounter == 1){
            stage = 2;
        }else{
            stage = PlayerProfile.getInstance().pendingIndex;
        }

        // Each Param captures its value as it is built, so the event records winCoin and the flags
        // before the resets below. ifBuff1 and ifBuff2 carry isBuffExpired(1) and
        // isBuffExpired(3), and betTable carries hasPurchased.
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("mainSpin",
                        new Param("totalSpin", PlayerProfile.getInstance().totalSpin),
                        new Param("slotsID", SlotGameState.instance.themeData.themeId),//主题ID
                        new Param("themeSpin", SlotGameState.instance.themeSpin),
                        new Param("betCoin", SlotGameState.instance.getTotalBet()),
                        new Param("betRank", PlayerProfile.getInstance().betIndex),
                        new Param("entryID", SlotGameState.instance.enterMode),
                        new Param("ifAuto", SlotGameState.isSpinLocked()),
                        new Param("ifFree", SlotGameState.instance.freeSpin),
                        new Param("ifBuff1", PlayerProfile.getInstance().isBuffExpired(1)),
                        new Param("ifBuff2", PlayerProfile.getInstance().isBuffExpired(3)),
                        new Param("winCoin", SlotGameState.instance.winCoin),
                        new Param("totalWinCoin", SlotGameState.instance.spinTotalWin),
                        new Param("triggerFree", SlotGameState.instance.scatterFlag?1:0),
                        new Param("triggerFeature", triggerFeature.toString()),
                        new Param("expMulti", expMulti),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("themeRtpLevel", themeRTPLevel),
                        new Param("betGroup", SlotGameState.instance.group),
                        new Param("betTable", PlayerProfile.getInstance().hasPurchased),
                        new Param("stage", stage),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );

        // Clears all five flags after logging so the next reported spin lists only its own
        // features; moving this above the log call would send an empty triggerFeature.
        for(int i = 0; i < 5; i++){
            SlotGameState.instance.featureFlags[i] = 0;
        }
        // winCoin is zeroed here, so whatever adds to it during the next spin starts from 0.
        SlotGameState.instance.winCoin = 0;

        // Matches exact counts only, so a milestone event fires on the one spin where totalSpin
        // equals 200, 400 and so on; 201 or 999 sends nothing.
        switch (PlayerProfile.getInstance().totalSpin){
            case 200:
                EventTracker.getInstance().logEvent("total_spin_200");
                EventTracker.getInstance().setUserId("total_spin_200");
                break;
            case 400:
                EventTracker.getInstance().logEvent("total_spin_400");
                EventTracker.getInstance().setUserId("total_spin_400");
                break;
            case 600:
                EventTracker.getInstance().logEvent("total_spin_600");
                EventTracker.getInstance().setUserId("total_spin_600");
                break;
            case 800:
                EventTracker.getInstance().logEvent("total_spin_800");
                EventTracker.getInstance().setUserId("total_spin_800");
                break;
            case 1000:
                EventTracker.getInstance().logEvent("total_spin_1000");
                EventTracker.getInstance().setUserId("total_spin_1000");
                break;
            case 1200:
                EventTracker.getInstance().logEvent("total_spin_1200");
                EventTracker.getInstance().setUserId("total_spin_1200");
                break;
        }
    }

    //通用弹窗点击
    public static void reportPopupClick(String popupContent, int popupLocation, int popupClickButton){
        // Same player snapshot as showPopup, plus the index of the button that was pressed.
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("popupClick",
                        new Param("popupContent", popupContent),
                        new Param("popupLocation", popupLocation),
                        new Param("popupClickButton", popupClickButton),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );
    }

    /**
     * Uses the same date derivation as the other cash quest events. The mission type and parameter
     * come from the caller, and the three progress values are read from PushMissionManager at call
     * time.
     */
    public static void reportCashQuestThemeMissionComplete(int cashQuestThemeQuestType, long cashQuestThemeQuestParam){
        String cashQuestChangeDate = new SimpleDateFormat("yyyy-MM-dd").format(instance.quest.questTarget * 1000);
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("cashQuestThemeMissionComplete",
                        new Param("cashQuestChangeDate", cashQuestChangeDate),
                        new Param("cashQuestProgress", instance.quest.stage),
                        new Param("slotsID", SlotGameState.instance.themeId),//主题ID
                        new Param("cashQuestThemeQuestType", cashQuestThemeQuestType),
                        new Param("cashQuestThemeQuestParam", cashQuestThemeQuestParam),
                        new Param("questProgress1", PushMissionManager.getInstance().getCompletion(0)),
                        new Param("questProgress2", PushMissionManager.getInstance().getCompletion(1)),
                        new Param("questProgress3", PushMissionManager.getInstance().getCompletion(2)),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );
    }

    /**
     * This five-argument overload logs under the event name "dailyMissionComplete"; the
     * four-argument overload below logs "itemCollected".
     */
    public static void reportItemCollected(int dailyMissionID,
                                           int missionID,
                                           String itemType, String itemName, long itemAmount) {
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("dailyMissionComplete",
                        new Param("dailyMissionID", dailyMissionID),
                        new Param("missionID", missionID),
                        new Param("itemType", itemType),
                        new Param("itemName", itemName),
                        new Param("itemAmount", itemAmount),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );
    }

    /**
     * Sends the same "abTest" event as reportAbTest, with slotsID added.
     */
    public static void reportAbTestWithSlot(int installVersion, int nowVersion, String abtest, String campaignName, int slotsID) {
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("abTest",
                        new Param("installVersion", installVersion),
                        new Param("nowVersion", nowVersion),
                        new Param("abTest", abtest),
                        new Param("abTestCampaignName", campaignName),

                        new Param("slotsID", slotsID)
                );
    }

    /**
     * Carries level and coins but no VIP level, unlike most events here.
     */
    public static void reportStarsGet(int starNum, int totalStarCollected){
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("starsGet",
                        new Param("starNum", starNum),
                        new Param("totalStarCollected", totalStarCollected),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins())
                        );
    }

    /**
     * Sends the same "abTest" event as reportAbTestWithSlot, without slotsID.
     */
    public static void reportAbTest(int installVersion, int nowVersion, String abtest, String campaignName) {
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("abTest",
                        new Param("installVersion", installVersion),
                        new Param("nowVersion", nowVersion),
                        new Param("abTest", abtest),
                        new Param("abTestCampaignName", campaignName)
                );
    }

    /**
     * receiveFrom and the item fields come from the caller; spin totals and the player snapshot
     * are read from PlayerProfile.
     */
    public static void reportItemCollected(int receiveFrom, String itemType, String itemName, long itemAmount) {
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("itemCollected",
                        new Param("receiveFrom", receiveFrom),
                        new Param("totalSpin", PlayerProfile.getInstance().totalSpin),
                        new Param("totalFreeSpin", PlayerProfile.getInstance().totalFreeSpin),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel()),
                        new Param("itemType", itemType),
                        new Param("itemName", itemName),
                        new Param("itemAmount", itemAmount)
                );
    }

    /**
     * Every value, including coins, level and VIP level, is supplied by the caller; nothing is
     * read from PlayerProfile.
     */
    public static void reportBuffGain(int receiveFrom, long playerCoin, int playerLevel, int playerVipLevel, int buffType, long buffTime) {
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("buffGain",
                        new Param("receiveFrom", receiveFrom),
                        new Param("playerCoin", playerCoin),
                        new Param("playerLevel", playerLevel),
                        new Param("playerVipLevel", playerVipLevel),
                        new Param("buffType", buffType),
                        new Param("buffTime", buffTime));

    }

    /**
     * All four values come from the caller; the address string is passed through unchanged.
     */
    public static void reportEmail(String emailAddress, long playerCoin, int playerLevel, int playerVipLevel) {
        SlotGame.getInstance().getSettings().logEventWithParams("email",
                new Param("emailAddress", emailAddress),
                new Param("playerCoin", playerCoin),
                new Param("playerLevel", playerLevel),
                new Param("playerVipLevel", playerVipLevel));

    }

    /**
     * winCoin is passed in rather than read from SlotGameState.instance.winCoin. The theme id is
     * read through themeData.themeId, while the cash quest events use
     * SlotGameState.instance.themeId.
     */
    public static void reportFeatureSpin(int featureID, long winCoin) {
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("featureSpin", new Param("slotsID", SlotGameState.instance.themeData.themeId),//主题ID
                        new Param("featureID", featureID),
                        new Param("betCoin", SlotGameState.instance.getTotalBet()),
                        new Param("betRank", PlayerProfile.getInstance().betIndex),
                        new Param("entryID", SlotGameState.instance.enterMode),
                        new Param("winCoin", winCoin),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())

                );
    }

    /**
     * triggerRetrigger is 1 when scatterFlag is set and 0 otherwise; winCoin comes from the
     * caller.
     */
    public static void reportFreeSpin(long winCoin) {
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("freeSpin", new Param("totalFreeSpin", PlayerProfile.getInstance().totalFreeSpin),
                        new Param("slotsID", SlotGameState.instance.themeData.themeId),//主题ID
                        new Param("themeFreeSpin", SlotGameState.instance.themeFreeSpin),
                        new Param("betCoin", SlotGameState.instance.getTotalBet()),
                        new Param("betRank", PlayerProfile.getInstance().betIndex),
                        new Param("entryID", SlotGameState.instance.enterMode),
                        new Param("triggerRetrigger", SlotGameState.instance.scatterFlag ? 1 : 0),
                        new Param("winCoin", winCoin),

                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );
    }

    /**
     * Sends the quest date and stage with the current theme id and the player snapshot.
     */
    public static void reportCashQuestThemeComplete(){
        // The date uses the same questTarget-to-date derivation as the other cash quest events.
        String cashQuestChangeDate = new SimpleDateFormat("yyyy-MM-dd").format(instance.quest.questTarget * 1000);
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("cashQuestThemeComplete",
                        new Param("cashQuestChangeDate", cashQuestChangeDate),
                        new Param("cashQuestProgress", instance.quest.stage),
                        new Param("slotsID", SlotGameState.instance.themeId),//主题ID
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel())
                );
    }

    /**
     * The account string and login source are passed through, followed by the player snapshot.
     */
    public static void reportFacebook(String facebookAccount, int facebookLoginFrom){
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("facebook", new Param("facebookAccount", facebookAccount),
                        new Param("facebookLoginFrom", facebookLoginFrom),
                        new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                        new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                        new Param("playerVipLevel", PlayerProfile.getInstance().getVipLevel()));
    }

    //------------------------以下是新手引导相关----------------------------

    public static void reportGuiding(String guidingStep) {
        // Sends only the step string, with no player snapshot.
        SlotGame
                .getInstance()
                .getSettings()
                .logEventWithParams("guiding", new Param("guidingStep", guidingStep));
    }

    //卡包获得
    public static void reportCardPackGet(int cardPackLevel, int cardPackNum, int pack_source) {
        // vipLoungeStatus is true when VipManager.getRoomState() returns a value greater than 0,
        // and false for 0 or negative values.
        SlotGame.getInstance().getSettings().logEventWithParams("cardPackGet",
                new Param("cardPackLevel", cardPackLevel),
                new Param("cardPackNum", cardPackNum),//卡包数量
                new Param("pack_source", pack_source),
                new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                new Param("vipLoungeStatus", VipManager.getInstance().getRoomState() > 0)
                );
    }

    //卡包打开
    public static void reportCardPackOpen(int cardPackLevel, int cardPackNum) {
        // Sends pack level and count with level and coins only.
        SlotGame.getInstance().getSettings().logEventWithParams("cardPackOpen",
                new Param("cardPackLevel", cardPackLevel),
                new Param("cardPackNum", cardPackNum),//卡包数量
                new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                new Param("playerCoin", PlayerProfile.getInstance().getCoins())
        );
    }

    //Set 完成
    public static void reportCardSetComplete( int cardSetID,
                                              long rewardPrize,// 奖励的coin
                                              boolean isWildCardUsed,// 是否使用了wildCard
                                              long daySpent
    ){
        // rewardPrize, the wild-card flag and daySpent come from the caller; level and coins are
        // read at call time.
        SlotGame.getInstance().getSettings().logEventWithParams("cardSetComplete",
                        new Param("cardSetID", cardSetID),
                new Param("rewardPrize", rewardPrize),
                new Param("isWildCardUsed", isWildCardUsed),
                new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                new Param("daySpent", daySpent)
        );
    }

    // cardPartyComplete
    public static void reportCardPartyComplete(
            int lastCompletedCardSetID,
            long daySpent
    ){
        // rewardPrize is read from the static CardBookData.rewardsTotal. isPaid is true when
        // consumeMoney is above 0, and paidAmount sends consumeMoney cast to float.
        SlotGame.getInstance().getSettings().logEventWithParams("cardPartyComplete",
        new Param("lastCompletedCardSetID", lastCompletedCardSetID),
                new Param("rewardPrize", CardBookData.rewardsTotal),
                new Param("isPaid", instance.consumeMoney > 0),//是否充值过
                new Param("paidAmount", (float) instance.consumeMoney),//充值金额
                new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                new Param("daySpent", daySpent)
        );
    }

    //VIP Lounge 激活度
    public static void reportVipLoungeActive(int loungeActiveSource,
                                             int loungeActiveTime,
                                             int loungeActiveNum,
                                             int daySpent

    ){
        // The lounge values and daySpent come from the caller; isPaid and paidAmount follow the
        // same consumeMoney rules as reportCardPartyComplete.
        SlotGame.getInstance().getSettings().logEventWithParams("vipLoungeActive",
        new Param("loungeActiveSource", loungeActiveSource),
                new Param("loungeActiveTime", loungeActiveTime),
                new Param("loungeActiveNum", loungeActiveNum),
                new Param("isPaid", instance.consumeMoney > 0),// 是否购买过
                new Param("paidAmount", (float) instance.consumeMoney),//充值金额
                new Param("playerLevel", PlayerProfile.getInstance().getLevel()),
                new Param("playerCoin", PlayerProfile.getInstance().getCoins()),
                new Param("daySpent", daySpent)
        );
    }

    /**
     * Sends only the caller's stage value, under the event name "bStage".
     */
    public static void reportBStage(int stage) {
        SlotGame.getInstance().getSettings().logEventWithParams("bStage", new Param("stage", stage));
    }
}
