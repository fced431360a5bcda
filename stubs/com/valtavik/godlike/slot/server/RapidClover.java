// Stand-in for the game's server: the rapid jackpot of theme 43 (clover), paid from the theme's reel file.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * The reel file's ValueTables "Rapid" holds the rapid jackpot's pay, in bets, for five to nine bonus symbols. The reels
 * show the rows of each column up to its valid row count (rowvalid; three unless the theme's curtain opens more), and
 * a spin that shows five or more bonus symbols there sends their count (rapidcount, at most nine as the jackpot view
 * has five tiers) and its win (rapidwin), which the spin's win takes in.
 */
final class RapidClover {
    static final int ROWS = 3;

    private RapidClover() {
    }

    static boolean plays(ThemeMath math) {
        return math.valueTables.containsKey("Rapid");
    }

    /**
     * The rapid win of the shown grid (0 for none), put in the reply with the valid rows.
     */
    static long spin(ThemeMath math, int[][] grid, long bet, PythonDict reply) {
        if (!plays(math)) {
            return 0L;
        }
        int[] rowValid = new int[grid.length];
        int count = 0;
        for (int c = 0; c < grid.length; c++) {
            rowValid[c] = Math.min(ROWS, grid[c].length);
            for (int r = 0; r < rowValid[c]; r++) {
                if (grid[c][r] == math.bonus) {
                    count++;
                }
            }
        }
        reply.put("rowvalid", ThemeMath.array(rowValid));
        int[] pays = math.valueTables.get("Rapid");
        if (count < 5) {
            return 0L;
        }
        count = Math.min(count, 4 + pays.length);
        long win = pays[count - 5] * bet;
        reply.put("rapidcount", count);
        reply.put("rapidwin", win);
        return win;
    }
}
