// Stand-in for the game's server: the jackpot of the train themes' sixth reel, paid from the theme's reel file.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * A reel file with the ValueTable "Jackpot" (each tier's pay, in bets) has jackpot symbols 10 to 13 (mini, minor, major,
 * grand); one that stops in the middle row of the sixth reel pays its tier, which the spin sends as jackpot and its win
 * takes in.
 */
final class StationJackpot {
    private StationJackpot() {
    }

    static long spin(ThemeMath math, int[][] grid, long bet, PythonDict reply) {
        int[] tiers = math.valueTables.get("Jackpot");
        if (tiers == null || grid.length != 6 || grid[5].length < 2) {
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
}
