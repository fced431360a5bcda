// Stand-in for the game's server: the sixth-reel jackpot and the map's coin bar of the train themes (25 and 28), from the
// theme's reel file.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * A reel file with the ValueTable "Jackpot" (each tier's pay, in bets) has jackpot symbols 10 to 13 (mini, minor, major,
 * grand); one that stops in the middle row of the sixth reel pays its tier, which the spin sends as jackpot and its win
 * takes in. One with the ValueTable "MapCoin" (the bar's length) has a coin bar: each scatter a spin shows adds a coin,
 * kept in the player's theme record up to that length, and every spin and themeenter sends the coins (mapcoin) and the
 * length (mapcoinmax).
 */
final class TrainMap {
    private TrainMap() {
    }

    static boolean plays(int themeId) {
        return themeId == 25 || themeId == 28;
    }

    static long spin(ThemeMath math, PythonDict stats, int[][] grid, long bet, PythonDict reply) {
        int[] bar = math.valueTables.get("MapCoin");
        if (bar != null) {
            stats.put("map_coin", Math.min(bar[0], stats.getInteger("map_coin", 0) + ThemeMath.count(grid, math.scatter)));
            enter(math, stats, reply);
        }
        int[] tiers = math.valueTables.get("Jackpot");
        if (tiers == null) {
            return 0L;
        }
        int symbol = grid[5][1];
        if (symbol < 10 || symbol > 13) {
            return 0L;
        }
        long win = bet * tiers[symbol - 10];
        reply.put("jackpot", win);
        return win;
    }

    static void enter(ThemeMath math, PythonDict stats, PythonDict reply) {
        int[] bar = math.valueTables.get("MapCoin");
        if (bar != null) {
            reply.put("mapcoin", stats.getInteger("map_coin", 0));
            reply.put("mapcoinmax", bar[0]);
        }
    }
}
