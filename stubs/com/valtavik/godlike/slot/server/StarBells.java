// Stand-in for the game's server: the bells of theme 67's base spins, paid from the theme's reel file.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * Reel cells of 2000 and up are bells, their hundreds digit the number of bells the cell holds. A base spin of a reel
 * file with the ValueTables "StarCount" (the bell counts that open each pay step) and "StarPay" (each step's pay, in
 * bets) sends the bells it shows (starCount) and their pay (starWin, 0 below the first step), which the spin's win
 * takes in.
 */
final class StarBells {
    private StarBells() {
    }

    static long spin(ThemeMath math, int[][] grid, long bet, PythonDict reply) {
        int[] steps = math.valueTables.get("StarCount");
        if (steps == null) {
            return 0L;
        }
        int count = 0;
        for (int[] column : grid) {
            for (int cell : column) {
                if (cell >= 2000) {
                    count += cell / 100 % 10;
                }
            }
        }
        int step = 0;
        while (step < steps.length && count >= steps[step]) {
            step++;
        }
        long win = step == 0 ? 0L : bet * math.valueTables.get("StarPay")[step - 1];
        reply.put("starCount", count);
        reply.put("starWin", win);
        return win;
    }
}
