// Stand-in for the game's server: the reel extension of theme 61 (its extra rows, rowadd and freerowadd).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * Theme 61's window has the theme's rows (five), of which reels 0 and 1 show the first three; reels 2 to 4 show three
 * too, unless a wild lies in the shown rows of both reels 0 and 1: then they show 3 + rowadd rows, one more for each
 * wild there beyond the first two's pair (two wilds one row, three or more two), within the theme's rows (the client's
 * ReelLayout.applyWilds hides the rest). Scatters count in the shown rows. A base spin whose scatters start free spins
 * keeps its rows for the free game (freerowadd, the client's free rows follow the trigger's); a themeenter owed free
 * spins hands back the rows of the table it restores (rowadd) and of the free game (freerowadd).
 */
class ExtendReels {
    static final int SHOWN_ROWS = 3;

    static boolean plays(int themeId) {
        return themeId == 61;
    }

    /** The cells the client shows of a spin's window (the others -1); the spin's rowadd is sent and kept. */
    static int[][] shown(ThemeMath math, int[][] grid, PythonDict stats, boolean free, PythonDict reply) {
        int wilds0 = 0, wilds1 = 0;
        for (int r = 0; r < SHOWN_ROWS; r++) {
            if (grid[0][r] == math.wild) wilds0++;
            if (grid[1][r] == math.wild) wilds1++;
        }
        int rowadd = wilds0 > 0 && wilds1 > 0 ? Math.min(math.row - SHOWN_ROWS, wilds0 + wilds1 - 1) : 0;
        int[][] shown = new int[grid.length][];
        for (int c = 0; c < grid.length; c++) {
            shown[c] = grid[c].clone();
            for (int r = c < 2 ? SHOWN_ROWS : SHOWN_ROWS + rowadd; r < shown[c].length; r++) {
                shown[c][r] = -1;
            }
        }
        stats.put("row_add", rowadd);
        if (!free && ThemeMath.count(shown, math.scatter) >= math.triggerScatterCount) stats.put("free_row_add", rowadd);
        reply.put("rowadd", rowadd);
        return shown;
    }

    static void enter(PythonDict stats, PythonDict reply) {
        if (stats.getInteger("free_left", 0) > 0) {
            reply.put("rowadd", stats.getInteger("row_add", 0));
            reply.put("freerowadd", stats.getInteger("free_row_add", 0));
        }
    }
}
