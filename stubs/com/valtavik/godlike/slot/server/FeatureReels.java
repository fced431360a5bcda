// Stand-in for the game's server: the feature-reel table of a theme whose reel file has the feature sets
// (Base_feature): the stop table as the feature reels show it, whether the spin plays the feature, and the wins of
// the jackpot tiers its lines hit.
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
     * (Base_feature, Free_feature in free spins), which the client's changeReelsProb puts on its reels.
     */
    static int[][] strips(ThemeMath math, boolean free, int[][] strips, Random random, PythonDict reply) {
        int[] odds = math.valueTables.get("Feature");
        if (!math.reelSets.containsKey("Base_feature") || odds == null) {
            return strips;
        }
        boolean feature = random.nextInt(odds[0]) == 0;
        reply.put("bonus", feature ? 1 : 0);
        return feature ? math.reelSets.get(free ? "Free_feature" : "Base_feature") : strips;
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
