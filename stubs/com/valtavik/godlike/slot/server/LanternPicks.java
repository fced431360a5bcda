// Stand-in for the game's server: the clump cells of the first two reels and the free pick of the themes whose math file has clump tables.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * As the client's ClumpReelLayout fills its reels: a -1 cell of reel 1 (tables BB_*) or reel 2 (tables FF_*) takes
 * the reel's clump symbol when its Do_Clump table draws 1, else a NoClump draw of its own. A scatter hit opens the
 * free pick: as many picks as the theme's scatterCount gives, each either free spins (x 0) or more picks (x 1), y
 * the amount; the free spins of the pick are all the free spins awarded.
 */
class LanternPicks {
    static final String[] TABLES = {"BB", "FF"};

    static boolean plays(ThemeMath math) {
        return math.weightTables != null && math.weightTables.has("BB_Clump");
    }

    /** Replaces the window's -1 cells on the first two reels. */
    static void clump(ThemeMath math, int[][] grid, Random random) {
        if (!plays(math)) {
            return;
        }
        for (int c = 0; c < TABLES.length && c < grid.length; c++) {
            boolean clump = MysteryReels.roll(math.weightTables.get(TABLES[c] + "_Do_Clump"), random) == 1;
            int symbol = MysteryReels.roll(math.weightTables.get(TABLES[c] + "_Clump"), random);
            for (int r = 0; r < grid[c].length; r++) {
                if (grid[c][r] == -1) {
                    grid[c][r] = clump ? symbol : MysteryReels.roll(math.weightTables.get(TABLES[c] + "_NoClump"), random);
                }
            }
        }
    }

    /** Draws the pick round into the reply (picklist, pickfree) and answers the free spins it awards. */
    static int pick(ThemeMath math, int scatters, Random random, PythonDict reply) {
        int picks = math.freeSpinsFor(scatters);
        int free = 0;
        PythonArray list = new PythonArray();
        for (int i = 0; i < picks; i++) {
            PythonDict item = new PythonDict();
            boolean morePicks = picks < 6 && random.nextInt(4) == 0;
            item.put("x", morePicks ? 1 : 0);
            item.put("y", morePicks ? 1 : 2 + random.nextInt(4));
            if (morePicks) {
                picks++;
            } else {
                free += item.getInteger("y");
            }
            list.add(item);
        }
        reply.put("picklist", list);
        reply.put("pickfree", free);
        return free;
    }
}
