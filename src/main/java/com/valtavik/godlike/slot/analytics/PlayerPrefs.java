package com.valtavik.godlike.slot.analytics;

import OOoOO0.OOoOO0.Ooooo.O00000Oo;
import OOoOO0.OOoOO0.Ooooo.oooOoo;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Singleton for player settings and counters. All keys live in the "slot_hero.prefs" store, which
 * the private constructor opens once. Most setters flush straight after writing.
 */
public class PlayerPrefs {
    private final O00000Oo prefs;

    /**
     * Static copy of the "PSD" value. loadSettings fills it and clear resets it to null.
     */
    public static String cachedPsd;
    /**
     * Stays -1 until loadSettings runs, which leaves it in 0..9.
     */
    public int serverIndex = -1;

    /**
     * Created eagerly when the class loads, so the store is opened before the first use of
     * instance.
     */
    public static final PlayerPrefs instance = new PlayerPrefs();

    private boolean playQuestTimeFirst;

    private int playTime;

    private long firstGameTime;

    /**
     * The sound, music and notification flags are cached. Their getters return false until
     * loadSettings reads the stored values, whose default is true.
     */
    private boolean stateSound;

    private boolean stateMusic;

    private boolean stateNotification;

    private PlayerPrefs()  {
        prefs = oooOoo.Ooooo.Ooooo("slot_hero.prefs");
    }

    /**
     * Re-reads the stored value on every call and refreshes the field. getPlayTime and
     * getFirstGameTime do the same.
     */
    public boolean isPlayQuestTimeFirst() { playQuestTimeFirst = prefs.OOoOO0("playQuestTimeFirst", false); return playQuestTimeFirst; }
    public void setPlayQuestTimeFirst(boolean playQuestTimeFirst) { this.playQuestTimeFirst = playQuestTimeFirst; prefs.Ooooo("playQuestTimeFirst", playQuestTimeFirst); prefs.flush(); }

    public int getPlayTime() { playTime = prefs.OOoOO0("playTime", 0); return playTime; }
    public void setPlayTime(int playTime) { this.playTime = playTime; prefs.Ooooo("playTime", playTime); prefs.flush(); }


    public int getRateN() { return prefs.OOoOO0("rateN", 0); }
    public void setRateN(int rateN) { prefs.Ooooo("rateN", rateN);}


    public int getSameDayPlayGameTimes() { return prefs.OOoOO0("SameDayPlayGameTimes", 0); }


    public String getPsd() { return prefs.Ooooo("PSD"); }
    public void setPsd(String psd) {
        prefs.Ooooo("PSD", psd);
        prefs.flush();
    }

    public long getRate() {
        return prefs.OOoOO0("rate", 0L);
    }
    public void setRate(long rate) {
        prefs.Ooooo("rate", rate);
    }

    public long getFirstGameTime() {
        firstGameTime = prefs.OOoOO0("firstGameTime", 0L);
        return firstGameTime;
    }

    public void setFirstGameTime(long firstGameTime) {
        this.firstGameTime = firstGameTime;
        prefs.Ooooo("firstGameTime", firstGameTime);
        prefs.flush();
    }

    public boolean isPiggyBankFreeCoinDialog() {
        return prefs.OOoOO0("piggyBankFreeCoinDialog", false);
    }
    public void setPiggyBankFreeCoinDialog(boolean piggyBankFreeCoinDialog) {
        prefs.Ooooo("piggyBankFreeCoinDialog", piggyBankFreeCoinDialog);
        prefs.flush();
    }

    public int[][] getThemeTableOfBet() {
        ThemeData theme = SlotGameState.BonusConfig.themeData;
        // The key is per theme id and per theme key. The literal string "null" is the default that
        // means no table was saved.
        String themeTableOfBet = prefs.OOoOO0("themeTableOfBet" + theme.themeId + SlotGameState.BonusConfig.getThemeKey(), "null");
        if (themeTableOfBet.equals("null")) {
            return null;
        }
        // Parsing expects at least theme.col groups of theme.row numbers. A table saved under a
        // different grid size throws here.
        int[][] result = new int[theme.col][theme.row];
        // Uses the format written by saveThemeTableOfBet; for col 2 and row 3 that is
        // "1-2-3-;4-5-6-;". split drops the empty pieces after the final "-" and ";".
        String[] col = themeTableOfBet.split(";");
        for (int i = 0; i < theme.col; i++) {
            String[] row = col[i].split("-");
            for (int j = 0; j < theme.row; j++) {
                result[i][j] = Integer.parseInt(row[j]);
            }
        }
        return result;
    }
    /**
     * tableOfBet must be at least theme.col by theme.row. Extra cells are not written.
     */
    public void saveThemeTableOfBet(int[][] tableOfBet) {
        StringBuilder builder = new StringBuilder();
        ThemeData theme = SlotGameState.BonusConfig.themeData;
        for (int i = 0; i < theme.col; i++) {
            for (int j = 0; j< theme.row; j++) {
                builder.append(tableOfBet[i][j]).append("-");
            }
            builder.append(";");
        }
        prefs.Ooooo("themeTableOfBet" + theme.themeId + SlotGameState.BonusConfig.getThemeKey(), builder.toString());
        prefs.flush();
    }

