/*
 * Wraps one libGDX Preferences store in a single shared instance, reachable through five static
 * aliases, that reads and writes player settings, flags and counters by string key. Most setters
 * write and flush at once, but setRateN and setRate only write, so their values reach disk with
 * the next flush from any other call. The sound, music and notification flags, cachedPsd and
 * serverIndex are loaded into memory only by loadSettings, so it must run before their getters or
 * GameServerApi.apiVersion are relied on. Several keys are built from ids, or from SlotGameState's
 * current theme and RTP key.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class PlayerPrefs {
    private final Preferences prefs;

    /**
     * Copy of the stored PSD value, taken by loadSettings and reset to null by clear; setPassword
     * writes the store but leaves this field as it is.
     */
    public static String cachedPsd;
    /**
     * Stays -1 until loadSettings runs; loadSettings always leaves it in 0..9, but setServerIndex
     * accepts any value.
     */
    public int serverIndex = -1;

    /**
     * Built during class initialization through Gdx.app, so the libGDX application must already
     * exist the first time this class is touched.
     */
    public static final PlayerPrefs instance = new PlayerPrefs();
    public static final PlayerPrefs Preferences = instance;
    public static final PlayerPrefs Prefs = instance;
    public static final PlayerPrefs user = instance;
    public static final PlayerPrefs preferences = instance;

    /**
     * This field, playTime and firstGameTime are refreshed from the store on every getter call, so
     * they never serve stale values to callers of those getters.
     */
    private boolean playQuestTimeFirst;

    private int playTime;

    private long firstGameTime;

    /**
     * This flag and the music and notification flags default to false in memory until loadSettings
     * reads them, with true as the default when a key is absent.
     */
    private boolean stateSound;

    private boolean stateMusic;

    private boolean stateNotification;

    private PlayerPrefs()  {
        prefs = Gdx.app.getPreferences("slot_hero.prefs");
    }

    public boolean isPlayQuestTimeFirst() { playQuestTimeFirst = prefs.getBoolean("playQuestTimeFirst", false); return playQuestTimeFirst; }
    public void setPlayQuestTimeFirst(boolean playQuestTimeFirst) { this.playQuestTimeFirst = playQuestTimeFirst; prefs.putBoolean("playQuestTimeFirst", playQuestTimeFirst); prefs.flush(); }

    public int getPlayTime() { playTime = prefs.getInteger("playTime", 0); return playTime; }
    public void setPlayTime(int playTime) { this.playTime = playTime; prefs.putInteger("playTime", playTime); prefs.flush(); }


    /**
     * Written through setTapMode, but nothing here reads tapMode back from the store, so the field
     * starts at 0 on each launch.
     */
    public int tapMode;
    public void setTapMode(int tapMode) { this.tapMode = tapMode; prefs.putInteger("tapMode", tapMode); prefs.flush(); }

    public int getRateN() { return prefs.getInteger("rateN", 0); }
    /**
     * No flush here; the value stays in memory until some other setter or flush() writes the
     * store.
     */
    public void setRateN(int rateN) { prefs.putInteger("rateN", rateN);}


    public int getSameDayPlayGameTimes() { return prefs.getInteger("SameDayPlayGameTimes", 0); }


    public String getPsd() { return prefs.getString("PSD"); }
    public void setPassword(String psd) {
        prefs.putString("PSD", psd);
        prefs.flush();
    }

    public long getRate() {
        return prefs.getLong("rate", 0L);
    }
    public void setRate(long rate) {
        // Like setRateN, this does not flush.
        prefs.putLong("rate", rate);
    }

    public long getFirstGameTime() {
        firstGameTime = prefs.getLong("firstGameTime", 0L);
        return firstGameTime;
    }

    public void setFirstGameTime(long firstGameTime) {
        this.firstGameTime = firstGameTime;
        prefs.putLong("firstGameTime", firstGameTime);
        prefs.flush();
    }

    public boolean isPiggyBankFreeCoinDialog() {
        return prefs.getBoolean("piggyBankFreeCoinDialog", false);
    }
    public void setPiggyBankFreeCoinDialog(boolean piggyBankFreeCoinDialog) {
        prefs.putBoolean("piggyBankFreeCoinDialog", piggyBankFreeCoinDialog);
        prefs.flush();
    }

    /**
     * Rebuilds the table saved by saveThemeTableOfBet for the current theme and RTP key; the
     * literal "null" default marks that nothing was saved, and the call then returns null. For a
     * 2-column, 3-row theme, "1-2-3-;4-5-6-;" splits into two column strings, and each splits into
     * three numbers, since split drops trailing empty pieces. The current theme's col and row must
     * not exceed what was saved, or indexing or parsing fails.
     */
    public int[][] getThemeTableOfBet() {
        ThemeData theme = SlotGameState.instance.themeData;
        String themeTableOfBet = prefs.getString("themeTableOfBet" + theme.themeId + SlotGameState.instance.rtpKey, "null");
        if (themeTableOfBet.equals("null")) {
            return null;
        }
        // The outer index is the column and the inner index the row, the same order
        // saveThemeTableOfBet writes.
        int[][] result = new int[theme.col][theme.row];
        String[] col = themeTableOfBet.split(";");
        for (int i = 0; i < theme.col; i++) {
            String[] row = col[i].split("-");
            for (int j = 0; j < theme.row; j++) {
                result[i][j] = Integer.parseInt(row[j]);
            }
        }
        return result;
    }
    public void saveThemeTableOfBet(int[][] tableOfBet) {
        StringBuilder builder = new StringBuilder();
        ThemeData theme = SlotGameState.instance.themeData;
        for (int i = 0; i < theme.col; i++) {
            for (int j = 0; j< theme.row; j++) {
                // Each value gets a trailing dash and each column a trailing semicolon;
                // getThemeTableOfBet relies on split discarding those trailing empty pieces.
                builder.append(tableOfBet[i][j]).append("-");
            }
            builder.append(";");
        }
        // The key joins the theme id and RTP key with no separator, so each theme and RTP pair
        // keeps its own table.
        prefs.putString("themeTableOfBet" + theme.themeId + SlotGameState.instance.rtpKey, builder.toString());
        prefs.flush();
    }

    public String getUserHeadPortraitUrl() {
        return prefs.getString("UserHeadPortraitUrl", null);
    }

    /**
     * 获取账户UID
     *
     * @return 获取账户UID
     */
    public String getUuid() {
        return prefs.getString("UUID");
    }

    public String getDailyMissionSpinSlot() {
        return prefs.getString("DAILY_MISSION_SPIN_SLOT", "");
    }

    public String getSuperMissionSpinSlot() {
        return prefs.getString("SUPER_MISSION_SPIN_SLOT", "");
    }

    public boolean isSameDayOpenInbox() {
        return prefs.getBoolean("SameDayOpenInbox" , false);
    }

    /**
     * Returns false when SlotUtils.isBlank rejects the stored UUID; otherwise the answer is the
     * same UID-type check that hasBinding makes.
     */
    public boolean isNewUser() {
        if (SlotUtils.isBlank(getUuid())) {
            return false;
        }
        return getUidType() == 1;
    }

    public boolean isReplaceCard() {
        return prefs.getBoolean("ReplaceCard", false);
    }

    public boolean isStateMusic() {
        return stateMusic;
    }

    /**
     * 通知开关是否开启
     *
     * @return 通知开关是否开启
     */
    public boolean isStateNotification() {
        return stateNotification;
    }

    public boolean isStateSound() {
        return stateSound;
    }

    public boolean isShowVideo() {
        return prefs.getBoolean("isshowvideo", true);
    }

    /**
     * Copies the stored password and the sound, music and notification flags into memory,
     * refreshes playTime and playQuestTimeFirst, and settles the server index.
     */
    public void loadSettings() {
        cachedPsd = getPsd();
        stateSound = getBoolean("stateSound", true);
        stateMusic = getBoolean("stateMusic", true);
        stateNotification = getBoolean("stateNotification", true);

        playTime = prefs.getInteger("playTime", 0);
        playQuestTimeFirst = prefs.getBoolean("playQuestTimeFirst", false);

        // 读取服务器索引，不在 0-9 内则随机选取并保存
        serverIndex = prefs.getInteger("serverIndex", -1);
        if (serverIndex < 0 || serverIndex > 9) {
            // MathUtils.random(9) is inclusive, so any of the ten indices 0 through 9 can be
            // picked, and setServerIndex persists the pick for later launches.
            serverIndex = setServerIndex(MathUtils.random(9));
        }
        // Index 4, for example, yields "v4".
        GameServerApi.apiVersion = "v"+PlayerPrefs.instance.serverIndex;
        System.out.println("netmanager urlversion: " + GameServerApi.apiVersion);
    }

    public void clearDailyMissionSpinSlot() {
        prefs.putString("DAILY_MISSION_SPIN_SLOT", "");
        prefs.flush();
    }

    public void incrementAllThemeFrequency() {
        // Read-modify-write: an absent count reads as 0, so the first call stores 1.
        prefs.putInteger("allThemeFrequency", getAllThemeFrequency() + 1);
        prefs.flush();
    }

    public void clearSuperMissionSpinSlot() {
        prefs.putString("SUPER_MISSION_SPIN_SLOT" , "");
        prefs.flush();
    }

    public void updatePlayTimes() {
        // Both times are compared in seconds: the threshold 1*24*60*60 is 86400.
        long SecondsDifference = PlayerProfile.getInstance().getServerTime() - PlayerProfile.getInstance().timeBonus;
        if (SecondsDifference > 1 * 24 * 60 * 60) {
            prefs.putInteger("SameDayPlayGameTimes", 1);
            // setSameDayOpenInbox flushes, which also persists the counter written just above,
            // since this branch has no flush of its own.
            setSameDayOpenInbox(false);
            return;
        }
        int currentHour = PlayerProfile.getInstance().getCurrentHour();
        // The hour of day is taken from timeBonus modulo one day; a remainder of 14400 seconds
        // gives hour 4.
        int lastHour = (int) (PlayerProfile.getInstance().timeBonus % (24 * 60 * 60)) / (60 * 60);
        // Hour 5 serves as the day boundary: with lastHour 4 and currentHour 6 the counter
        // restarts at 1 and the inbox flag clears.
        if (currentHour >= 5 && lastHour < 5) {
            prefs.putInteger("SameDayPlayGameTimes", 1);
            prefs.flush();
            setSameDayOpenInbox(false);
        } else {
            // Otherwise the same-day count grows by one, starting from 0 when absent.
            prefs.putInteger("SameDayPlayGameTimes", getSameDayPlayGameTimes() + 1);
            prefs.flush();
        }
    }

    public String getFacebookId() { return prefs.getString("facebook"); }
    public void setFacebook(String facebook) {
        prefs.putString("facebook", facebook);
        prefs.flush();
    }

    public void setLoadingTheme(String LoadingSpinePath) {
        prefs.putString("LOADINGSPINEPATH", LoadingSpinePath);
        prefs.flush();
    }

    /**
     * The field and the store change together, so the getter and the saved value agree without
     * another loadSettings call; the sound and music setters do the same.
     */
    public void setStateNotification(boolean stateNotification) {
        this.stateNotification = stateNotification;
        setBoolean("stateNotification", this.stateNotification);
    }

    public void setLastCompleteCardBookId(int cardBookId) {
        prefs.putInteger("LastCompleteCardBookId", cardBookId);
        prefs.flush();
    }


    public boolean isFirstBigWin() {
        return prefs.getBoolean("firstBigWin", false);
    }


    public void setStateSound(boolean stateSound) {
        this.stateSound = stateSound;
        setBoolean("stateSound", this.stateSound);
    }

    public void setStateMusic(boolean stateMusic) {
        this.stateMusic = stateMusic;
        setBoolean("stateMusic", this.stateMusic);
    }

    public void flush() {
        prefs.flush();
    }

    public boolean isActivityCenterOpened(String activity_center_id) {
        return prefs.getBoolean("activityCenter_" + activity_center_id, false);
    }

    /**
     * The boolean argument is the value stored under "activityCenter_" plus the activity id.
     */
    public void setActivityCenterOpened(String activityId, boolean activityCenterId) {
        prefs.putBoolean("activityCenter_" + activityId, activityCenterId);
        prefs.flush();
    }

    public void setLong(String key, long value) {
        prefs.putLong(key, value);
        prefs.flush();
    }

    public void setFirstBigWin(boolean value) {
        prefs.putBoolean("firstBigWin", value);
        prefs.flush();
    }

    public long getPlayThemeTime(int theme) {
        return prefs.getLong("playTheme" + theme, 0L);
    }

    public void setThemeAbTest(int themeId, int i) {
        setThemeAbTest(themeId, 1, i);
    }
    /**
     * The key has the form themeAbTest<themeId>-<ins>; theme 12 with ins 1 gives
     * "themeAbTest12-1". The two-argument overload uses ins 1.
     */
    public void setThemeAbTest(int themeId, int ins, int i) {
        prefs.putInteger("themeAbTest" + themeId + "-" + ins, i);
        prefs.flush();
    }

    public void setSuperMissionSpinSlot(long superMissionSpinSlot) {
        // Appends instead of replacing: from an empty value, adding 7 and then 9 stores ",7,9";
        // clearSuperMissionSpinSlot resets it to empty.
        prefs.putString("SUPER_MISSION_SPIN_SLOT" , getSuperMissionSpinSlot() + "," + superMissionSpinSlot);
        prefs.flush();
    }

    /**
     * @Description: 获取或随机进经典经典配置A、B,将AB值永久存储
     */
    @Deprecated
    public int getOrRandomAbGroup() {
        int result = prefs.getInteger(GameConfig.abTestGroup, -1);
        // A stored -1 is treated the same as a missing key; either way a fresh 0 or 1 is picked
        // with even odds and persisted, so later calls return the same group.
        if (result == -1 || !prefs.contains(GameConfig.abTestGroup)) {
            result = MathUtils.random() < 0.5f ? 0 : 1;
            prefs.putInteger(GameConfig.abTestGroup, result);
            prefs.flush();
        }
        return result;
    }

    public boolean isActivityCenterRewardClaimed(String activityCenterId) {
        return prefs.getBoolean("activityCenterReward_" + activityCenterId, false);
    }

    public void setActivityCenterRewardClaimed(String activityId, boolean activityCenterId) {
        prefs.putBoolean("activityCenterReward_" + activityId, activityCenterId);
        prefs.flush();
    }

    public void setShowVideo(boolean flag) {
        prefs.putBoolean("isshowvideo", flag);
        prefs.flush();
    }


    public void setFaceBookBindingRewardType(int data) {
        prefs.putInteger("faceBookBindingRewardType", data);
        prefs.flush();
    }

    /**
     * Wipes every key in this store, not only the ones named in this class; the in-memory flags,
     * playTime and serverIndex keep their values until loadSettings runs again.
     */
    public void clear() {
        if (prefs != null) {
            cachedPsd = null;
            prefs.clear();
            prefs.flush();
        }
    }

    public int getAbTest(String key) {
        // The "AbTest-" prefix keeps these keys apart from the per-theme keys; -1 means no value
        // was stored.
        return prefs.getInteger("AbTest-" + key, -1);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setAbTest(String key, int value) {
        prefs.putInteger("AbTest-" + key, value);
        prefs.flush();
    }

    public long getLong(String key, long defaultLong) {
        return prefs.getLong(key, defaultLong);
    }

    public void setReplaceCard(boolean value) {
        prefs.putBoolean("ReplaceCard", value);
        prefs.flush();
    }

    public int getThemeAbTest(int themeId) {
        return getThemeAbTest(themeId, 1);
    }
    public int getThemeAbTest(int themeId, int ins) {
        // Defaults to -1 when the key is absent; the one-argument overload also fixes ins at 1.
        return getThemeAbTest(themeId, ins, -1);
    }

    public int getThemeAbTest(int themeId, int ins, int defaultValue) {
        return prefs.getInteger("themeAbTest" + themeId + "-" + ins, defaultValue);
    }

    public void setDailyMissionSpinSlot(long dailyMissionSpinSlot) {
        // Appends the id with a leading comma in the same way as setSuperMissionSpinSlot;
        // clearDailyMissionSpinSlot resets it to empty.
        prefs.putString("DAILY_MISSION_SPIN_SLOT" , getDailyMissionSpinSlot() + "," + dailyMissionSpinSlot);
        prefs.flush();
    }

    public void setLoginDay(int loginDay){
        prefs.putInteger("loginDay", loginDay);
        prefs.flush();
    }

    public void setPlayerInfoHeadPortraitId(int headPortraitId) {
        prefs.putInteger("PlayerInfoHeadPortraitID", headPortraitId);
        prefs.flush();
    }

    public int getAllThemeFrequency() {
        return prefs.getInteger("allThemeFrequency", 0);
    }

    public boolean isBooleanSet(String key) {
        // Same lookup as getBoolean with a false default.
        return prefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }


    public void setMissionSpin(boolean missionSpin) {
        prefs.putBoolean("missionSpin", missionSpin);
        prefs.flush();
    }

    public int getFaceBookBindingRewardType() {
        return prefs.getInteger("faceBookBindingRewardType", 0);
    }


    public void saveBoolean(String key, boolean value) {
        // Behaves exactly like setBoolean: write and flush.
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public void setUidType(int uidType) {
        prefs.putInteger("UIDType", uidType);
        prefs.flush();
    }

    /**
     * 设置获取集卡活动coin的次数
     *
     * @param collectCardTime 参数
     */
    public void setCollectCardTime(int collectCardTime) {
        prefs.putInteger("CollectCardTime", collectCardTime);
        prefs.flush();
    }

    public int getPlayerInfoHeadPortraitId() {
        // When no portrait id has been stored, id 2 is returned.
        return prefs.getInteger("PlayerInfoHeadPortraitID", 2);
    }

    /**
     * 设置账户UID
     *
     * @param uuid 参数
     */
    public void setUuid(String uuid) {
        prefs.putString("UUID", uuid);
        prefs.flush();
    }

    public void setSameDayOpenInbox(boolean openInbox) {
        prefs.putBoolean("SameDayOpenInbox", openInbox);
        prefs.flush();
    }

    public boolean isMissionSpin() {
        return prefs.getBoolean("missionSpin", true);
    }

    public int getCollectCardTime() {
        return prefs.getInteger("CollectCardTime", 0);
    }

    public int getLastCompleteCardBookId() {
        return prefs.getInteger("LastCompleteCardBookId", 0);
    }


    /**
     * Performs no range check; it returns the stored value, so loadSettings can store and assign
     * in one expression.
     */
    public int setServerIndex(int serverIndex) {
        this.serverIndex = serverIndex;
        prefs.putInteger("serverIndex", this.serverIndex);
        prefs.flush();
        return this.serverIndex;
    }

    /**
     * 获取登录的天数
     *
     * @return 登录的天数
     */
    public int getLoginDay() {
        // A missing value counts as day 1, not 0.
        return prefs.getInteger("loginDay", 1);
    }


    public int getUidType() {
        return prefs.getInteger("UIDType", -1);
    }

    public void setUserHeadPortraitUrl(String userHeadPortraitUrl) {
        prefs.putString("UserHeadPortraitUrl", userHeadPortraitUrl);
        prefs.flush();
    }

    public String getLoadingTheme() {
        return prefs.getString("LOADINGSPINEPATH", null);
    }


    public int getLoginCount() {
        return prefs.getInteger("loginCount", 0);
    }

    public void setLoginCount(int loginCount) {
        prefs.putInteger("loginCount", loginCount);
        prefs.flush();
    }

    /**
     * Account type 1 is an account bound to Facebook.
     */
    public boolean hasBinding() {
        return getUidType() == 1;
    }

    public void setEntryMode(int entryMode) {
        prefs.putInteger("entryMode", entryMode);
        prefs.flush();
    }

    public void markThemePlayed(int theme) {
        // Stores wall-clock milliseconds; getPlayThemeTime returns 0 for any theme never marked.
        prefs.putLong("playTheme" + theme, System.currentTimeMillis());
        prefs.flush();
    }

    public boolean isFacebookBound() {
        // Checks the stored Facebook id, which is separate from the UID-type check used by
        // hasBinding.
        return !SlotUtils.isBlank(getFacebookId());
    }
}
