// Stand-in for the game's server: the bell respins of theme 67's penguin round, paid from the theme's reel file.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * A base spin showing bells (reel cells of 2000 and up) in the trigger count of cells starts the round on one table,
 * the spin's window with its bells held: the reply sends the table (stoptablelist), its unlock (tableunLock) and the
 * round's respins (bonusfree). Each bonus spin stops every free cell on its column's strip, holding the bells that
 * land; a spin that holds a new bell gives the round three respins again, any other uses one, a full table ends it.
 * At the round's end the table's bells are counted and paid by the reel file's steps (StarBells).
 */
final class BellRespins {
    static final int SPINS = 3;

    private BellRespins() {
    }

    static boolean plays(ThemeMath math) {
        return math != null && math.valueTables.containsKey("StarCount");
    }

    /**
     * A base spin: true (and the round started) when its window shows bells in the trigger count of cells.
     */
    static boolean start(ThemeMath math, PythonDict stats, int[][] grid, PythonDict reply) {
        int cells = 0;
        int[][] table = new int[grid.length][];
        for (int c = 0; c < grid.length; c++) {
            table[c] = new int[grid[c].length];
            for (int r = 0; r < grid[c].length; r++) {
                if (grid[c][r] >= 2000) {
                    table[c][r] = grid[c][r];
                    cells++;
                }
            }
        }
        if (cells < math.triggerBonusCount) {
            return false;
        }
        stats.put("bell_table", ThemeMath.table(table));
        stats.put("bell_left", SPINS);
        put(reply, table, SPINS);
        return true;
    }

    /**
     * A bonus spin of the round (stop, stoptable, stoptablelist, tableunLock, bonusfree); the last one pays the round.
     */
    static PythonDict spin(PlayerRecord player, ThemeMath math, PythonDict stats, long bet, Random random, PythonDict reply) {
        int[][] table = PythonArray.arrayToTable2D(stats.geta("bell_table"));
        int[][] strips = math.reelSet(false, true);
        int[] stops = new int[table.length * math.row];
        int[] symbols = new int[stops.length];
        int landed = 0;
        int held = 0;
        for (int c = 0; c < table.length; c++) {
            int[] strip = strips[c % strips.length];
            for (int r = 0; r < table[c].length; r++) {
                int k = c * math.row + r;
                stops[k] = random.nextInt(strip.length);
                if (table[c][r] < 2000 && strip[stops[k]] >= 2000) {
                    table[c][r] = strip[stops[k]];
                    landed++;
                }
                held += table[c][r] >= 2000 ? 1 : 0;
                symbols[k] = table[c][r];
            }
        }
        int left = landed > 0 ? SPINS : stats.getInteger("bell_left", 0) - 1;
        if (held == symbols.length) {
            left = 0;
        }
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(symbols));
        put(reply, table, left);
        long win = 0;
        if (left <= 0) {
            win = StarBells.spin(math, table, bet, reply);
            stats.removeKey("bell_table");
            stats.removeKey("bell_left");
            player.addCoins(win);
            player.add("total_win", win);
        } else {
            stats.put("bell_table", ThemeMath.table(table));
            stats.put("bell_left", left);
        }
        reply.put("spintotalwin", win);
        reply.put("character", player.characterBefore(win));
        return reply;
    }

    private static void put(PythonDict reply, int[][] table, int left) {
        PythonArray tables = new PythonArray();
        tables.add(ThemeMath.table(table));
        reply.put("stoptablelist", tables);
        reply.put("tableunLock", ThemeMath.array(new int[]{1}));
        reply.put("bonusfree", left);
    }
}