    public String getUserHeadPortraitUrl() {
        return prefs.OOoOO0("UserHeadPortraitUrl", null);
    }

    /**
     * 获取账户UID
     *
     * @return 获取账户UID
     */
    public String getUuid() {
        return prefs.Ooooo("UUID");
    }

    public String getDailyMissionSpinSlot() {
        return prefs.OOoOO0("DAILY_MISSION_SPIN_SLOT", "");
    }

    public String getSuperMissionSpinSlot() {
        return prefs.OOoOO0("SUPER_MISSION_SPIN_SLOT", "");
    }

    public boolean isSameDayOpenInbox() {
        return prefs.OOoOO0("SameDayOpenInbox" , false);
    }

    public boolean isNewUser() {
        // A blank UUID never counts as a new user. Otherwise only UIDType 1 does, and an unset
        // UIDType reads as -1.
        if (SlotUtils.isBlank(getUuid())) {
            return false;
        }
        return getUidType() == 1;
    }

    public boolean isReplaceCard() {
        return prefs.OOoOO0("ReplaceCard", false);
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
        return prefs.OOoOO0("isshowvideo", true);
    }

    public void loadSettings() {
        cachedPsd = getPsd();
        stateSound = getBoolean("stateSound", true);
        stateMusic = getBoolean("stateMusic", true);
        stateNotification = getBoolean("stateNotification", true);

        // Fills the fields that the getters otherwise load on demand.
        playTime = prefs.OOoOO0("playTime", 0);
        playQuestTimeFirst = prefs.OOoOO0("playQuestTimeFirst", false);

        // 读取服务器索引，不在 0-9 内则随机选取并保存
        serverIndex = prefs.OOoOO0("serverIndex", -1);
        // Also catches the -1 default on first run. MathUtils.random(9) is inclusive and gives
        // 0..9. The choice is persisted, so later launches keep the same index.
        if (serverIndex < 0 || serverIndex > 9) {
            serverIndex = setServerIndex(MathUtils.random(9));
        }
        // For example, index 3 gives apiVersion "v3".
        GameServerApi.apiVersion = "v"+PlayerPrefs.instance.serverIndex;
        System.out.println("netmanager urlversion: " + GameServerApi.apiVersion);
    }

    public void clearDailyMissionSpinSlot() {
        prefs.Ooooo("DAILY_MISSION_SPIN_SLOT", "");
        prefs.flush();
    }

    public void incrementAllThemeFrequency() {
        prefs.Ooooo("allThemeFrequency", getAllThemeFrequency() + 1);
        prefs.flush();
    }

    public void clearSuperMissionSpinSlot() {
        prefs.Ooooo("SUPER_MISSION_SPIN_SLOT" , "");
        prefs.flush();
    }

    public void updatePlayTimes() {
        // Both times are treated as seconds, and 86400 is one day.
        long SecondsDifference = PlayerProfile.getInstance().getServerTime() - PlayerProfile.getInstance().timeBonus;
        if (SecondsDifference > 1 * 24 * 60 * 60) {
            // This write is not flushed here. The flush inside setSameDayOpenInbox also persists
            // it.
            prefs.Ooooo("SameDayPlayGameTimes", 1);
            setSameDayOpenInbox(false);
            return;
        }
        int currentHour = PlayerProfile.getInstance().getCurrentHour();
        // Hour of day of the last bonus time, with no time-zone offset. For example, 18000 seconds
        // past a day boundary gives hour 5.
        int lastHour = (int) (PlayerProfile.getInstance().timeBonus % (24 * 60 * 60)) / (60 * 60);
        // Passing 05:00 since the last bonus starts a new play day. That resets the count to 1 and
        // clears the inbox flag.
        if (currentHour >= 5 && lastHour < 5) {
            prefs.Ooooo("SameDayPlayGameTimes", 1);
            prefs.flush();
            setSameDayOpenInbox(false);
        } else {
            prefs.Ooooo("SameDayPlayGameTimes", getSameDayPlayGameTimes() + 1);
            prefs.flush();
        }
    }

