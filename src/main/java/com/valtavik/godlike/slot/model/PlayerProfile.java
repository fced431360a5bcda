/*
 * Holds the player's account state as filled from server PythonDict replies: coins, experience,
 * level and VIP data, timers, buffs, coupons, missions and the bet table. Server time is derived
 * from a synced base plus local elapsed time, and every expiry and cycle check uses it.
 * loadPiggyBanks must run before loadProfile, because it creates lobbyState, which loadProfile and
 * refreshLevelData use. loadProfile sets hasPurchased and shopMulti, which loadCoupons then reads.
 * Bet methods need setBetTable first; they route through setBetIndex and setBetUnits, which divide
 * by the current theme's betMin from SlotGameState.
 */
package com.valtavik.godlike.slot.model;

import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.DataLevelBean;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.data.proguard.PurchaseBuff;
import com.valtavik.godlike.slot.data.proguard.PurchasePiggyBank;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialog2.NewPlayerStartDialog;
import com.valtavik.godlike.slot.dialog.bonuscenter.BonusCenter;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayerProfile {

    public static PlayerProfile instance;

    /**
     * Creates the shared instance on first use through initInstance, so every caller gets the same
     * object.
     */
    public static PlayerProfile getInstance() {
        if (instance == null)
            initInstance();

        return instance;
    }

    public enum LoginType {
        Guest,
        Facebook,
        AppleID
    }

    public static void initInstance(){
        if(instance == null){
            instance = new PlayerProfile();

        }
    }
    public String fbId;

    public String name;

    public String locale;

    public String deviceId;

    public String email;

    public boolean online;

    public int pendingIndex = -1;
    public int rank;
    public String payChannel = "";

    /**
     * Raw balance. getCoins may report a reduced figure, and updateCoins either adds to it or
     * replaces it.
     */
    private long coins;
    public long exp;

    public long timePower;
    public long totalBet;

    public int totalSpin;
    public int level;
    public int hasPurchased;
    public int totalFreeSpin;

    public int spinCounter = 0;

    public int spinCount;

    public int purchaseCount;

    /**
     * serverTimeBase is the server clock in seconds at the local second recorded in lastSyncTime;
     * getServerTime combines the two with the current local clock.
     */
    public long serverTimeBase;
    public long serverTimeNow;
    public long lastSyncTime;

    public long consumeMoney;

    public int missionPoints = 0;
    public int maxBetIndex;
    public long expToNext;
    public long lastUpdateTime;
    public int betIndex;
    /**
     * betValues and betCosts are parallel arrays stored by setBetTable, and betIndex is kept
     * within 0..maxBetIndex to index both.
     */
    private long[] betValues;
    private long[] betCosts;
    public int spinBet;
    public int streak;
    public long purchaseTime = 0;
    private long registerTime = 0;
    /**
     * -1 means no delete time is set; isExpired never treats -1 as past.
     */
    private long deleteTime = -1;
    public long missionTime = 0;
    public long superMissionTime = 0;
    public long missionPointsTime = 0;
    public int daysInRow = 0;
    public int wheelDaysInRow = 0;
    public DataLevelBean levelData;
    public MissionDescriptor dailyMission;
    public WheelProgress pointsMission;
    public MissionDescriptor superMission;
    public PiggyBank lobbyState;
    public List<PurchasePiggyBank> piggyBanks;
    public long timeBonus;
    public int bonusLevel;
    public PushMissionData event;

    public long purchaseBonusTime;
    public long lobbyBonusTime;
    public boolean wheelCollected;
    public boolean shopBonusAvailable = true;
    public int shopMulti;
    public ProductCoupon[] coupons;

    public PurchaseBuff gameFeverBuff = new PurchaseBuff();
    public PurchaseBuff levelCoinBuff = new PurchaseBuff();
    public PurchaseBuff doubleExpBuff = new PurchaseBuff();

    public LevelRushInfo activityMessages = new LevelRushInfo();

    public Map<String,ProductCoupon> couponsById = new HashMap<>();

    public ProductCoupon selectedCoupon = null;

    public PythonArray purchaseMessages;

    public int vipLevel;

    public long vipExp;

    public int points;

    public int levelUpCount;

    public int installVersionCode;

    public float experienceRatio;

    public long betUnitCurrent = 0;
    public long betUnitMax = 0;

    public float ratio;

    public Quest quest;
    public int dialogOpenCount;
    public int cardScore;
    public boolean missionExpired;
    /**
     * The account id as a number, for the analytics calls.
     */
    public int uid;
    public float lifetimeRtp;
    public float yesterdayRtp;
    public long lastLoginTime;
    /**
     * Coins granted to a new account at registration, kept for the welcome screen.
     */
    public int welcomeCoins;

    /**
     * 判断当前是否仍处于注册当天（每天以5点为分界）
     */
    public boolean isDailyBonusDue()
    {
        // Days and hours come from server epoch seconds. On the registration day the window ends
        // only if registration was before 05:00 and the clock is now at or past 05:00. On the
        // following day the window lasts until 05:00, and only for a registration at or after
        // 05:00. For example, registering at 20:00 on day 100 gives true at 03:00 on day 101 and
        // false at 06:00.
        long registerDay = registerTime / 86400;
        long registerHoru = (registerTime % 86400) / 3600;
        long day = getServerTime() / 86400;

        if(registerDay == day)
            return registerHoru < 5 && getCurrentHour() >= 5 ? false : true;

        if(registerDay == day - 1)
            return registerHoru < 5 || getCurrentHour() >= 5 ? false : true;


        return false;
    }

    /**
     * 是否处于最大bet值
     */
    public boolean isAtMaxBet()
    {
        return betIndex == maxBetIndex;
    }

    /**
     * 获取是否在线
     */
    public boolean isOnline() {
        return online;
    }

    /**
     * 加载quest数据
     */
    public void loadQuest(PythonDict data){
        if(data.containsKey("quest")) {
            quest = new Quest(data.getd("quest"));
            // The target is read from character.time_quest, so a reply that carries quest must
            // also carry character.
            quest.questTarget = data.getd("character").getLong("time_quest");
        }
    }

    /**
     * 加载piggybank信息
     */
    public void loadPiggyBanks(PythonDict data)
    {
        // The list is replaced on every call. A reply without piggy_bank therefore leaves it empty
        // and turns piggyEnabled off.
        piggyBanks = new ArrayList<>();

        if(data.containsKey("piggy_bank"))
        {
            PythonArray banks = data.geta("piggy_bank");

            for (int i = 0; i < banks.size; i++) {
                PythonDict item = banks.getd(i);
                PurchasePiggyBank bank = new PurchasePiggyBank(item);
                piggyBanks.add(bank);
            }
        }

        SlotGameState.instance.piggyEnabled = !piggyBanks.isEmpty();
        // lobbyState is created only here. loadProfile calls lobbyState.load, and refreshLevelData
        // calls refreshLimits, so this method must run before either.
        lobbyState = new PiggyBank(data);
    }

    public int getCurrentHour() {
        // Gives the hour 0–23 within the 86400-second day of server time. For example, 90000 gives
        // a remainder of 3600, which is hour 1.
        long dayElapsed = getServerTime() % 86400;
        return (int)(dayElapsed / 3600);
    }

    /**
     * 活动
     */
    public void loadEvent(PythonDict data)
    {
        if (data.containsKey("event"))
            event = new PushMissionData(data.getd("event"));
    }

    /**
     * 每日任务
     */
    public void loadDailyMission(PythonDict data)
    {
        if(data.containsKey("daily_mission"))
            dailyMission = new MissionDescriptor(data.getd("daily_mission"));
    }

    /**
     * 超级任务
     */
    public void loadSuperMission(PythonDict data)
    {
        if(data.containsKey("super_mission"))
            superMission = new MissionDescriptor(data.getd("super_mission"));
    }

    /**
     * 设置是否在线
     */
    public void setOnline(boolean value)
    {
        this.online = value;
    }

    /**
     * 加载玩家属性
     */
    public void loadProfile(PythonDict data)
    {
        // A null or empty reply changes nothing; resetAndLoad depends on this to keep its
        // defaults.
        if(data == null || data.isEmpty())
            return;

        // The false flag replaces the balance with the server value instead of adding to it.
        updateCoins(data.getLong("coins", 0), false);
        installVersionCode = data.getInteger("installVersionCode");

        // time
        if(data.containsKey("time_now")) {
            // The base and the local timestamp are recorded together. The isSameCycle check just
            // below reads getServerTime, so it must come after this sync.
            serverTimeBase = data.getLong("time_now");
            lastSyncTime = System.currentTimeMillis() / 1000;

        }

        level = data.getInteger("level", 1);
        exp = data.getLong("exp", 50);
        vipLevel = data.getInteger("vip_level", 1);
        vipExp = data.getInteger("vip_exp", 0);

        shopBonusAvailable = isSameCycle(getServerTime(), data.getLong("time_shop_bonus"));
        data.getBoolean("daily_wheel_collect", true);

        email = data.getString("email", "null");

        PythonDict ddna;
        if(data.containsKey("DDNA")) {
            ddna = data.getd("DDNA");
            totalSpin = ddna.getInteger("totalSpin");
            totalFreeSpin = ddna.getInteger("totalFreeSpin");
            totalBet = ddna.getLong("totalBet");
        }

        // purchase_info must be present. hasPurchased is set here before loadCoupons reads it for
        // special-sale coupons.
        GlobalState.hasPurchased = data.getd("purchase_info").getLong("consumemoney")!=0;
        consumeMoney = data.getd("purchase_info").getLong("consumemoney");
        purchaseCount = data.getd("purchase_info").getInteger("count");

        // This needs the lobbyState built by loadPiggyBanks.
        lobbyState.load(data);

        data.getInteger("shop_type", 0);
        shopMulti = data.getInteger("shop_multi", 1);

        data.getLong("time_lobby_bonus", 0);
        data.getLong("time_lobby_wheel", 0);
        purchaseTime = data.getLong("time_purchase", 0);
        registerTime = data.getLong("time_register", 0);
        deleteTime = data.getLong("time_delete", -1);
        missionTime = data.getLong("time_mission", 0l);
        superMissionTime = data.getLong("time_supermission", 0l);
        missionPointsTime = data.getLong("time_missionpoints", 0l);
        daysInRow = data.getInteger("days_in_row", 0);
        wheelDaysInRow = data.getInteger("wheel_days_in_row", 0);
        purchaseBonusTime = data.getLong("time_purchase_bonus", 0);
        name = data.getString("name");
        missionPoints = data.getInteger("mission_points", 0);

        doubleExpBuff.update(data.getd("buff_doubleexp"));
        gameFeverBuff.update(data.getd("buff_gamefever"));
        levelCoinBuff.update(data.getd("buff_levelcoin"));

        activityMessages.loadFromDict(data.getd("activity_messages"));

        int serverType = data.getInteger("register_type", 0);
        // The preference is written only when the server's register type differs from the stored
        // one.
        if(serverType != PlayerPrefs.instance.getUidType()){
            PlayerPrefs.instance.setUidType(serverType);
        }

        // The server's fbid is used only when no id is held locally, and a non-blank one is saved
        // to preferences.
        if(SlotUtils.isBlank(fbId)) {
            fbId = data.getString("fbid");
            if(!SlotUtils.isBlank(fbId)){
                PlayerPrefs.instance.setFacebook(fbId);
            }
        }

        purchaseMessages = data.geta("purchase_messages");

        // Runs after level and vipLevel are assigned, so the level bean and VIP points match the
        // new values.
        refreshLevelData();

        // Progress is pushed only into a pointsMission already created by loadPointsMission.
        if (pointsMission != null) {
            int points = data.getInteger("mission_points");
            pointsMission.updateProgress(points);
        }

        BonusCenter.getInstance().loadState(data.getd("rewardinfo"));

        timePower = data.getLong("timePower", 0);
        // The pattern allows at most nine digits, so parseInt stays within int range. Any other
        // deviceId leaves uid as it was.
        if (deviceId != null && deviceId.matches("\\d{1,9}")) {
            uid = Integer.parseInt(deviceId);
        }
    }

    public void loadPointsMission(PythonDict data)
    {
        if(data == null)
            return;
        if(data.containsKey("points_mission")) {
            // The first load builds the tracker with the current missionPoints; later loads reuse
            // the same object.
            if (pointsMission == null)
                pointsMission = new WheelProgress(data.getd("points_mission"), missionPoints);
            else
                pointsMission.load(data.getd("points_mission"));
        }
    }

    /**
     * 根据等级刷新等级数据
     */
    private void refreshLevelData()
    {
        // vipPoints is indexed by vipLevel - 1, so vipLevel must be at least 1.
        levelData = StreamUtils2.getLevelBean(level);
        expToNext = levelData.exp_to_next;
        points = StreamUtils2.vipPoints.get(vipLevel - 1).points;
        lobbyState.refreshLimits();
    }

    public void placeBet(int bet) {
        spinBet = bet;

        // Coins are taken only when play time is 1, the bet is positive and affordable, the start
        // dialog is closed, and the raw balance is under 10000000. Any other call only sets play
        // time to 2 and leaves coins untouched.
        if(PlayerPrefs.instance.getPlayTime() == 1 && bet > 0 && !NewPlayerStartDialog.isShowing && coins >= bet && coins < 10000000)
        {
            updateCoins(-bet, true);

            PlayerPrefs.instance.setFirstGameTime(System.currentTimeMillis());
        }else{
            PlayerPrefs.instance.setPlayTime(2);
        }
    }

    public int getVipLevel(){
        return this.vipLevel;
    }

    public boolean isPowerTimeDue() {
        // With a positive timePower, this is true until that time passes. Otherwise it is true for
        // 604800 seconds (seven days) after purchaseTime.
        if(timePower > 0)
            return !instance.isExpired(timePower);
        else{
            return getServerTime() - instance.purchaseTime >= 604800 ? false : true;
        }
    }

    public long getServerTime(){
        // Before any time_now sync, both lastSyncTime and serverTimeBase are 0, so this returns
        // the local clock. For example, with a base of 1000 synced at local 500, a current local
        // time of 530 gives 1030.
        return System.currentTimeMillis() / 1000 - lastSyncTime + serverTimeBase;
    }

    public float getExpPercent(){
        // Float division: exp 25 with expToNext 200 gives 12.5. A zero expToNext yields Infinity
        // or NaN instead of throwing.
        return ((float)exp * 100)/expToNext;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public boolean isSameCycle(long s1time, long s2time) {
        // Both times are shifted back 18000 seconds (five hours) and divided into 864000-second
        // buckets. For example, 18000 and 881999 both give 0, while 882000 gives 1. Division
        // truncates toward zero, so times below 18000 also land in bucket 0.
        long s1 = (s1time - 18000)/864000;
        long s2 = (s2time - 18000)/864000;
        return s1 == s2;
    }

    public boolean isPast(long time) {
        // True only when the time is strictly earlier than the current server time.
        return time - getServerTime() < 0;
    }

    public long[] getBetValues() {
        return betValues;
    }

    public void loadCoupons(PythonArray array) {
        int couponSize = array.size;

        if(couponSize > 0)
        {
            // Both flags are reset before the scan, so only the hyperlinks in this list decide
            // them.
            GlobalState.purchaseLinkShown = false;
            GlobalState.firstPurchaseEnabled = true;

            coupons = new ProductCoupon[couponSize];

            for (int i = 0; i < array.size; i++) {
                coupons[i] = new ProductCoupon(array.getd(i));
                couponsById.put(coupons[i].id,coupons[i]);

                if(coupons[i].hyperlink!=null){
                    switch (coupons[i].hyperlink){
                        case "hyperlink_1stpurchase":
                            GlobalState.firstPurchaseEnabled = false;
                            break;
                        case "hyperlink_purchase":
                            GlobalState.purchaseLinkShown = true;
                            break;
                        case "hyperlink_special_sale":
                            if(!GlobalState.hasPurchased) {
                                // A special-sale coupon takes shopMulti only for a player with no
                                // purchase; both values come from loadProfile.
                                coupons[i].arg1 = shopMulti;
                            }
                            break;
                    }
                }
            }

            // Coupons are sorted by ascending order after the map is filled. The map holds the
            // same objects, so lookups are unaffected. couponsById is never cleared here, so ids
            // from earlier loads stay mapped.
            Arrays.sort(coupons, (ProductCoupon p1, ProductCoupon p2) -> Integer.compare(p1.order, p2.order));
        }
        else
        {
            coupons = new ProductCoupon[0];

        }

        // Listeners are notified in both branches, including when the list is empty.
        EventBus.sendMessage("ProductCouponUpdate");
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void updateBetLevel() {
        // The bet unit is recorded before setBetIndex recomputes it, so BetLevelChanged fires only
        // when the unit really changes.
        long oldBetLevel = SlotGameState.instance.getBetUnit();
        setBetIndex(betIndex);

        if(oldBetLevel != SlotGameState.instance.getBetUnit())
            EventBus.sendMessage("BetLevelChanged");
    }

    public double getMultiplier(int buffId){
        PurchaseBuff buff;

        // Id 1 is game fever, 2 is double experience and 3 is level coin. Unknown ids and expired
        // buffs give 1.
        switch (buffId) {
            case 1:
                 buff = gameFeverBuff;
                 if (buff != null && !isExpired(buff.time)) {
                    return gameFeverBuff.multi;
                }else{
                     return 1;
                 }
            case 2:
                buff = doubleExpBuff;
                if (buff != null && !isExpired(buff.time)) {
                    return doubleExpBuff.multi;
                }else{
                    return 1;
                }
            case 3:
                buff = levelCoinBuff;
                if (buff != null && !isExpired(buff.time)) {
                    return levelCoinBuff.multi;
                }else{
                    return 1;
                }
            default:
                return 1;
        }
    }

    public void fitBetToCoins()
    {
        // Starts at the top bet and steps down while that bet exceeds coins times the level's
        // initial_bet. For example, with betValues {100,500,1000,5000}, betMin 100, 20 coins and
        // initial_bet 100, the limit is 2000: index 3 (5000) is too high, so it stops at index 2
        // (1000).
        betIndex = maxBetIndex;
        ThemeData betData = SlotGameState.instance.themeData;

        betUnitCurrent = betValues[betIndex] / betData.betMin;
        // The loop stops at index 1, so index 0 is never chosen here however low the coins are.
        while (betIndex > 1 && betUnitCurrent * betData.betMin > coins * levelData.initial_bet)
        {
            betIndex--;
            betUnitCurrent = betValues[betIndex] / betData.betMin;
        }
        setBetIndex(betIndex);
    }

    public boolean isBuffExpired(int buffId){
        switch (buffId) {
            case 1:
                // Returns true while the buff is still active and false once it has passed;
                // unknown ids give false.
                return !isExpired(gameFeverBuff.time);
            case 2:
                return !isExpired(doubleExpBuff.time);
            case 3:
                return !isExpired(levelCoinBuff.time);
            default:
                return false;
        }
    }

    public void updateCoupon(PythonDict couponData) {
        ProductCoupon coupon = new ProductCoupon(couponData);

        // When a coupon is already selected, it takes the incoming remaining count (arg2).
        // Otherwise the incoming id is used to pick the selected coupon from the map.
        if(selectedCoupon!=null){

            selectedCoupon.arg2 = coupon.arg2;

            // parseInt throws NumberFormatException if arg2 is not numeric. The removal uses the
            // incoming coupon's id.
            if(Integer.parseInt(coupon.arg2) <= 0){
                couponsById.remove(coupon.id);
            }
        }else{
            if(coupon.id!=null){
                // selectedCoupon stays null when the id is not in the map.
                selectedCoupon = couponsById.get(coupon.id);
            }
        }
    }

    public long getBetValue(int index)
    {
        return betValues[index];
    }

    public int findBetOffset(long value)
    {
        // Returns the distance from the current betIndex to the first matching value. For example,
        // betIndex 2 and a match at 4 give +2. A value that is not found also returns 0.
        for (int i = 0; i < betValues.length; i++)
        {
            if (value == betValues[i])
                return i - betIndex;
        }

        return 0;
    }

    public String formatRemainingTime(long time) {
        if(isExpired(time)){
            return null;
        }

        long remaining = time - getServerTime();
        // Under 24 hours this formats HH:MM:SS: 3725 seconds gives 01:02:05. Longer spans show
        // days and hours: 90061 seconds is 25 hours, shown as "1D 1H".
        int temp = (int)(remaining / 3600);

        if (temp < 24) {
            int E = (int)((remaining / 60) % 60);
            int F = (int)(remaining % 60);

            return String.format(Locale.US,"%02d:%02d:%02d", temp, E, F);
        } else
            return temp/24 + "D " + temp%24 + "H";
    }

    public ServerMessage findPurchaseByToken(String token) {

        for (int i = 0; i < purchaseMessages.size; i++) {
            PythonDict messageData = purchaseMessages.getd(i);
            // Tokens are compared case-insensitively. Each message must contain other_data.token,
            // and purchaseMessages must have been loaded by loadProfile.
            if(messageData.getd("other_data").getString("token").equalsIgnoreCase(token))
                return new ServerMessage(messageData);
        }


        return null;
    }

    public boolean isExpired(long time) {
        // A time of -1 never counts as expired; any other time expires once it is strictly before
        // server time.
        return time - getServerTime() < 0L && time!=-1;
    }

    public long getCoins() {
        // Only the reported value is reduced when the binding reward type is 1; the stored balance
        // is unchanged.
        if(PlayerPrefs.instance.getFaceBookBindingRewardType() == 1){
            return coins - 2000000L;
        }
        return coins;
    }

    public long getExpToNext() {
        return expToNext;
    }

    public void setDeleteTime(long time) {

        this.deleteTime = time;
    }

    public void setBetIndex(int index) {
        // The index is clamped into 0..maxBetIndex before the bet table is indexed.
        if(index > maxBetIndex)
            index = maxBetIndex;

        if(index < 0)
            index = 0;

        betIndex = index;

        // calcIndex is false because betIndex has just been set.
        setBetUnits(betValues[betIndex], betCosts[betIndex], false);

    }

    public int getLevel() {
        return level;
    }

    public String getSpendRange() {
        // consumeMoney is integer-divided by 100 before bucketing. For example, 4999 gives 49,
        // which falls in "10-50".
        if(consumeMoney/100 < 10){
            return "0-10";
        }else if(consumeMoney/100 < 50){
            return "10-50";
        }else if(consumeMoney/100 < 100){
            return "50-100";
        }else if(consumeMoney/100 < 200){
            return "100-200";
        }else{
            return "200-";
        }
    }

    public String getPack(String id) {

        ProductCoupon coupon = couponsById.get(id);

        // Only these four ids qualify, and only when the coupon exists; its ui is returned unless
        // it contains "main/".
        boolean isSaleOfShop = coupon!=null
                && (id.equals("90101") || id.equals("90201")
                    || id.equals("90301") || id.equals("90801"));

        if(isSaleOfShop && !coupon.ui.contains("main/")){

            return coupon.ui;
        }

        return null;
    }

    public void addWelcomeCoins(int amount) {
        welcomeCoins += amount;
    }

    public long[] getBetCosts() {
        return betCosts;
    }

    public boolean setBetTable(long[] bets, long[] costs)
    {
        // A null or empty table is rejected, leaving the previous table and maxBetIndex in place.
        // costs is not checked.
        if(bets==null||bets.length<=0)
            return false;

        maxBetIndex = bets.length - 1;
        // The arrays are stored by reference, and getBetValues and getBetCosts hand back these
        // same arrays.
        betValues = bets;
        betCosts = costs;

        return true;
    }

    public int indexOfBet(long value){

        for (int i = 0; i < betValues.length ; i++) {
            if(value == betValues[i]){
                return i;
            }
        }
        // A value that is not in the table maps to the last index.
        return betValues.length - 1;
    }

    public static String formatNumber(final Object number) {
        // DecimalFormat groups thousands with the default locale's separator; for example, 1234567
        // becomes 1,234,567 under a comma locale.
        return formatWithPattern(number, ",###");
    }

    public static String formatWithPattern(final Object number, final String format) {
        return new DecimalFormat(format).format(number);
    }

    public void resetAndLoad(PythonDict data) {
        // These defaults remain if loadProfile returns early on a null or empty reply.
        this.coins = 0;
        this.level = 1;
        this.exp = 0;
        this.vipExp = 20;
        this.vipLevel = 2;

        loadProfile(data);
        // This call makes levelData follow the current level and VIP values even when loadProfile
        // did nothing.
        refreshLevelData();
    }

    public void changeBetIndex(int delta) {
        // Bet changes are ignored while a server reply is pending or free spins remain.
        if(SlotGameState.isPendingReply() || SlotGameState.instance.freeSpinCount > 0) // 关闭在free Spins期间改Bet的功能
            return;

        betIndex += delta;
        // The index wraps instead of clamping. With maxBetIndex 4, index 4 plus 1 becomes 0, and
        // index 3 plus 3 also becomes 0.
        if (betIndex > maxBetIndex)
            betIndex = 0;
        else if (betIndex < 0)
            betIndex = maxBetIndex;

        updateBetLevel();
    }

    public void setMaxBet() {
        if(SlotGameState.isPendingReply() || SlotGameState.instance.freeSpinCount > 0) // 关闭在free Spins期间改Bet的功能
            return;

        betIndex = maxBetIndex;

        updateBetLevel();
    }

    public void setBetUnits(long current, long max, boolean calcIndex) {
        if(calcIndex){
            // With calcIndex, betIndex moves to the first entry equal to current; if no entry
            // matches, it stays as it was.
            for (int i = 0; i< betValues.length; i++){
                if(betValues[i] ==(current)){
                    betIndex = i;
                    break;
                }
            }
        }

        int betUnit = SlotGameState.instance.themeData.betMin;

        // Integer division by betMin: a current of 2500 with betMin 100 gives 25. A betMin of 0
        // throws ArithmeticException, and negative results are replaced by 1.
        betUnitCurrent = current / betUnit;
        betUnitMax = max / betUnit;
        if(betUnitCurrent < 0l)
            betUnitCurrent = 1;

        if(betUnitMax < 0l)
            betUnitMax = 1;
    }

    public long calcShopCoins(PurchaseShopData data) {
        // The level's shop_coin is scaled by the product ratio, and the cast to long truncates
        // toward zero.
        return (long)((double) levelData.shop_coin * data.ratio);
    }


    /**
     * 更新金币数量
     * absolute为true时在当前金币上累加gain，否则直接设为gain
     */
    public void updateCoins(long gain, long expGain, boolean absolute) {
        // The same flag applies to experience: it is added when absolute is true and replaced
        // otherwise.
        updateCoins(gain, absolute);
        if (absolute)
            exp += expGain;
        else
            exp = expGain;
    }

    public void updateCoins(long gain, boolean absolute) {
        if (absolute)
            coins += gain;
        else
            coins = gain;
    }
}
