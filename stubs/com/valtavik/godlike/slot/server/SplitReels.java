// Stand-in for the game's server: the wheel and the split free reels of theme 57's scatter.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Arrays;
import java.util.Random;

/**
 * Theme 57's scatter spin turns its wheel: the number of reel tables the free spins play at once (tablecount, 2 to 4;
 * four stop the small wheel first on slot 7, freepos, then on freepos2, else freepos alone names its stop) and the
 * columns that stand wild in every table (wildpos, 0 to 7), kept in the player's record of the theme. Each free spin
 * then stops tablecount tables of the theme's free strips, the wildpos columns all symbol 1, sent as tablecount x col
 * columns; each table pays its lines, their keys offset by the table times the number of lines. Scatters on one table
 * in the free spins turn the wheel again, its draw taking the spins that follow, with no fewer tables than before (the
 * client lays out the tables the count names and hides none until the free game ends); a themeenter owed free spins
 * hands back tablecount and wildpos with the table they stopped on.
 */
class SplitReels {
    static final int[][] WILD_COLUMNS = {{3, 4}, {0, 2}, {2, 3, 4}, {0}, {2, 3}, {0, 2, 4}, {2, 4}, {0, 1, 3, 4}};

    static boolean plays(int themeId) {
        return themeId == 57;
    }

    static void start(PythonDict stats, Random random, PythonDict reply, boolean free) {
        int least = free ? stats.getInteger("tablecount", 2) : 2;
        int tables = least + random.nextInt(5 - least);
        stats.put("tablecount", tables);
        stats.put("wildpos", random.nextInt(WILD_COLUMNS.length));
        reply.put("tablecount", tables);
        reply.put("wildpos", stats.getInteger("wildpos", 0));
        if (tables == 4) {
            reply.put("freepos", 7);
            reply.put("freepos2", random.nextInt(7));
        } else {
            reply.put("freepos", random.nextInt(7));
        }
    }

    /** A themeenter owed split free spins: the tables and the wild columns they play on. */
    static void enter(PythonDict stats, PythonDict reply) {
        if (reply.getInteger("restore", 0) == 2) {
            reply.put("tablecount", stats.getInteger("tablecount", 2));
            reply.put("wildpos", stats.getInteger("wildpos", 0));
        }
    }

    static int[][] tables(ThemeMath math, PythonDict stats, int[][] strips, int[] stops, Random random) {
        int tables = stats.getInteger("tablecount", 2);
        int[][] columns = new int[tables * math.col][];
        for (int t = 0; t < tables; t++) {
            int[][] grid = math.window(strips, t == 0 ? stops : math.stops(strips, random, -1, 0));
            for (int c : WILD_COLUMNS[stats.getInteger("wildpos", 0)]) {
                Arrays.fill(grid[c], 1);
            }
            System.arraycopy(grid, 0, columns, t * math.col, math.col);
        }
        return columns;
    }

    /** The most scatters on one table: each table is a board of its own, as its lines pay. */
    static int scatters(ThemeMath math, int[][] columns) {
        int most = 0;
        for (int t = 0; t * math.col < columns.length; t++) {
            int[][] grid = new int[math.col][];
            System.arraycopy(columns, t * math.col, grid, 0, math.col);
            most = Math.max(most, ThemeMath.count(grid, math.scatter));
        }
        return most;
    }

    static PythonDict paylines(ThemeMath math, int[][] columns, long lineBet, int multiplier) {
        PythonDict result = new PythonDict();
        long total = 0;
        for (int t = 0; t * math.col < columns.length; t++) {
            int[][] grid = new int[math.col][];
            System.arraycopy(columns, t * math.col, grid, 0, math.col);
            PythonDict lines = math.paylines(grid, lineBet, multiplier);
            for (String key : lines.keys()) {
                if (!key.equals("win")) result.put(String.valueOf(Integer.parseInt(key) + t * math.payLines.length), lines.getd(key));
            }
            total += lines.getLong("win");
        }
        result.put("win", total);
        return result;
    }
}
