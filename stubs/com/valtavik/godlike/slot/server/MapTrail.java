// Stand-in for the game's server: the egg bar and the map level of the map theme (52).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * Theme 52 collects its egg symbol (the theme's bonus symbol) into the bar under its map: each egg on a spin's board
 * moves the bar, and the reply carries the bar's fill (maprate, 0 to 1) and the map level (mapLevel), kept in the
 * player's record of the theme. A spin that fills the bar moves the player one seat on along the map (maptrigger)
 * and empties the bar.
 */
class MapTrail {
    static final int EGGS_TO_FILL = 10;
    static final int SEATS = 20;

    static boolean plays(int themeId) {
        return themeId == 52;
    }

    /** A spin's board (not in free spins): the map keys. */
    static void put(PythonDict reply, PythonDict stats, int[][] grid, ThemeMath math) {
        int eggs = stats.getInteger("eggs", 0) + ThemeMath.count(grid, math.bonus);
        int level = stats.getInteger("map_level", 0);
        if (eggs >= EGGS_TO_FILL) {
            eggs = 0;
            level = level % SEATS + 1;
            reply.put("maptrigger", 1);
        }
        stats.put("eggs", eggs);
        stats.put("map_level", level);
        reply.put("maprate", eggs / (double) EGGS_TO_FILL);
        reply.put("mapLevel", level);
    }
}
