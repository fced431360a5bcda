/*
 * Holds the card-collection state as static fields, alongside a fixed catalogue of ten themes
 * whose cards getCardsForTheme builds from a theme key. loadFromDict rebuilds packageLevels,
 * cardSets and totalCards, then copies counters, rewards, wildcards, chest levels and collected
 * cards from the "card" section of a PythonDict. Collected cards pass through setCardSet into each
 * CardTheme, and setCard and popWildcard change the shared state afterwards. setCardSet,
 * setPackageLevel, hasPackageLevel and getCardSet read arrays that only loadFromDict creates, so
 * it must run first.
 */
package com.valtavik.godlike.slot.card.theme;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class CardBookData {

    public static int defaultStarTarget = 100;
    /**
     * Theme keys in catalogue order. A key's position is the theme index used by getThemeKey,
     * getThemeName and cardSets, and getCardsForTheme compares against these exact strings.
     */
    private static final String[] themeKeys = {
            "zeus", "pig", "vampire", "panda", "farm",
            "rubytreasure", "richcave", "dressgirl", "match", "lovelymermaid"
    };
    /**
     * Display names parallel to themeKeys by index, so both arrays must keep the same length and
     * order; getThemeName checks its index against themeKeys.length, not this array.
     */
    private static final String[] themeNames = {
            "ULTIMATE ZEUS", "PIGGY CASH", "VAMPIRE ROMANCE", "FORTUNE PANDA", "RICH FARM",
            "RUBY TREASURE", "RICHCAVE GOLD", "GIRLS DRESS UP", "MAGIC OF OZ", "LOVELY MERMAID"
    };
    /**
     * Builds a new array on every call. Matching is exact and case-sensitive: a null key throws
     * NullPointerException and an unknown key ends in IllegalStateException. Each branch yields
     * ten cards whose cardId is 10000 + theme number × 100 + position, e.g. BAT is 10308 (theme 3,
     * card 8), and in every row value is 2 to the power level − 1, so level 3 gives 4 and level 5
     * gives 16.
     */
    public static CardInfo[] getCardsForTheme(String key){
        if (key.equals(themeKeys[0])){
            // The key prefix repeats the theme key around a slash, so card 3 here gets
            // zeus/zeus_3.
            String subKey = themeKeys[0] + "/" + themeKeys[0];
            return new CardInfo[]{
                    new CardInfo(1, true, subKey + "_1",  "CLAY POT", 10101, 1),
                    new CardInfo(1, true, subKey + "_2",  "GOLDEN LYRE", 10102, 1),
                    new CardInfo(1, true, subKey + "_3",  "HELMET", 10103, 1),
                    new CardInfo(1, true, subKey + "_4",  "SHIELD", 10104, 1),
                    new CardInfo(1, true, subKey + "_5",  "CROWN", 10105, 1),
                    new CardInfo(2, true, subKey + "_6",  "PEGASUS", 10106, 2),
                    new CardInfo(2, true, subKey + "_7",  "THE EAGLE", 10107, 2),
                    new CardInfo(2, true, subKey + "_8",  "BATTLE LION", 10108, 2),
                    new CardInfo(2, true, subKey + "_9",  "GREEK PALACE", 10109, 2),
                    new CardInfo(1, false, subKey + "_10", "ZEUS", 10110, 1)
            };

        }else if (key.equals(themeKeys[1])){
            String subKey = themeKeys[1] + "/" + themeKeys[1];
            return new CardInfo[]{
                    new CardInfo(1, true, subKey + "_1",  "RING", 10201, 1),
                    new CardInfo(1, true, subKey + "_2",  "WATCH", 10202, 1),
                    new CardInfo(1, true, subKey + "_3",  "GOLD STACK", 10203, 1),
                    new CardInfo(1, true, subKey + "_4",  "CASH", 10204, 1),

                    new CardInfo(2, true, subKey + "_5",  "CREDIT CARD", 10205, 2),
                    new CardInfo(2, true, subKey + "_6",  "BULL DOG", 10206, 2),
                    new CardInfo(2, true, subKey + "_7",  "GUARD", 10207, 2),
                    new CardInfo(2, true, subKey + "_8",  "PINK PIGGY", 10208, 2),

                    new CardInfo(3, true, subKey + "_9",  "THE BANK", 10209, 4),
                    new CardInfo(1, false, subKey + "_10", "MR. PIGGY", 10210, 1)
            };

        }else if (key.equals(themeKeys[2])){
            String subKey = themeKeys[2] + "/" + themeKeys[2];
            // Unlike the first two themes, two trailing entries here have enabled false; the last
            // two themes have three.
            return new CardInfo[]{
                    new CardInfo(1, true, subKey + "_1",  "ROSE", 10301, 1),
                    new CardInfo(1, true, subKey + "_2",  "GEMSTONE", 10302, 1),
                    new CardInfo(1, true, subKey + "_3",  "HOLY GRAIL", 10303, 1),

                    new CardInfo(2, true, subKey + "_4",  "WOOD CROSS", 10304, 2),
                    new CardInfo(2, true, subKey + "_5",  "BIBLE", 10305, 2),
                    new CardInfo(2, true, subKey + "_6",  "COFFIN", 10306, 2),
                    new CardInfo(2, true, subKey + "_7",  "THE MOON", 10307, 2),

                    new CardInfo(3, true, subKey + "_8",  "BAT", 10308, 4),
                    new CardInfo(3, false, subKey + "_9", "VAMPIRE BARON", 10309, 4),
                    new CardInfo(2, false, subKey + "_10", "DEVIL CASTLE", 10310, 2)
            };

        }else if (key.equals(themeKeys[3])){
            String subKey = themeKeys[3] + "/" + themeKeys[3];
            return new CardInfo[]{
                    new CardInfo(1, true, subKey + "_1",  "PEACH", 10401, 1),
                    new CardInfo(1, true, subKey + "_2",  "LOTUS", 10402, 1),
                    new CardInfo(1, true, subKey + "_3",  "BAMBOO", 10403, 1),

                    new CardInfo(2, true, subKey + "_4",  "SNAKE", 10404, 2),
                    new CardInfo(2, true, subKey + "_5",  "TURTLE", 10405, 2),
                    new CardInfo(2, true, subKey + "_6",  "MONKEY WU", 10406, 2),

                    new CardInfo(3, true, subKey + "_7",  "FAIRY CRANE", 10407, 4),
                    new CardInfo(3, true, subKey + "_8",  "LANTERN FU", 10408, 4),
                    new CardInfo(4, false, subKey + "_9", "TAI CHI", 10409, 8),
                    new CardInfo(3, false, subKey + "_10", "PANDA", 10410, 4)
            };

        }else if (key.equals(themeKeys[4])){
            String subKey = themeKeys[4] + "/" + themeKeys[4];
            return new CardInfo[]{
                    new CardInfo(1, true,  subKey + "_1",  "TOMATO", 10501, 1),
                    new CardInfo(2, true,  subKey + "_2",  "EGGPLANT", 10502, 2),
                    new CardInfo(2, true,  subKey + "_3",  "CUCUMBER", 10503, 2),
                    new CardInfo(2, true,  subKey + "_4",  "CARROT", 10504, 2),

                    new CardInfo(3, true,  subKey + "_5",  "CORN", 10505, 4),
                    new CardInfo(3, true,  subKey + "_6",  "PIG", 10506, 4),
                    new CardInfo(3, true,  subKey + "_7",  "GOAT", 10507, 4),

                    new CardInfo(4, true,  subKey + "_8",  "COW", 10508, 8),
                    new CardInfo(5, false, subKey + "_9",  "CHICKEN", 10509, 16),
                    new CardInfo(4, false, subKey + "_10", "FARMLAND", 10510, 8)
            };

        }else if (key.equals(themeKeys[5])){
            String subKey = themeKeys[5] + "/" + themeKeys[5];
            return new CardInfo[]{
                    new CardInfo(2, true,  subKey + "_1",  "BOTTLE", 10601, 2),
                    new CardInfo(2, true,  subKey + "_2",  "SCOPE", 10602, 2),

                    new CardInfo(3, true,  subKey + "_3",  "RUDDER", 10603, 4),
                    new CardInfo(3, true,  subKey + "_4",  "ANCHOR", 10604, 4),
                    new CardInfo(3, true,  subKey + "_5",  "MAP", 10605, 4),
                    new CardInfo(3, true,  subKey + "_6",  "RED PARROT", 10606, 4),

                    new CardInfo(4, true,  subKey + "_7",  "MONKEY JACK", 10607, 8),
                    new CardInfo(5, true, subKey + "_8",  "PIRATE SHIP", 10608, 16),
                    new CardInfo(5, false, subKey + "_9",  "GEM GOLD", 10609, 16),
                    new CardInfo(4, false, subKey + "_10",  "TREASURE BOX", 10610, 8)
            };

        }else if (key.equals(themeKeys[6])){
            String subKey = themeKeys[6] + "/" + themeKeys[6];
            return new CardInfo[]{
                    new CardInfo(2, true,  subKey + "_1",  "BEER MUG", 10701, 2),
                    new CardInfo(2, true,  subKey + "_2",  "PARCHMENT", 10702, 2),

                    new CardInfo(3, true,  subKey + "_3",  "MINER'S CAP", 10703, 4),
                    new CardInfo(3, true,  subKey + "_4",  "OIL LAMP", 10704, 4),
                    new CardInfo(3, true,  subKey + "_5",  "SHOVEL SET", 10705, 4),

                    new CardInfo(4, true,  subKey + "_6",  "BARREL", 10706, 8),
                    new CardInfo(4, true,  subKey + "_7",  "BOMB", 10707, 8),
                    new CardInfo(5, true,  subKey + "_8",  "MINE CART", 10708, 16),
                    new CardInfo(5, false, subKey + "_9",  "DONKEY", 10709, 16),
                    new CardInfo(4, false, subKey + "_10",  "MR. GOLD", 10710, 8)
            };

        }else if (key.equals(themeKeys[7])){
            String subKey = themeKeys[7] + "/" + themeKeys[7];
            return new CardInfo[]{
                    new CardInfo(2, true,  subKey + "_1",  "LIPSTICK", 10801, 2),

                    new CardInfo(3, true,  subKey + "_2",  "HIGH HEELS", 10802, 4),
                    new CardInfo(3, true,  subKey + "_3",  "PERFUME", 10803, 4),

                    new CardInfo(4, true,  subKey + "_4",  "DIAMOND RING", 10804, 8),
                    new CardInfo(4, true,  subKey + "_5",  "HAND MIRRO", 10805, 8),
                    new CardInfo(4, true,  subKey + "_6",  "ERIN", 10806, 8),

                    new CardInfo(5, true,  subKey + "_7",  "CLARA", 10807, 16),
                    new CardInfo(5, true,  subKey + "_8",  "FAYE", 10808, 16),
                    new CardInfo(5, false, subKey + "_9",  "BRENDA", 10809, 16),
                    new CardInfo(5, false, subKey + "_10",  "DIAMOND", 10810, 16)
            };

        }else if (key.equals(themeKeys[8])){
            String subKey = themeKeys[8] + "/" + themeKeys[8];
            return new CardInfo[]{
                    new CardInfo(3, true,  subKey + "_1",  "MAGICAL SHOE", 10901, 4),
                    new CardInfo(3, true,  subKey + "_2",  "CRYSTAL BALL", 10902, 4),

                    new CardInfo(4, true,  subKey + "_3",  "WITCH HAT", 10903, 8),
                    new CardInfo(4, true,  subKey + "_4",  "FIRE BALLOON", 10904, 8),
                    new CardInfo(4, true,  subKey + "_5",  "SWEET HOME", 10905, 8),
                    new CardInfo(4, true,  subKey + "_6",  "CUTE TOTO", 10906, 8),

                    new CardInfo(5, true,  subKey + "_7",  "SCAREDY LION", 10907, 16),
                    new CardInfo(5, false, subKey + "_8",  "SCARECROW", 10908, 16),
                    new CardInfo(5, false, subKey + "_9",  "TINMAN", 10909, 16),
                    new CardInfo(5, false, subKey + "_10", "EMERALD CASTLE", 10910, 16)
            };
        }else if (key.equals(themeKeys[9])){
            String subKey = themeKeys[9] + "/" + themeKeys[9];
            return new CardInfo[]{
                    new CardInfo(3, true,  subKey + "_1",  "SEA SNAIL", 11001, 4),
                    new CardInfo(4, true,  subKey + "_2",  "STARFISH", 11002, 8),
                    new CardInfo(4, true,  subKey + "_3",  "CORAL", 11003, 8),
                    new CardInfo(4, true,  subKey + "_4",  "PEARL", 11004, 8),
                    new CardInfo(4, true,  subKey + "_5",  "SEA HORSE", 11005, 8),

                    new CardInfo(5, true,  subKey + "_6",  "JELLYFISH", 11006, 16),
                    new CardInfo(5, true,  subKey + "_7",  "CLOWN FISH", 11007, 16),
                    new CardInfo(5, false, subKey + "_8",  "SEA TURTLE", 11008, 16),
                    new CardInfo(5, false, subKey + "_9",  "OCTOPUS", 11009, 16),
                    new CardInfo(5, false, subKey + "_10", "MERMAID", 11010, 16)
            };
        }
        // Reached only when no theme key matched.
        throw new IllegalStateException("Unexpected value: " + key);
    }

    /**
     * Any index outside 0 to themeKeys.length − 1 throws GdxRuntimeException instead of an array
     * index error.
     */
    public static String getThemeKey(int themeIndex) {
        if ((themeIndex < 0) || (themeIndex>=themeKeys.length)) throw new GdxRuntimeException("error themeIndex:  " + themeIndex);
        return themeKeys[themeIndex];
    }

    /**
     * Same range check as getThemeKey; index 0 returns ULTIMATE ZEUS.
     */
    public static String getThemeName(int themeIndex) {
        if ((themeIndex < 0) || (themeIndex>=themeKeys.length)) throw new GdxRuntimeException("error themeIndex:  " + themeIndex);
        return themeNames[themeIndex];
    }

    public static int getThemeCount() {
        return themeKeys.length;
    }

    /**
     * No range check: cardSets is null until loadFromDict runs, and an index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static CardTheme getCardSet(int themeIndex) {
        return cardSets[themeIndex];
    }

    //累计集齐多少张牌
    public static int completedCards;
    //全部卡牌的张数
    public static int totalCards;
    //卡牌编号的后两位, 从0开始
    public static int cardIndexOf(int cardBookId) {
        // Example: 10305 % 100 = 5, minus 1 gives 4, the fifth card. setCardSet also applies it to
        // theme numbers 1 to 10, giving 0 to 9.
        return cardBookId%100 - 1;
    }

    /**
     * A card counts only the first time its slot is filled: collectedCount and the global
     * completedCards grow only when the slot was null, so replacing an existing view leaves both
     * unchanged.
     */
    public static void setCard(CardTheme cardTheme, int cardIndex, CardView card) {
        if ((cardIndex < 0) || (cardIndex >= cardTheme.views.length)) throw new GdxRuntimeException("cardIndex error:  " + cardIndex);
        if (cardTheme.views[cardIndex] == null) {
            cardTheme.collectedCount++;
            completedCards++;
        }
        cardTheme.views[cardIndex] = card;
    }

    /**
     * Only sets the flag; no counter changes.
     */
    public static void markCompleted(CardTheme cardTheme) {
        cardTheme.complete = true;
    }

    /**
     * Levels 1 to 5 map to fixed strings; any other level, including 0, returns null, which
     * callers must handle.
     */
    public static String getPackageColor(int level) {
        switch (level) {
            case 1:
                return "lv";
            case 2:
                return "lan";
            case 3:
                return "cheng";
            case 4:
                return "zi";
            case 5:
                return "huang";
            default:
                return null;
        }
    }

    /**
     * Five entries created by loadFromDict, indexed by package id minus one.
     */
    public static int[] packageLevels;
    //只有所有等级都不大于0时才返回true
    public static boolean hasPackageLevel() {
        // An empty array also returns true.
        for (int i=0; i<packageLevels.length; i++) {
            if (packageLevels[i] > 0) {
                return false;
            }
        }
        return true;
    }
    public static long rewardsTotal;
    //卡牌编号的千位与百位, 从0开始
    public static int packageLevelOf(int cardBookId) {
        // Example: 10305 % 10000 = 305, / 100 = 3, minus 1 gives 2. For every cardId in
        // getCardsForTheme the result equals that card's theme index, e.g. 11001 gives 9.
        return (cardBookId%10000)/100 - 1;
    }

    /**
     * Package ids are 1-based: with five entries, ids 1 to 5 store into indices 0 to 4 and any
     * other id throws.
     */
    public static void setPackageLevel(int packageId, int statusLevel) {
        if ((packageId<=0) || (packageId>packageLevels.length)) throw new GdxRuntimeException("error packageLevel: " + packageId);
        packageLevels[packageId-1] = statusLevel;
    }

    /**
     * Values taken from the front by popWildcard; null once the last one is removed.
     */
    public static long[] wildcards;
    public static int spinTimes;
    /**
     * spinTarget and starTarget stay at 200 unless loadFromDict reads a positive target.
     */
    public static int spinTarget = 200;
    public static int starCount;
    public static int starTarget = 200;
    public static long[] rewards;
    public static boolean isNew;
    public static boolean finalRewardCollected = true;
    public static int starLevel;

    /**
     * Drops the first element and returns the remaining array, not the removed value. Example: {7,
     * 8, 9} becomes {8, 9}; an array of one element or none becomes null, and null is returned.
     */
    public static long[] popWildcard() {
        if (wildcards.length <= 1) {
            wildcards = null;
        } else {
            long[] wild = new long[wildcards.length-1];
            for (int i = 1; i<wildcards.length; i++) {
                wild[i-1] = wildcards[i];
            }
            wildcards = wild;
        }
        return wildcards;
    }

    public static long starReward;
    /**
     * One CardTheme per theme index, created in loadFromDict.
     */
    public static CardTheme[] cardSets;

    /**
     * Rebuilds packageLevels, cardSets and totalCards on every call, so chest levels and
     * collections from earlier loads are discarded. Every other field changes only when its key is
     * present, so absent keys keep values from earlier loads or the initial defaults. A missing
     * card section leaves only the rebuilt state.
     */
    public static void loadFromDict(PythonDict dict) {
        packageLevels = new int[5];
        for (int i=0; i<packageLevels.length; i++) {
            packageLevels[i] = 0;
        }
        cardSets = new CardTheme[themeKeys.length];
        totalCards = 0;
        for (int i=0; i<cardSets.length; i++) {
            cardSets[i] = new CardTheme(themeKeys[i]);
            // totalCards becomes the sum of the card counts of the ten new themes.
            totalCards += cardSets[i].cards.length;
        }
        if (dict.containsKey("card")) {
            PythonDict card = dict.getd("card");
            if (card.containsKey("star")) {
                starCount = card.getInteger("star");
                // star_target is read whenever star is present; a zero or negative target keeps
                // the current starTarget.
                int target = card.getInteger("star_target");
                if (target > 0) {
                    starTarget = target;
                }

            }
            if (card.containsKey("final_reward_collected")) {
                finalRewardCollected = card.getBoolean("final_reward_collected");
            }
            if (card.containsKey("spintimes")) {
                spinTimes = card.getInteger("spintimes");
                // Same rule as the star block: a non-positive spin_target keeps spinTarget.
                int target = card.getInteger("spin_target");
                if (target > 0) {
                    spinTarget = target;
                }
            }
            if (card.containsKey("rewards")) {
                rewards = card.getLongArray("rewards");
            }
            if (card.containsKey("star_reward")) {
                starReward = card.getLong("star_reward");
            }
            if (card.containsKey("rewards_total")) {
                rewardsTotal = card.getLong("rewards_total");
            }
            if (card.containsKey("isNew")) {
                isNew = card.getBoolean("isNew");
            }
            if (card.containsKey("chest")) {
                // Chest keys are package ids as strings, e.g. "3" sets packageLevels[2]; a
                // non-numeric key throws NumberFormatException and an id outside 1 to 5 throws
                // GdxRuntimeException, stopping the load partway.
                PythonDict chest = card.getd("chest");
                if ((chest != null) && (chest.size > 0)) {
                    for (String key : chest.keys()) {
                        setPackageLevel(Integer.parseInt(key), chest.getInteger(key));
                    }
                }
            }
            if (card.containsKey("wildcard")) {
                wildcards = card.getLongArray("wildcard");
            }
            if (card.containsKey("collection")) {
                // Each collection key is a theme number 1 to 10, and each value holds a cards
                // array of numeric strings plus an optional iscollected flag.
                PythonDict collection = card.getd("collection");
                if ((collection != null) && (collection.size > 0)) {
                    // Reset only when the collection is non-empty, then summed over all cards
                    // arrays, e.g. arrays of 3 and 5 entries give 8. An empty or missing
                    // collection keeps the previous count.
                    completedCards = 0;
                    PythonDict id;
                    for (String key : collection.keys()) {
                        id = collection.getd(key);
                        PythonArray a1 = id.geta("cards");
                        int[] list = new int[a1.size];
                        completedCards += a1.size;
                        for (int i=0; i<a1.size; i++) {
                            list[i] = Integer.parseInt(a1.getString(i));
                        }
                        // iscollected defaults to false when absent.
                        boolean completed = false;
                        if (id.containsKey("iscollected")) {
                            completed = id.getBoolean("iscollected");
                        }
                        setCardSet(Integer.parseInt(key), list, completed);
                    }
                }
            }

        }
    }

    /**
     * Ids are 1-based theme numbers: id 4 maps through cardIndexOf to index 3, the panda theme,
     * which also supplies the key when a theme is created. In both branches complete is then
     * overwritten with completed.
     */
    public static void setCardSet(int cardBookId, int[] list, boolean completed) {
        if ((cardBookId <= 0) || (cardBookId > cardSets.length)) throw new GdxRuntimeException("error cardBookId: " + cardBookId);
        if (cardSets[cardIndexOf(cardBookId)] == null) {
            cardSets[cardIndexOf(cardBookId)] = new CardTheme(getThemeKey(cardIndexOf(cardBookId)), list);
        } else {
            cardSets[cardIndexOf(cardBookId)].selectCards(list);
        }
        cardSets[cardIndexOf(cardBookId)].complete = completed;
    }
}
