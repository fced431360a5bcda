// Stand-in for the game's server: the collect bar and jackpot values of a collect theme (58).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * Theme 58 collects its bonus-step symbol (16) into a bar: each one on a spin's board moves the bar, and the reply
 * carries the bar's fill (collectProgress, 0 to 1), the three jackpot values at the bet (jackpot: mini, major,
 * grand), the free-spin buff the turntable awarded last (FreeBuff, 0 for none) and the retriggers counted
 * (retriggercount), kept in the player's record of the theme. A scatter spin names the position the turntable it
 * opens will stop at (pos, a random one of the reel file's WheelArr); the turntable's themespecial answers the buff
 * at that position, which goes with the free spins the scatter awarded. A base scatter spin with the bar full takes
 * the pick instead: its reply carries that buff (FreeBuff) at once, and the bar empties. The step symbol is the theme's
 * bonus symbol (the client flies each one to the bar's ring); it fills the bar and opens no bonus round of its own.
 * Any other spin whose step symbols leave the bar full (the client's flight then shows it full) runs the jackpot spin:
 * the reply names the jackpot it stops on (jackpotChooseArr, its index in jackpot; the reel file weighs none, so each
 * is as likely), that jackpot at the bet is paid, and the bar empties. The client credits it when the spin has shown it.
 */
class CollectBonus {
    private static final int[] THEMES = {58};
    static final int STEP_SYMBOL = 16;
    static final int STEPS_TO_FILL = 20;
    private static final long[] JACKPOT_MULTIPLES = {20L, 100L, 500L};

    /**
     * A themeenter: the bar as kept, the jackpots at the bet level the player left the theme on; with free spins owed,
     * the position their turntable stops at.
     */
    static void enter(PythonDict reply, int themeId, PythonDict stats, PythonArray bets) {
        long bet = ((Number) bets.get(Math.min(stats.getInteger("betlevel", 0), bets.size - 1))).longValue();
        put(reply, themeId, stats, bet, null, null, null);
        if (handles(themeId) && stats.getInteger("free_left", 0) > 0) reply.put("pos", stats.getInteger("wheel_pos", 0));
    }

    /** A spin's board at the bet (null on entry): the collect keys of a collect theme; the jackpot a full bar pays. */
    static long put(PythonDict reply, int themeId, PythonDict stats, long bet, int[][] grid, ThemeMath math, Random random) {
        long jackpotWin = 0L;
        for (int id : THEMES) {
            if (id == themeId) {
                int collected = stats.getInteger("collected", 0) + (grid == null ? 0 : ThemeMath.count(grid, STEP_SYMBOL));
                stats.put("collected", collected);
                PythonArray jackpot = new PythonArray();
                for (long multiple : JACKPOT_MULTIPLES) {
                    jackpot.add(bet * multiple);
                }
                reply.put("jackpot", jackpot);
                if (reply.containsKey("isscatter")) {
                    int pos = random.nextInt(math.valueTables.get("WheelArr").length);
                    stats.put("wheel_pos", pos);
                    stats.put("free_buff", 0);
                    reply.put("pos", pos);
                    // A base scatter: none of its free spins played yet.
                    boolean base = stats.getInteger("free_left", 0) == stats.getInteger("free_all", 0);
                    if (base && collected >= STEPS_TO_FILL) {
                        stats.put("free_buff", math.valueTables.get("WheelArr")[pos]);
                        stats.put("collected", 0);
                    }
                }
                reply.put("collectProgress", Math.min(1.0, stats.getInteger("collected", 0) / (double) STEPS_TO_FILL));
                if (grid != null && ThemeMath.count(grid, STEP_SYMBOL) > 0 && stats.getInteger("collected", 0) >= STEPS_TO_FILL) {
                    int slot = random.nextInt(JACKPOT_MULTIPLES.length);
                    PythonDict choice = new PythonDict();
                    choice.put("index", slot);
                    reply.put("jackpotChooseArr", choice);
                    jackpotWin = bet * JACKPOT_MULTIPLES[slot];
                    stats.put("collected", 0);
                }
                // The buff holds while free spins are owed.
                reply.put("FreeBuff", stats.getInteger("free_left", 0) > 0 ? stats.getInteger("free_buff", 0) : 0);
                reply.put("retriggercount", stats.getInteger("retrigger_count", 0));
            }
        }
        return jackpotWin;
    }

    static boolean handles(int themeId) {
        for (int id : THEMES) {
            if (id == themeId) {
                return true;
            }
        }
        return false;
    }

    /** The turntable's turn: the buff (FreeBuff) at the position the scatter spin named, and the free spins owed. */
    static PythonDict turntable(ThemeMath math, PythonDict stats) {
        int buff = math.valueTables.get("WheelArr")[stats.getInteger("wheel_pos", 0)];
        stats.put("free_buff", buff);
        PythonDict reply = new PythonDict();
        reply.put("FreeBuff", buff);
        reply.put("freecount", stats.getInteger("free_left", 0));
        reply.put("freeall", stats.getInteger("free_all", 0));
        reply.put("retriggercount", stats.getInteger("retrigger_count", 0));
        return reply;
    }
}