    public String getFacebook() { return prefs.Ooooo("facebook"); }
    public void setFacebook(String facebook) {
        prefs.Ooooo("facebook", facebook);
        prefs.flush();
    }

    public void setLoadingSpinePath(String LoadingSpinePath) {
        prefs.Ooooo("LOADINGSPINEPATH", LoadingSpinePath);
        prefs.flush();
    }

    public void setStateNotification(boolean stateNotification) {
        this.stateNotification = stateNotification;
        setBoolean("stateNotification", this.stateNotification);
    }

    public void setLastCompleteCardBookId(int cardBookId) {
        prefs.Ooooo("LastCompleteCardBookId", cardBookId);
        prefs.flush();
    }


    public boolean isFirstBigWin() {
        return prefs.OOoOO0("firstBigWin", false);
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
        // Opened flags and reward-claimed flags use different prefixes per activity id, so the two
        // never share a key.
        return prefs.OOoOO0("activityCenter_" + activity_center_id, false);
    }

    public void setActivityCenterOpened(String activityId, boolean activityCenterId) {
        prefs.Ooooo("activityCenter_" + activityId, activityCenterId);
        prefs.flush();
    }

    public void setLong(String key, long value) {
        prefs.Ooooo(key, value);
        prefs.flush();
    }

    public void setFirstBigWin(boolean value) {
        prefs.Ooooo("firstBigWin", value);
        prefs.flush();
    }

    public long getPlayThemeTime(int theme) {
        // Reads 0 when the theme was never marked.
        return prefs.OOoOO0("playTheme" + Math.abs(theme), 0L);
    }

    public void setThemeAbTest(int themeId, int i) {
        setThemeAbTest(themeId, 1, i);
    }
    public void setThemeAbTest(int themeId, int ins, int i) {
        // For example, themeId 12 and ins 1 give the key "themeAbTest12-1". The shorter overloads
        // use ins 1.
        prefs.Ooooo("themeAbTest" + themeId + "-" + ins, i);
        prefs.flush();
    }

    public void setSuperMissionSpinSlot(long superMissionSpinSlot) {
        // Appends with a leading comma, so two calls starting from an empty value give ",12,34".
        prefs.Ooooo("SUPER_MISSION_SPIN_SLOT" , getSuperMissionSpinSlot() + "," + superMissionSpinSlot);
        prefs.flush();
    }

    /**
     * @Description: 获取或随机进经典经典配置A、B,将AB值永久存储
     */
    @Deprecated
    public int getOrRandomAbGroup() {
        int result = prefs.OOoOO0(GameConfig.bonusCount, -1);
        // When no usable group is stored, draws 0 or 1 with equal chance and persists it, so later
        // calls return the same group.
        if (result == -1 || !prefs.OOoOO0(GameConfig.bonusCount)) {
            result = MathUtils.random() < 0.5f ? 0 : 1;
            prefs.Ooooo(GameConfig.bonusCount, result);
            prefs.flush();
        }
        return result;
    }

    public boolean isActivityCenterRewardClaimed(String activityCenterId) {
        return prefs.OOoOO0("activityCenterReward_" + activityCenterId, false);
    }

    public void setActivityCenterRewardClaimed(String activityId, boolean activityCenterId) {
        prefs.Ooooo("activityCenterReward_" + activityId, activityCenterId);
        prefs.flush();
    }

    public void setShowVideo(boolean flag) {
        prefs.Ooooo("isshowvideo", flag);
        prefs.flush();
    }


    public void setFaceBookBindingRewardType(int data) {
        prefs.Ooooo("faceBookBindingRewardType", data);
        prefs.flush();
    }

    public void clear() {
        // Also drops the static PSD copy so it does not outlive the wiped store.
        if (prefs != null) {
            cachedPsd = null;
            prefs.clear();
            prefs.flush();
        }
    }

    public int getAbTest(String key) {
        // -1 means no group is stored for this key.
        return prefs.OOoOO0("AbTest-" + key, -1);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.OOoOO0(key, defaultValue);
    }

