// Stand-in for the game's server: the feature-reel table of a theme whose reel file has the feature sets
// (Base_feature): the stop table as the feature reels show it, and whether the spin plays the feature.
package com.valtavik.godlike.slot.server;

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

    static void put(ThemeMath math, PythonDict reply, int[][] columns) {
        if (!math.reelSets.containsKey("Base_feature")) {
            return;
        }
        reply.put("stopTableX", ThemeMath.table(columns));
        if (!reply.containsKey("bonus")) reply.put("bonus", 0);
    }
}
