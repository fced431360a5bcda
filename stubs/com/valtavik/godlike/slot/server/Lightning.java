// Stand-in for the game's server: the lightning strike of theme 14 (the Olympus feature).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Symbol 1 on the middle reel strikes two to four other cells of the window (none a scatter or symbol 1), which
 * become the wild (symbol 0): the reply names them in "replacepos" (reel, row pairs) and the symbol in
 * "replacesymbol", the client's reels stop on the window as dealt, and the lines pay on the struck window.
 */
class Lightning {
    static final int TRIGGER = 1;
    static final int REPLACE = 0;

    static boolean plays(ThemeMath math) {
        return math.themeId == 14;
    }

    /**
     * The window the lines pay on: the struck copy when the strike comes, else the window itself.
     */
    static int[][] strike(ThemeMath math, int[][] grid, Random random, PythonDict reply) {
        int middle = grid.length / 2;
        boolean trigger = false;
        for (int symbol : grid[middle]) trigger |= symbol == TRIGGER;
        if (!plays(math) || !trigger) {
            return grid;
        }
        List<int[]> cells = new ArrayList<>();
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                if (grid[c][r] != TRIGGER && grid[c][r] != math.scatter && grid[c][r] != REPLACE) cells.add(new int[]{c, r});
            }
        }
        int[][] struck = new int[grid.length][];
        for (int c = 0; c < grid.length; c++) struck[c] = grid[c].clone();
        PythonArray positions = new PythonArray();
        for (int n = 2 + random.nextInt(3); n > 0 && !cells.isEmpty(); n--) {
            int[] cell = cells.remove(random.nextInt(cells.size()));
            struck[cell[0]][cell[1]] = REPLACE;
            positions.add(cell[0]);
            positions.add(cell[1]);
        }
        reply.put("replacepos", positions);
        reply.put("replacesymbol", REPLACE);
        return struck;
    }
}
