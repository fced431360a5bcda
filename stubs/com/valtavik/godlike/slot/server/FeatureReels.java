// Stand-in for the game's server: the feature-reel table of a theme whose reel file has the feature sets
// (Base_feature): the stop table as the feature reels show it, whether the spin plays the feature, the wins of
// the jackpot tiers its lines hit, and the super cycle of its free games.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * The client (StopTableLoader) reads every spin's table under "stopTableX" ([column][row], as "stoptable") and the
 * feature trigger under "bonus"; a spin that does not play the feature shows its own window there.
 */
class FeatureReels {
    private FeatureReels() {
    }

    /**
     * One spin in the reel file's ValueTables Feature[0] plays the feature: its reels stop on the feature set
     * (Base_feature, Free_feature in free spins), which the client's changeReelsProb puts on its reels. The free spins
     * of the cycle's tenth free game stop on the super sets (Super, Super_feature), as the client's full cycle shows.
     */
    static int[][] strips(ThemeMath math, PythonDict stats, boolean free, int[][] strips, Random random, PythonDict reply) {
        int[] odds = math.valueTables.get("Feature");
        if (!math.reelSets.containsKey("Base_feature") || odds == null) {
            return strips;
        }
        boolean superGame = free && stats.getInteger("super_count", 0) == 10 && math.reelSets.containsKey("Super");
        boolean feature = random.nextInt(odds[0]) == 0;
        reply.put("bonus", feature ? 1 : 0);
        if (superGame) {
            return math.reelSets.get(feature ? "Super_feature" : "Super");
        }
        return feature ? math.reelSets.get(free ? "Free_feature" : "Base_feature") : strips;
    }

    /**
     * A free game started from the base game is the next of the cycle's ten (1 to 10, then 1 again, as the client's
     * balls count them).
     */
    static void count(ThemeMath math, PythonDict stats) {
        if (math.reelSets.containsKey("Base_feature")) {
            stats.put("super_count", stats.getInteger("super_count", 0) % 10 + 1);
        }
    }

    /**
     * The theme's entry sends the cycle's count as superbonuscount, which the client's balls show.
     */
    static void enter(ThemeMath math, PythonDict stats, PythonDict reply) {
        if (math != null && math.reelSets.containsKey("Base_feature")) {
            reply.put("superbonuscount", stats.getInteger("super_count", 0));
        }
    }

    /**
     * A spin whose lines hit jackpot tiers (each line's jackpot, as JackpotPools marks it) sends as "jackpot" each tier's
     * win of the spin, which the client's jackpot dialog for tier t shows (SpinSequence, winCounters[t - 1]).
     */
    static void put(ThemeMath math, PythonDict reply, int[][] columns, PythonDict paylines) {
        if (!math.reelSets.containsKey("Base_feature")) {
            return;
        }
        reply.put("stopTableX", ThemeMath.table(columns));
        if (!reply.containsKey("bonus")) reply.put("bonus", 0);
        if (!reply.containsKey("jackpot")) {
            return;
        }
        long[] wins = new long[reply.getLongArray("jackpot").length];
        boolean hit = false;
        for (String key : paylines.keys()) {
            int tier = key.equals("win") ? 0 : paylines.getd(key).getInteger("jackpot", 0);
            if (tier > 0) {
                wins[tier - 1] += paylines.getd(key).getLong("win", 0L);
                hit = true;
            }
        }
        if (hit) {
            PythonArray jackpot = new PythonArray();
            for (long win : wins) {
                jackpot.add(win);
            }
            reply.put("jackpot", jackpot);
        }
    }
}
