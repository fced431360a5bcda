// Stand-in for the game's server: the rapid jackpot of theme 43 (clover), paid from the theme's reel file, and the rapid win of theme 18 (evil), paid by its bet ladder, with its super free game.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * The reel file's ValueTables "Rapid" holds the rapid jackpot's pay, in bets, for five to nine bonus symbols. The reels
 * show the rows of each column up to its valid row count (rowvalid; three unless the theme's curtain opens more), and
 * a spin that shows five or more bonus symbols there sends their count (rapidcount, at most nine as the jackpot view
 * has five tiers) and its win (rapidwin), which the spin's win takes in. A spin whose scatters start the free spins deals
 * the clover pick that opens them: thirty picks of symbols 1-6 and the clover 7, which counts for every symbol (picklist),
 * and the symbol that first reaches three picks (pickid). Each such start adds a coin to the player's super bonus count
 * (superbonuscount, sent with every spin): the free game that brings it to ten is the super one, and the first base
 * spin after it sets the count back to none.
 * <p>
 * A theme whose reel file's ValueTables "RapidSymbols" names its rapid symbols (18) counts them in the whole window: five
 * or more send their count and win the same way, the win being the ladder's step for that count, five first, as the spin
 * request sends the ladder's count-up values (jackpot).
 * <p>
 * Such a theme collects its super bonus count the same way, from base spins whose scatters start a free game (the
 * client's SuperBonusCounter raises it on those spins only), sent as superbonuscount at the theme's entry and with
 * every spin; the free game that brings it to ten is the super one and its last spin sets the count back to none. The
 * bets of the collecting spins add up: a scatter spin and the free spins send the free game's bet total (freebettotal),
 * its bet for a free game and the ten bets for the super one, whose free spins stop on the reel file's Free2 set and
 * pay at the tenth of that total (the average bet the client's ladder shows).
 */
final class RapidClover {
    static final int ROWS = 3;
    static final int PICKS = 30;
    static final int SUPER = 10;

    private RapidClover() {
    }

    static boolean plays(ThemeMath math) {
        return math.valueTables.containsKey("Rapid");
    }

    /**
     * The rapid win of the shown grid (0 for none), put in the reply with the valid rows.
     */
    static long spin(ThemeMath math, int[][] grid, long bet, Random random, PythonDict reply, PythonDict stats, boolean free) {
        if (!plays(math)) {
            return 0L;
        }
        int coins = stats.getInteger("super_count", 0);
        if (!free && coins == SUPER) {
            coins = 0;
        }
        if (ThemeMath.count(grid, math.scatter) >= math.triggerScatterCount) {
            pick(random, reply, stats);
            coins = Math.min(coins + 1, SUPER);
        }
        stats.put("super_count", coins);
        reply.put("superbonuscount", coins);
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
        long[] steps = new long[pays.length];
        for (int i = 0; i < pays.length; i++) {
            steps[i] = pays[i] * bet;
        }
        return pay(count, steps, reply);
    }

    static boolean ladders(ThemeMath math) {
        return math.valueTables.containsKey("RapidSymbols");
    }

    /**
     * The rapid win of the shown grid, paid by the ladder the spin request sends (0 for none).
     */
    static long ladder(ThemeMath math, int[][] grid, PythonDict request, PythonDict reply) {
        int count = 0;
        for (int symbol : math.valueTables.get("RapidSymbols")) {
            count += ThemeMath.count(grid, symbol);
        }
        return pay(count, request.getLongArray("jackpot"), reply);
    }

    private static long pay(int count, long[] steps, PythonDict reply) {
        if (count < 5) {
            return 0L;
        }
        count = Math.min(count, 4 + steps.length);
        long win = steps[count - 5];
        reply.put("rapidcount", count);
        reply.put("rapidwin", win);
        return win;
    }

    private static void pick(Random random, PythonDict reply, PythonDict stats) {
        int[] picks = new int[PICKS];
        int[] counts = new int[6];
        int pickId = 0;
        for (int i = 0; i < PICKS; i++) {
            picks[i] = random.nextInt(7) + 1;
            for (int symbol = 1; symbol <= counts.length; symbol++) {
                if (picks[i] == 7 || picks[i] == symbol) {
                    counts[symbol - 1]++;
                    if (pickId == 0 && counts[symbol - 1] == 3) {
                        pickId = symbol;
                    }
                }
            }
        }
        reply.put("picklist", ThemeMath.array(picks));
        reply.put("pickid", pickId);
        stats.put("picklist", reply.geta("picklist"));
        stats.put("pickid", pickId);
    }

    /**
     * The super free game's strips (Free2) for a free spin of it, else the given ones.
     */
    static int[][] strips(ThemeMath math, PythonDict stats, boolean free, int[][] strips) {
        return free && ladders(math) && stats.getInteger("super_count", 0) == SUPER ? math.reelSets.get("Free2") : strips;
    }

    /**
     * The line bet of a free spin of the super free game (the tenth of the ten bets, on the theme's lines), else the
     * given one.
     */
    static long lineBet(ThemeMath math, PythonDict stats, boolean free, long lineBet) {
        return free && ladders(math) && stats.getInteger("super_count", 0) == SUPER ? Math.max(1L, stats.getLong("super_bets", 0L) / SUPER / math.lines) : lineBet;
    }

    /**
     * The count at the theme's entry, and the clover pick dealt by the scatter spin whose free spins wait unplayed.
     */
    static void enter(ThemeMath math, PythonDict stats, PythonDict reply) {
        if (math != null && ladders(math)) {
            reply.put("superbonuscount", stats.getInteger("super_count", 0));
            if (stats.getInteger("super_count", 0) == SUPER) reply.put("freebettotal", stats.getLong("super_bets", 0L));
        }
        if (math != null && plays(math) && reply.containsKey("isscatter") && stats.containsKey("picklist")) {
            reply.put("picklist", stats.geta("picklist"));
            reply.put("pickid", stats.getInteger("pickid", 0));
        }
    }

    /**
     * A spin's count and, for a scatter spin or a free spin, its free game's bet total; a free game's start collects
     * its bet, the super game's last spin (none left) sets the count back.
     */
    static void collect(PythonDict stats, long bet, boolean free, boolean scatterHit, PythonDict reply) {
        int coins = stats.getInteger("super_count", 0);
        if (!free && scatterHit && coins < SUPER) {
            coins++;
            stats.put("super_count", coins);
            stats.put("super_bets", stats.getLong("super_bets", 0L) + bet);
        }
        reply.put("superbonuscount", coins);
        if (free || scatterHit) {
            reply.put("freebettotal", coins == SUPER ? stats.getLong("super_bets", 0L) : bet);
        }
        if (free && coins == SUPER && stats.getInteger("free_left", 0) == 0) {
            stats.put("super_count", 0);
            stats.put("super_bets", 0L);
        }
    }
}
