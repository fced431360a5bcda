/*
 * Holds process-wide game state as public static fields that any class reads and writes directly,
 * with no accessors or synchronization. The reward-day arrays are all allocated at class
 * initialization with rewardDays entries, and slotTables groups the seven float arrays so code can
 * pick one by row index. rewardTypes, rewardKeys and rewardLabels are parallel arrays indexed the
 * same way.
 */
package com.valtavik.godlike.slot.model;

import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared static game state.
 */
public class GlobalState {
    public static boolean debugMode;
    public static boolean hasPurchased;
    public static long shopCoinStep;
    public static boolean purchaseLinkShown;
    public static boolean firstPurchaseEnabled;
    public static boolean guideShown;
    public static int spinCount;
    /**
     * Starts as null, like every array or object field here without an initializer, until some
     * code assigns it.
     */
    public static long[] awardCoins;
    public static int playerLevel;
    public static boolean netConnected;
    public static boolean soundOn;
    public static int streakCount;
    public static int currentLevel;
    public static long serverTime;
    public static long[] rewardAmounts;
    public static boolean firstLaunch;
    public static long lastSyncTime;
    public static int coinMultiplier;
    public static double coinRate;
    public static int retryCount;
    public static PythonArray cachedActivities;
    public static boolean vipActive;
    public static int pendingCount;
    public static PythonDict serverConfig;
    public static int unlockedStage;

    // Daily login reward calendar
    public static Map<Integer, DataLoginReward> loginRewards = new HashMap<Integer, DataLoginReward>();

    public static double betRatio = 1;
    /**
     * Read only when the arrays below are created, so changing it later does not resize them; it
     * must stay declared above them because static initializers run in textual order.
     */
    public static int rewardDays = 7;

    /**
     * Each entry starts null, and the length is whatever rewardDays held at class initialization.
     */
    public static String[] cardNames = new String[rewardDays];
    public static float slotWidths[] = new float[rewardDays];
    public static float slotHeights[] = new float[rewardDays];
    public static float slotXs[] = new float[rewardDays];
    public static float slotYs[] = new float[rewardDays];
    public static float slotScales[] = new float[rewardDays];
    public static float slotAlphas[] = new float[rewardDays];
    public static float slotSpeeds[] = new float[rewardDays];

    /**
     * Paired by index with rewardKeys, both holding seven entries, so rewardTypes[3] is the type
     * for daily_wheel.
     */
    public static int[] rewardTypes = {1, 1, 1, 2, 2, 1, 2};
    public static String[] rewardKeys = {"vip_point", "bonus_purchase", "mall_free", "daily_wheel", "lobby_coin", "inbox_bonus", "levelup_bonus"};
    // One entry per reward key
    public static String[] rewardLabels = new String[rewardKeys.length];

    /**
     * Holds the same array objects, not copies. Row order is widths, heights, x, y, scale, alpha,
     * speed, so slotTables[2][i] is slotXs[i].
     */
    public static float[][] slotTables = new float[][]{slotWidths, slotHeights, slotXs, slotYs, slotScales, slotAlphas, slotSpeeds};
    public static boolean isInfoMode = false;
    public static boolean pendingReward = false;
    public static int reelLevel = 0;
    public static boolean vipUnlocked = false;
    public static boolean rewardClaimed = false;
    /**
     * Set once md5.json has been downloaded and read.
     */
    public static boolean bonusReady = false;
    public static boolean newQuest = false;
    public static boolean viproomStart = false;
    public static int lobbyWheelStop;
    public static int lobbyWheelGold;
    public static long[] lobbyWheelRewards;
    public static int lobbyGoldPrice = 199;
}
