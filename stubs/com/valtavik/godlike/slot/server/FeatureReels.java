// Stand-in for the game's server: the feature-reel table of a theme whose reel file has the feature sets
// (Base_feature): the stop table as the feature reels show it, and whether the spin plays the feature.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * The client (StopTableLoader) reads every spin's table under "stopTableX" ([column][row], as "stoptable") and the
 * feature trigger under "bonus"; a spin that does not play the feature shows its own window there.
 */
class FeatureReels {
    private FeatureReels() {
    }

    static void put(ThemeMath math, PythonDict reply, int[][] columns) {
        if (!math.reelSets.containsKey("Base_feature")) {
            return;
        }
        reply.put("stopTableX", ThemeMath.table(columns));
        reply.put("bonus", 0);
    }
}
