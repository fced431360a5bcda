// Stand-in for the game's server: the free spins of theme 22's Medusa select, the panel the player picked.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * A scatter spin of a theme whose reel file has the select's wild sets (FS_5Wilds, FS_7Wilds, FS_10Wilds: theme 22)
 * opens the select; the free spins' requests carry the picked panel in extra (3 * (scatters - 3) + panel, 1..9, as
 * the client's FreeSpinIntro sets it). The first free spin of the game, and the first after a retrigger (which opens the
 * select again, its pick starting the free spins anew), makes the panel's count the award (freecount,
 * freeall): 15, 10 or 5 spins for the three panels of three scatters, twice and three times that for four and five.
 */
class MedusaPick {
    static final int[] SPINS = {15, 10, 5};

    static boolean plays(ThemeMath math) {
        return math.reelSets.containsKey("FS_5Wilds") && math.reelSets.containsKey("FS_7Wilds") && math.reelSets.containsKey("FS_10Wilds");
    }

    /** Before the first free spin of the game (none of the award played yet), the picked panel's count is the award. */
    static void award(PythonDict stats, int extra) {
        int left = stats.getInteger("free_left", 0);
        if (extra < 1 || extra > 9 || left != stats.getInteger("free_all", 0)) return;
        int spins = SPINS[(extra - 1) % 3] * ((extra - 1) / 3 + 1);
        stats.put("free_left", spins);
        stats.put("free_all", spins);
    }
}
