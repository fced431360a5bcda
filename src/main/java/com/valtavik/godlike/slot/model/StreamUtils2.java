/*
 * Holds the game's static configuration and lookup tables, filled from bundled JSON assets, local
 * JSON files and server-supplied PythonDict/PythonArray payloads, and serves read-only queries
 * from them. loadConfigData parses the asset tables (slot games, activities, purchases, benefits,
 * localization, VIP points, lounge points), then initialises ThemeStore and copies VIP rows into
 * GlobalState through applyVipPoints. Purchase, localization and VIP getters assume loadConfigData
 * has already run, while file, limit, shop and level tables are filled separately by their own
 * load or add methods. All state is static and shared by every caller.
 */
package com.valtavik.godlike.slot.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.FileUtils;
import com.valtavik.godlike.slot.data.proguard.ActivityTable;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.FileInfo;
import com.valtavik.godlike.slot.data.proguard.LoungePoints;
import com.valtavik.godlike.slot.data.proguard.PurchaseBenefit;
import com.valtavik.godlike.slot.data.proguard.PurchaseData;
import com.valtavik.godlike.slot.data.proguard.PurchasePiggyBank;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StreamUtils2 {

    public static List<com.valtavik.godlike.slot.data.proguard.DataVipPoint> vipPoints;
    private static Map<String, com.valtavik.godlike.slot.data.proguard.PurchaseBenefit> purchaseBenefits;
    private static Map<String, com.valtavik.godlike.slot.data.proguard.PurchaseData> purchaseDatas;
    public static PurchaseShopData[] shopItems;
    private static Map<String, String> localization;
    public static com.valtavik.godlike.slot.data.proguard.DataSlotGame[] slotGames;
    private static List<com.valtavik.godlike.slot.data.proguard.LoungePoints> loungePoints;
    public static com.valtavik.godlike.slot.data.proguard.ActivityTable[] activityTables;
    private static final TreeMap<Integer, com.valtavik.godlike.slot.data.proguard.DataLevelBean> levelBeans = new TreeMap<Integer, com.valtavik.godlike.slot.data.proguard.DataLevelBean>();
    public static Map<String, com.valtavik.godlike.slot.data.proguard.FileInfo> extraFileInfos = new HashMap<String, com.valtavik.godlike.slot.data.proguard.FileInfo>();
    public static Map<String, com.valtavik.godlike.slot.data.proguard.FileInfo> fileInfos = new HashMap<String, com.valtavik.godlike.slot.data.proguard.FileInfo>();
    public static Map<String, PurchaseShopData> shopItemsById = new HashMap<String, PurchaseShopData>();
    public static Map<String, PurchaseShopData> shopItemsByKey = new HashMap<String, PurchaseShopData>();
    public static Map<String, PurchaseShopData> shopItemCache = new HashMap<String, PurchaseShopData>();
    /**
     * Per-key limit arrays for normal and VIP players, filled only by loadLimitConfig.
     */
    private static final Map<String, long[]> normalLimits = new HashMap<String, long[]>();
    private static final Map<String, long[]> vipLimits = new HashMap<String, long[]>();


    public static PurchaseData getPurchaseData(String s) {
        return purchaseDatas.get(s);
    }

    public static String getFileSite(String s) {
        if (fileInfos.containsKey(s)) {
            return fileInfos.get(s).site;
        }
        return null;
    }

    /**
     * Both tables must be non-empty, so a payload that carried only one of "normal" or "vip" still
     * reports false.
     */
    public static boolean isLimitsLoaded() {
        return vipLimits.size() > 0 && normalLimits.size() > 0;
    }

    /**
     * The piggy bank index is one-based (see getPiggyBank), and prices are stored in hundredths,
     * so a stored price of 499 returns 4.99f.
     */
    public static float getPurchasePrice(int i) {
        String productID = getPiggyBank(i).productID;
        return purchaseDatas.get(productID).price / 100.0f;
    }

    // Converts each key's array of numbers into a long[] and replaces the map's contents.
    private static void loadLimits(PythonDict dictVip, Map<String, long[]> map) {
        // A null or empty dict leaves the previous contents untouched rather than clearing them.
        if (dictVip != null && dictVip.size > 0) {
            map.clear();
            for (int i = 0; i < dictVip.size; i++) {
                String key = dictVip.getKeyAt(i);
                Array array = dictVip.geta(key);
                long[] values = new long[array.size];
                for (int j = 0; j < array.size; j++) {
                    // Each element must already be a Long; another numeric type would fail this
                    // cast.
                    values[j] = (Long) array.get(j);
                }
                map.put(key, values);
            }
        }
    }

    public static String getPurchaseSku(String s) {
        // Unlike getPurchaseData, this tolerates being called before loadConfigData and returns
        // null in that case.
        if (purchaseDatas != null && purchaseDatas.containsKey(s)) {
            return (purchaseDatas.get(s).sku_id);
        }
        return null;
    }

    public static String getExtraFileSite(String s) {
        if (extraFileInfos.containsKey(s)) {
            return extraFileInfos.get(s).site;
        }
        return null;
    }

    public static float getExtraFileSize(String s) {
        if (extraFileInfos.containsKey(s)) {
            return extraFileInfos.get(s).size;
        }
        return 0f;
    }

    public static String getLocalization(String s) {
        return localization.get(s);
    }

    public static float getFileSize(String s) {
        if (fileInfos.containsKey(s)) {
            return fileInfos.get(s).size;
        }
        return 0f;
    }

    /**
     * Replaces the whole fileInfos map; on any read or parse failure the stack trace is printed
     * and the previous map stays in place.
     */
    public static void loadFileInfos(String path) {
        try {
            FileHandle handle = Gdx.files.local(path);
            fileInfos = JSON.parseObject(FileUtils.readStream(handle), new TypeReference<Map<String, FileInfo>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFileMd5(String s) {
        if (fileInfos.containsKey(s)) {
            return fileInfos.get(s).md5;
        }
        return null;
    }

    /**
     * Merges into extraFileInfos instead of replacing it, so repeated calls accumulate entries and
     * a later file overwrites earlier entries with the same key.
     */
    public static void loadExtraFileInfos(String path) {
        try {
            FileHandle handle = Gdx.files.local(path);
            extraFileInfos.putAll(JSON.parseObject(FileUtils.readStream(handle), new TypeReference<Map<String, FileInfo>>() {
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PurchasePiggyBank getPiggyBank(int i) {
        // Converts the one-based index i to the list's zero-based position, so 1 returns the first
        // piggy bank.
        return PlayerProfile.getInstance().piggyBanks.get(i - 1);
    }

    public static String getExtraFileMd5(String s) {
        if (extraFileInfos.containsKey(s)) {
            return extraFileInfos.get(s).md5;
        }
        return null;
    }

    public static PurchaseBenefit getPurchaseBenefit(String s) {
        return purchaseBenefits.get(s);
    }

    /**
     * Needs vipPoints to hold at least GlobalState.rewardDays rows and the GlobalState arrays to
     * be at least that long. Row i fills column i of every array.
     */
    public static void applyVipPoints() {
        for (int i = 0; i < GlobalState.rewardDays; i++) {
            com.valtavik.godlike.slot.data.proguard.DataVipPoint vipPoint = vipPoints.get(i);
            GlobalState.cardNames[i] = vipPoint.name;
            GlobalState.slotWidths[i] = vipPoint.vip_point;
            GlobalState.slotHeights[i] = vipPoint.bonus_purchase;
            GlobalState.slotXs[i] = vipPoint.mall_free;
            GlobalState.slotYs[i] = vipPoint.daily_wheel;
            GlobalState.slotScales[i] = vipPoint.lobby_coin;
            GlobalState.slotAlphas[i] = vipPoint.inbox_bonus;
            GlobalState.slotSpeeds[i] = vipPoint.levelup_bonus;
        }
        // Runs after localization is loaded, since loadConfigData calls this method last.
        for (int i = 0; i < GlobalState.rewardKeys.length; i++) {
            GlobalState.rewardLabels[i] = StreamUtils2.getLocalization(GlobalState.rewardKeys[i]);
        }
        // The seven arrays are grouped by reference in this fixed order, so later writes to any of
        // them are visible through slotTables.
        GlobalState.slotTables = new float[][]{
                GlobalState.slotWidths,
                GlobalState.slotHeights,
                GlobalState.slotXs,
                GlobalState.slotYs,
                GlobalState.slotScales,
                GlobalState.slotAlphas,
                GlobalState.slotSpeeds,
        };
    }

    public static void loadConfigData() {
        {
            // Each value is turned back into JSON text with toString and parsed again into a
            // DataSlotGame, so the array length equals the number of top-level entries.
            Map<String, Object> dictator = JSON.parseObject(FileUtils.readAsset("data/slotlist.json"), Map.class);
            slotGames = new DataSlotGame[dictator.size()];
            int i = 0;
            for (Object row : dictator.values()) {
                DataSlotGame data = JSON.parseObject(row.toString(), DataSlotGame.class);
                slotGames[i++] = data;
            }
        }
        {
            // LinkedHashMap keeps the file's entry order, so activityTables follows the order of
            // the JSON file.
            LinkedHashMap<String, Object> dictator = JSON.parseObject(FileUtils.readAsset("data/activityTable.json"), LinkedHashMap.class);
            activityTables = new ActivityTable[dictator.size()];
            int i = 0;
            for (Object row : dictator.values()) {
                ActivityTable data = JSON.parseObject(row.toString(), ActivityTable.class);
                activityTables[i++] = data;
            }
        }
        purchaseDatas = JSON.parseObject(FileUtils.readAsset("data/PurchaseData.json"), new TypeReference<Map<String, PurchaseData>>() {
        });
        purchaseBenefits = JSON.parseObject(FileUtils.readAsset("data/PurchaseBenefit.json"), new TypeReference<Map<String, PurchaseBenefit>>() {
        });
        localization = JSON.parseObject(FileUtils.readAsset("data/localization.json"), new TypeReference<Map<String, String>>() {
        });
        vipPoints = JSON.parseArray(FileUtils.readAsset("data/DataVipPoint.json"), com.valtavik.godlike.slot.data.proguard.DataVipPoint.class);
        loungePoints = JSON.parseArray(FileUtils.readAsset("data/LoungePoints.json"), com.valtavik.godlike.slot.data.proguard.LoungePoints.class);

        // ThemeStore.init runs after every table above is parsed, and applyVipPoints last because
        // it reads both vipPoints and localization.
        ThemeStore.init();
        applyVipPoints();
    }

    /**
     * A null or empty dict changes nothing; otherwise each sub-dict is loaded independently and a
     * missing one leaves its table as it was.
     */
    public static void loadLimitConfig(PythonDict dict) {
        if (dict != null && dict.size > 0) {
            loadLimits(dict.getd("normal"), normalLimits);
            loadLimits(dict.getd("vip"), vipLimits);
        }
    }

    /**
     * Beans are keyed by level, so adding a second bean for the same level replaces the first.
     */
    public static void addLevelBean(com.valtavik.godlike.slot.data.proguard.DataLevelBean levelBean) {
        levelBeans.put(levelBean.level, levelBean);
    }

    // Levels outside the known range are clamped to the first or last entry.
    public static com.valtavik.godlike.slot.data.proguard.DataLevelBean getLevelBean(int level) {
        // At least one bean must have been added, because firstKey fails on an empty map. With
        // beans for levels 1 to 50 and 60, level 0 returns level 1, level 70 returns level 60, and
        // level 55 falls in the gap and gets a new default bean.
        if (levelBeans.containsKey(level)) {
            return levelBeans.get(level);
        } else if (level < levelBeans.firstKey()) {
            return levelBeans.firstEntry().getValue();
        } else if (level > levelBeans.lastKey()) {
            return levelBeans.lastEntry().getValue();
        } else {
            return new com.valtavik.godlike.slot.data.proguard.DataLevelBean();
        }
    }

    /**
     * Linear scan that returns the first game with a matching id, or null when none matches or the
     * table is not loaded yet.
     */
    public static DataSlotGame getSlotGame(int id) {
        if (slotGames == null) {
            return null;
        }
        for (DataSlotGame g : slotGames) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /**
     * Adds up getExtraFileSize for each name, so names missing from extraFileInfos count as 0. For
     * example, sizes 1.5 and 2.0 plus one unknown name give 3.5.
     */
    public static float sumPrices(String[] names) {
        float cost = 0;
        for (String s : names) {
            cost += getExtraFileSize(s);
        }
        return cost;
    }

    /**
     * Map keys 1 to 3 become the first to third format arguments in that order. Only sizes 1 to 3
     * are formatted, so an empty map or one with more than three entries returns the raw localized
     * string. The keys must be exactly 1..size, otherwise null is passed as an argument.
     */
    public static String formatLocalization(String key, Map<Integer, Object> map) {
        if (map == null || map.size() == 0) {
            return localization.get(key);
        }
        if (map.size() == 3) {
            return String.format(localization.get(key), map.get(1), map.get(2),map.get(3));
        } else if (map.size() == 2) {
            return String.format(localization.get(key), map.get(1), map.get(2));
        } else if (map.size() == 1) {
            return String.format(localization.get(key), map.get(1));
        }
        return localization.get(key);
    }

    public static List<LoungePoints> getLoungePoints() {
        return loungePoints;
    }

    public static int getVipPoint(PurchaseShopData d) {
        // The shop item's productid must exist in purchaseDatas, which is filled by
        // loadConfigData.
        PurchaseData purchaseData = purchaseDatas.get(d.productid);
        return purchaseData.vipPoint;
    }

    /**
     * A null or empty array keeps the previous shop items and id map. Otherwise both are rebuilt,
     * and a duplicate id keeps the last item read.
     */
    public static void loadShopItems(PythonArray array) {
        if (array != null && array.size > 0) {
            int size = array.size;
            shopItems = new PurchaseShopData[size];
            shopItemsById.clear();
            for (int i = 0; i < size; i++) {
                shopItems[i] = new PurchaseShopData(array.getd(i));
                shopItemsById.put(shopItems[i].id, shopItems[i]);
            }
            // The sort runs after the id map is built and only reorders the array, so map lookups
            // are unaffected. Arrays.sort on objects is stable, so items with equal order keep
            // their input order.
            Arrays.sort(shopItems, (o1, o2) -> Integer.compare(o1.order, o2.order));
        }
    }

    /**
     * Reads an internal (bundled) file and normalises CRLF and lone CR to LF before splitting.
     * Trailing empty lines are dropped by split, so "a\r\nb\r\n" yields ["a", "b"].
     */
    public static String[] readLines(String s) {
        String text = Gdx.files.internal(s).readString();
        text = text.replace("\r\n", "\n").replace("\r", "\n");
        return text.split("\n");
    }

}
