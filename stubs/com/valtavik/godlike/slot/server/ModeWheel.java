// Stand-in for the game's server: the prize wheel that theme 35's scatter opens.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * Theme 35's wheel opens on a scatter spin: the spin names the position it will stop at (wheelpos, a random one of the
 * reel file's "wheel" strip, kept in the player's record of the theme). Its themespecial pays that position: a strip
 * symbol 14..17 (stops 0..3: grand, major, minor and the plain coin segment) pays the total bet times the reel file's
 * WheelPrize entry for the stop, credited, and the base game's scatter spin gives no free spins (freecount 0); 18
 * and 19 (free game, bonus game) pay no coins here: the free spins the scatter gave run on the free or the bonus
 * mode's reels, the bonus mode's collecting the bonus symbols they show.
 */
class ModeWheel {
    static boolean plays(int themeId) {
        return themeId == 35;
    }

    static void spin(ThemeMath math, PythonDict stats, PythonDict reply, Random random, boolean scatterHit, boolean free) {
        if (scatterHit) {
            BigWinWheel.draw(stats, reply, random, math.reelSets.get("wheel")[0].length);
            if (!free && math.reelSets.get("wheel")[0][stats.getInteger("wheel_pos", 0)] < 18) {
                stats.put("free_left", 0);
                stats.put("free_all", 0);
                reply.put("freecount", 0);
                reply.put("freeall", 0);
            }
        }
    }

    /**
     * A wheel left open (drawn, not yet turned) is handed back at themeenter as restore 3 with the scatter spin's table
     * and the drawn stop (wheelpos), from which the client's screen goes into the wheel mode again.
     */
    static void enter(PythonDict stats, PythonDict reply) {
        if (stats.getBoolean("wheel_open", false) && stats.containsKey("table")) {
            reply.put("restore", 3);
            reply.put("stoptable", stats.geta("table"));
            reply.put("wheelpos", stats.getInteger("wheel_pos", 0));
        }
    }

    /**
     * The spins after a stop on the free game (18) run on the free mode's reels: five rows of the reel file's "Free"
     * strips at the spin's stops; after a stop on the bonus game (19) on the bonus mode's: six rows of its "bonus" strips.
     */
    static int[][] window(ThemeMath math, PythonDict stats, int[] stops, int[][] grid) {
        int symbol = math.reelSets.get("wheel")[0][stats.getInteger("wheel_pos", 0)];
        if (!stats.containsKey("wheel_pos") || symbol < 18) {
            return grid;
        }
        int rows = symbol == 19 ? 6 : 5;
        int[][] strips = math.reelSets.get(symbol == 19 ? "bonus" : "Free");
        int[][] window = new int[stops.length][rows];
        for (int c = 0; c < stops.length; c++) {
            int[] strip = strips[c % strips.length];
            for (int r = 0; r < rows; r++) {
                window[c][r] = strip[(stops[c] + rows - r) % strip.length];
            }
        }
        return window;
    }

    /**
     * The free mode's five rows pay on the reel file's FreeLines, the 50 lines of the client's free mode (digit d of a
     * line is row 5 - d), keyed 1..50 as the client's lines run.
     */
    static PythonDict paylines(ThemeMath math, int[][] grid, long lineBet, int multiplier, PythonDict paylines) {
        int[] lines = math.valueTables.get("FreeLines");
        if (lines == null || grid[0].length != 5) {
            return paylines;
        }
        return math.onLines(5, lines).paylines(grid, lineBet, multiplier);
    }

    /**
     * A spin on the bonus mode's reels that shows bonus symbols (20..38, the ones the theme's bonusMulti pays) has them
     * collected: the reply says so (hasfeature) and each pays its bonusMulti times the total bet.
     */
    static long collect(ThemeMath math, PythonDict stats, int[][] grid, long bet, PythonDict reply) {
        if (!stats.containsKey("wheel_pos") || math.reelSets.get("wheel")[0][stats.getInteger("wheel_pos", 0)] != 19) {
            return 0L;
        }
        long win = 0L;
        for (int[] column : grid) {
            for (int symbol : column) {
                win += symbol >= 20 && symbol < math.bonusMulti.length ? math.bonusMulti[symbol] * bet : 0L;
            }
        }
        if (win > 0) {
            reply.put("hasfeature", 1);
        }
        return win;
    }

    static PythonDict special(PlayerRecord player, ThemeMath math, PythonDict stats, long bet) throws GameServerStub.Refusal {
        int stop = math.reelSets.get("wheel")[0][BigWinWheel.take(stats)] - 14;
        int[] prizes = math.valueTables.get("WheelPrize");
        long win = stop < prizes.length ? bet * prizes[stop] : 0L;
        player.addCoins(win);
        player.add("total_win", win);
        PythonDict reply = new PythonDict();
        reply.put("win", win);
        return reply;
    }
}