    public void setAbTest(String key, int value) {
        prefs.Ooooo("AbTest-" + key, value);
        prefs.flush();
    }

    public long getLong(String key, long defaultLong) {
        return prefs.OOoOO0(key, defaultLong);
    }

    public void setReplaceCard(boolean value) {
        prefs.Ooooo("ReplaceCard", value);
        prefs.flush();
    }

    public int getThemeAbTest(int themeId) {
        return getThemeAbTest(themeId, 1);
    }
    public int getThemeAbTest(int themeId, int ins) {
        return getThemeAbTest(themeId, ins, -1);
    }

    public int getThemeAbTest(int themeId, int ins, int defaultValue) {
        return prefs.OOoOO0("themeAbTest" + themeId + "-" + ins, defaultValue);
    }

    public void setDailyMissionSpinSlot(long dailyMissionSpinSlot) {
        prefs.Ooooo("DAILY_MISSION_SPIN_SLOT" , getDailyMissionSpinSlot() + "," + dailyMissionSpinSlot);
        prefs.flush();
    }

    public void setLoginDay(int loginDay){
        prefs.Ooooo("loginDay", loginDay);
        prefs.flush();
    }

    public void setPlayerInfoHeadPortraitId(int headPortraitId) {
        prefs.Ooooo("PlayerInfoHeadPortraitID", headPortraitId);
        prefs.flush();
    }

    public int getAllThemeFrequency() {
        return prefs.OOoOO0("allThemeFrequency", 0);
    }

    public boolean isBooleanSet(String key) {
        return prefs.OOoOO0(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs.Ooooo(key, value);
        prefs.flush();
    }


    public void setMissionSpin(boolean missionSpin) {
        prefs.Ooooo("missionSpin", missionSpin);
        prefs.flush();
    }

    public int getFaceBookBindingRewardType() {
        return prefs.OOoOO0("faceBookBindingRewardType", 0);
    }


    public void saveBoolean(String key, boolean value) {
        prefs.Ooooo(key, value);
        prefs.flush();
    }

    public void setUidType(int uidType) {
        prefs.Ooooo("UIDType", uidType);
        prefs.flush();
    }

    /**
     * 设置获取集卡活动coin的次数
     *
     * @param collectCardTime 参数
     */
    public void setCollectCardTime(int collectCardTime) {
        prefs.Ooooo("CollectCardTime", collectCardTime);
        prefs.flush();
    }

    public int getPlayerInfoHeadPortraitId() {
        return prefs.OOoOO0("PlayerInfoHeadPortraitID", 2);
    }

    /**
     * 设置账户UID
     *
     * @param uuid 参数
     */
    public void setUuid(String uuid) {
        prefs.Ooooo("UUID", uuid);
        prefs.flush();
    }

    public void setSameDayOpenInbox(boolean openInbox) {
        prefs.Ooooo("SameDayOpenInbox", openInbox);
        prefs.flush();
    }

    public boolean isMissionSpin() {
        return prefs.OOoOO0("missionSpin", true);
    }

    public int getCollectCardTime() {
        return prefs.OOoOO0("CollectCardTime", 0);
    }

    public int getLastCompleteCardBookId() {
        return prefs.OOoOO0("LastCompleteCardBookId", 0);
    }


    /**
     * Returns the value so loadSettings can persist and assign in one statement.
     */
    public int setServerIndex(int serverIndex) {
        this.serverIndex = serverIndex;
        prefs.Ooooo("serverIndex", this.serverIndex);
        prefs.flush();
        return this.serverIndex;
    }

    /**
     * 获取登录的天数
     *
     * @return 登录的天数
     */
    public int getLoginDay() {
        // An unset login day reads as 1.
        return prefs.OOoOO0("loginDay", 1);
    }


    public int getUidType() {
        return prefs.OOoOO0("UIDType", -1);
    }

    public void setUserHeadPortraitUrl(String userHeadPortraitUrl) {
        prefs.Ooooo("UserHeadPortraitUrl", userHeadPortraitUrl);
        prefs.flush();
    }

    public String getLoadingSpinePath() {
        return prefs.OOoOO0("LOADINGSPINEPATH", null);
    }


    public void markThemePlayed(int theme) {
        // Stores wall-clock milliseconds, which getPlayThemeTime reads back.
        prefs.Ooooo("playTheme" + theme, System.currentTimeMillis());
        prefs.flush();
    }
}
