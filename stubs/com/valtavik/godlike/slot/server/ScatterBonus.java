// Stand-in for the game's server: a scatter that starts the hold board (LockedRows) in place of free spins.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

/**
 * For a theme whose reel file has a HoldAndPlay set and that has no bonus symbol of its own, a scatter opens the bonus
 * panel, whose outcome the spin already fixes: the hold board's round (scatterType 1, isscatterbonus, bonusfree its
 * spins) in place of the scatter's free spins, or, every other time (the player's second, fourth, ... panel in the
 * theme), the scatter's free spins with a free pattern (freepattern: the scatters less two, 1 to 3). A scatter in the
 * free spins opens the panel too (the client opens it on every scatter) and keeps the spins it added, with a free
 * pattern. The panel's themespecial only confirms it and pays nothing.
 */
class ScatterBonus {
    static boolean plays(ThemeMath math) {
        return LockedRows.plays(math) && math.bonus < 0;
    }

    /**
     * The scatter spin: the free spins it gave are kept with a free pattern, or taken back and the round starts on the
     * spin's window.
     */
    static void start(ThemeMath math, PythonDict stats, int[][] grid, boolean free, PythonDict reply) {
        if (!free) stats.put("panels", stats.getInteger("panels", 0) + 1);
        if (free || stats.getInteger("panels", 0) % 2 == 0) {
            reply.put("scatterType", 1);
            reply.put("freepattern", Math.max(1, Math.min(3, ThemeMath.count(grid, math.scatter) - 2)));
            return;
        }
        stats.put("free_left", 0);
        stats.put("free_all", 0);
        LockedRows.start(math, stats, grid);
        reply.put("scatterType", 1);
        reply.put("isscatterbonus", 1);
        reply.put("bonusfree", LockedRows.SPINS);
    }

    /**
     * A themeenter with a panel left open or a round left unfinished: the client enters on the base game (it reads the
     * panel's scatterType from spin replies only), so a round ends here, its held cells paid as its last spin would pay
     * them, and a free pattern's free spins, none of them played, go.
     */
    static void enter(ThemeMath math, PythonDict stats, PlayerRecord player, PythonArray bets) {
        if (stats.containsKey("rows_left")) {
            long bet = ((Number) bets.get(Math.min(stats.getInteger("betlevel", 0), bets.size - 1))).longValue();
            LockedRows.settle(player, math, stats, stats.getIntArray("rows_held"), stats.getIntArray("rows_lock"), bet, stats.getInteger("free_left", 0) > 0);
        }
        if (stats.getInteger("free_left", 0) == stats.getInteger("free_all", 0)) {
            stats.put("free_left", 0);
            stats.put("free_all", 0);
        }
    }
}
