// Stand-in for the game's server: the hot spin of theme 8, respins that follow a spin whose first reel is full of symbol 1.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * A paid spin that shows symbol 1 on every cell of the first reel starts two respins; each respin is free of charge
 * and its reply counts the respins left, this one included, as bonusfree (the client's FreeSpinFeature uses one up
 * per reply and ends the hot spin at none).
 */
final class HotSpin {
    private HotSpin() {
    }

    static boolean appliesTo(ThemeMath math) {
        return math.themeId == 8;
    }

    /** Whether this spin is a respin of a running hot spin. */
    static boolean respin(PythonDict stats) {
        return stats.getInteger("hot_left", 0) > 0;
    }

    static void settle(PythonDict stats, int[][] grid, boolean respin, PythonDict reply) {
        if (respin) {
            reply.put("bonusfree", stats.getInteger("hot_left", 0));
            stats.put("hot_left", stats.getInteger("hot_left", 0) - 1);
            return;
        }
        for (int cell : grid[0]) {
            if (cell != 1) {
                return;
            }
        }
        stats.put("hot_left", 2);
    }
}
