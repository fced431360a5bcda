// Stand-in for the game's server: the hold board with locked rows of the themes whose reel file has a "HoldAndPlay" set.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * Bonus symbols showing the trigger count on a spin start a round on the bonus board (rowBonus x colBonus cells, row
 * by row, the spin's window in its first rows): their cells are held, the first four rows are open and each later row
 * is locked until (row - 3) * 4 bonus symbols have landed, counting those beyond the first four (as the client's
 * LockedRowsBonus lays it out). Each bonus spin fills the open rows' free cells from the HoldAndPlay strips (the cell's
 * column), holding the bonus symbols that land (those the theme's bonusMulti pays, its jackpot symbols among them);
 * each one lowers every lock by one, and a row opened this way lowers them again by its held cells. A spin that holds
 * a new symbol gives the round three spins again, any other uses one. At the round's end each held cell of an open row
 * pays its symbol's bonusMulti in total bets; a round inside a free game (the request's free, while the scatter's free
 * spins stand) adds its pay to the free game's win, which its replies give as their total.
 */
class LockedRows {
    static final int SPINS = 3;

    static boolean plays(ThemeMath math) {
        return math != null && math.reelSets.containsKey("HoldAndPlay");
    }

    /**
     * A triggering spin: its window's bonus cells are held and the rows locked.
     */
    static void start(ThemeMath math, PythonDict stats, int[][] grid) {
        int[] held = new int[math.rowBonus * math.colBonus];
        int count = 0;
        for (int r = 0; r < math.row; r++) {
            for (int c = 0; c < math.col; c++) {
                if (grid[c][r] == math.bonus) {
                    held[r * math.colBonus + c] = math.bonus;
                    count++;
                }
            }
        }
        int[] locks = new int[math.rowBonus];
        for (int i = 4; i < locks.length; i++) {
            locks[i] = (i - 3) * 4 - (count - 4);
        }
        stats.put("rows_held", ThemeMath.array(held));
        stats.put("rows_lock", ThemeMath.array(locks));
        stats.put("rows_left", SPINS);
    }

    /**
     * A bonus spin of the round (stop, stoptable, bonusfree, lockrow); the last one pays the round.
     */
    static PythonDict spin(PlayerRecord player, ThemeMath math, PythonDict stats, long bet, boolean free, Random random, PythonDict reply) {
        int[] held = stats.getIntArray("rows_held");
        int[] locks = stats.getIntArray("rows_lock");
        int[][] strips = math.reelSets.get("HoldAndPlay");
        int[] stops = new int[held.length];
        int[] symbols = new int[held.length];
        int landed = 0;
        for (int k = 0; k < held.length; k++) {
            int[] strip = strips[(k % math.colBonus) % strips.length];
            stops[k] = random.nextInt(strip.length);
            int symbol = strip[(stops[k] + 1) % strip.length];
            if (held[k] > 0) {
                symbol = held[k];
            } else if (locks[k / math.colBonus] > 0) {
                symbol = pays(math, symbol) ? 0 : symbol;
            } else if (pays(math, symbol)) {
                held[k] = symbol;
                landed++;
            }
            symbols[k] = symbol;
        }
        for (int lower = landed; lower > 0; ) {
            int opened = 0;
            for (int i = 0; i < locks.length; i++) {
                int value = Math.max(0, locks[i] - lower);
                if (value <= 0 && locks[i] > 0) {
                    for (int c = 0; c < math.colBonus; c++) {
                        opened += held[i * math.colBonus + c] > 0 ? 1 : 0;
                    }
                }
                locks[i] = value;
            }
            lower = opened;
        }
        int count = 0;
        for (int h : held) count += h > 0 ? 1 : 0;
        int left = landed > 0 ? SPINS : stats.getInteger("rows_left", 0) - 1;
        if (count == held.length) {
            left = 0;
        }
        PythonDict lockrow = new PythonDict();
        for (int i = 0; i < locks.length; i++) {
            lockrow.put(String.valueOf(i + 1), locks[i]);
        }
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(symbols));
        reply.put("bonusfree", left);
        reply.put("lockrow", lockrow);
        long win = 0;
        if (left <= 0) {
            win = settle(player, math, stats, held, locks, bet, free);
        } else {
            stats.put("rows_held", ThemeMath.array(held));
            stats.put("rows_lock", ThemeMath.array(locks));
            stats.put("rows_left", left);
        }
        reply.put("spintotalwin", free ? stats.getLong("free_win", 0L) : win);
        reply.put("character", player.characterBefore(reply.getLong("spintotalwin")));
        return reply;
    }

    /** The round's end: each held cell of an open row pays its symbol's bonusMulti in total bets, credited. */
    static long settle(PlayerRecord player, ThemeMath math, PythonDict stats, int[] held, int[] locks, long bet, boolean free) {
        long win = 0;
        for (int k = 0; k < held.length; k++) {
            if (held[k] > 0 && locks[k / math.colBonus] <= 0) {
                win += bet * math.bonusMulti[held[k]];
            }
        }
        stats.removeKey("rows_held");
        stats.removeKey("rows_lock");
        stats.removeKey("rows_left");
        player.addCoins(win);
        player.add("total_win", win);
        stats.put("rows_win", win);
        if (free) stats.put("free_win", stats.getLong("free_win", 0L) + win);
        return win;
    }

    /** A symbol the bonus board holds: one the theme's bonusMulti pays. */
    static boolean pays(ThemeMath math, int symbol) {
        return symbol < math.bonusMulti.length && math.bonusMulti[symbol] > 0;
    }
}
