// Stand-in for the game's server: the locked reveal cells of theme 38's free spins.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

/**
 * Theme 38 locks its reveal cells (symbol 10, the bonus coin's reveal twin) through a free game: each free spin's
 * reply carries the lock table (lock, [column][row], 10 on each cell a reveal symbol has shown since the free game
 * began, 0 elsewhere), kept in the player's record of the theme; a base spin forgets it.
 */
class RevealLocks {
    static final int REVEAL = 10;

    static boolean plays(int themeId) {
        return themeId == 38;
    }

    static void spin(PythonDict stats, PythonDict reply, int[][] grid, boolean free) {
        if (!free) {
            stats.removeKey("lock");
            return;
        }
        int[][] lock = stats.containsKey("lock") ? PythonArray.arrayToTable2D(stats.geta("lock")) : new int[grid.length][grid[0].length];
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                if (grid[c][r] == REVEAL) {
                    lock[c][r] = REVEAL;
                }
            }
        }
        stats.put("lock", ThemeMath.table(lock));
        reply.put("lock", ThemeMath.table(lock));
    }
}
