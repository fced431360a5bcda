// Stand-in for the game's server: the bell respins of theme 67's penguin round, paid from the theme's reel file.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A base spin showing bells (reel cells of 2000 and up) in the trigger count of cells starts the round on one table,
 * the spin's window with its bells held: the reply sends the table (stoptablelist), its unlock (tableunLock) and the
 * round's respins (bonusfree). Each bonus spin stops every free cell on its column's strip, holding the bells that
 * land; a spin that holds a new bell gives the round three respins again, any other uses one, a full table ends it.
 * At the round's end the table's bells are counted and paid by the reel file's steps (StarBells).
 * A base spin showing the scatter in the trigger count starts the round on four tables instead (isscatter), the first
 * unlocked and holding the window's bells, with the spins the theme's scatterCount gives for the scatters (freeall, as
 * its begin dialog shows them) that count down; the tables' free cells stop on the reel file's Free set, where the
 * special symbol, landing on the last unlocked table, unlocks the next one. Only unlocked tables' bells are paid.
 * The bonus symbol, landing on a free cell, gives each bell around it one bell more (up to three a cell).
 * A spin of the one-table round showing the scatter on free cells in the trigger count (forced by the request's
 * forcescatter) moves the round onto four tables (isscatter): the table with its bells held becomes the first, unlocked,
 * and the four tables' spins follow (freeall, as for the base spin's scatters).
 */
final class BellRespins {
    static final int SPINS = 3;
    static final int TABLES = 4;
    static final int SPECIAL = 300;
    static final int BONUS = 200;

    private BellRespins() {
    }

    static boolean plays(ThemeMath math) {
        return math != null && math.valueTables.containsKey("StarCount");
    }

    /**
     * A base spin: true (and the round started) when its window shows bells in the trigger count of cells.
     */
    static boolean start(ThemeMath math, PythonDict stats, int[][] grid, PythonDict reply) {
        int[][] table = bells(grid);
        int cells = 0;
        for (int[] column : table) {
            for (int cell : column) {
                cells += cell >= 2000 ? 1 : 0;
            }
        }
        if (cells < math.triggerBonusCount || stats.containsKey("bell_tables")) {
            return false;
        }
        begin(stats, reply, new int[][][]{table}, new int[]{1}, SPINS);
        return true;
    }

    /**
     * A base spin's scatters: in the trigger count they start the round on four tables (and count for no free spins).
     */
    static int scatters(ThemeMath math, PythonDict stats, int[][] grid, int scatters, PythonDict reply) {
        if (scatters < math.triggerScatterCount) {
            return scatters;
        }
        int[][][] tables = new int[TABLES][grid.length][math.row];
        tables[0] = bells(grid);
        int[] unlock = new int[TABLES];
        unlock[0] = 1;
        begin(stats, reply, tables, unlock, math.freeSpinsFor(scatters));
        reply.put("isscatter", 1);
        reply.put("freeall", math.freeSpinsFor(scatters));
        return 0;
    }

    private static int[][] bells(int[][] grid) {
        int[][] table = new int[grid.length][];
        for (int c = 0; c < grid.length; c++) {
            table[c] = new int[grid[c].length];
            for (int r = 0; r < grid[c].length; r++) {
                if (grid[c][r] >= 2000) {
                    table[c][r] = grid[c][r];
                }
            }
        }
        return table;
    }

    private static void begin(PythonDict stats, PythonDict reply, int[][][] tables, int[] unlock, int left) {
        stats.put("bell_tables", tables(tables));
        stats.put("bell_unlock", ThemeMath.array(unlock));
        stats.put("bell_left", left);
        put(reply, tables, unlock, left);
    }

    /**
     * A round left open is handed back at themeenter as restore 2, as the client's restore reads it: the trigger spin's
     * table and bet level play its trigger again (isbonus, or isscatter for four tables with freeall, the spins left, that
     * their begin dialog shows), and FreeSpinThemeHandler.finishSpin takes the round's tables, their unlock and its spins
     * left from the reply.
     */
    static void enter(PythonDict stats, PythonDict reply) {
        if (!stats.containsKey("bell_tables") || !stats.containsKey("table")) {
            return;
        }
        int[][][] tables = PythonArray.arrayToTable3D(stats.geta("bell_tables"));
        reply.put("restore", 2);
        reply.put("mode", "Normal");
        reply.put("stoptable", stats.geta("table"));
        reply.put("betlevel", stats.getInteger("betlevel", 0));
        reply.put(tables.length > 1 ? "isscatter" : "isbonus", 1);
        if (tables.length > 1) reply.put("freeall", stats.getInteger("bell_left", 0));
        put(reply, tables, stats.getIntArray("bell_unlock"), stats.getInteger("bell_left", 0));
    }

    /**
     * A bonus spin of the round (stop, stoptable, stoptablelist, tableunLock, bonusfree); the last one pays the round.
     */
    static PythonDict spin(PlayerRecord player, ThemeMath math, PythonDict stats, long bet, boolean force, Random random, PythonDict reply) {
        int[][][] tables = PythonArray.arrayToTable3D(stats.geta("bell_tables"));
        int[] unlock = stats.getIntArray("bell_unlock");
        int last = 0;
        while (last + 1 < unlock.length && unlock[last + 1] > 0) {
            last++;
        }
        int[][] strips = math.reelSet(tables.length > 1, tables.length == 1);
        int[] stops = new int[tables[0].length * math.row];
        int[] symbols = new int[stops.length];
        int[][][] shown = new int[tables.length][][];
        int landed = 0;
        int held = 0;
        int cells = 0;
        int scatters = 0;
        int forced = force && tables.length == 1 ? math.triggerScatterCount : 0;
        for (int t = 0; t < tables.length; t++) {
            int[][] table = tables[t];
            shown[t] = new int[table.length][];
            for (int c = 0; c < table.length; c++) {
                int[] strip = strips[c % strips.length];
                shown[t][c] = table[c].clone();
                for (int r = 0; r < table[c].length; r++) {
                    int stop = random.nextInt(strip.length);
                    if (forced > 0 && table[c][r] < 2000) {
                        List<Integer> showing = new ArrayList<>();
                        for (int p = 0; p < strip.length; p++) {
                            if (strip[p] == math.scatter) showing.add(p);
                        }
                        if (!showing.isEmpty()) {
                            stop = showing.get(random.nextInt(showing.size()));
                            forced--;
                        }
                    }
                    if (table[c][r] < 2000 && strip[stop] >= 2000) {
                        table[c][r] = strip[stop];
                        shown[t][c][r] = strip[stop];
                        landed++;
                    } else if (table[c][r] < 2000 && strip[stop] == SPECIAL && t == last && last + 1 < unlock.length) {
                        shown[t][c][r] = SPECIAL;
                        unlock[last + 1] = 1;
                    } else if (table[c][r] < 2000 && strip[stop] == BONUS) {
                        shown[t][c][r] = BONUS;
                    } else if (table[c][r] < 2000 && strip[stop] == math.scatter) {
                        shown[t][c][r] = math.scatter;
                        scatters++;
                    }
                    held += table[c][r] >= 2000 ? 1 : 0;
                    cells++;
                    if (t == 0) {
                        stops[c * math.row + r] = stop;
                    }
                }
            }
            boost(table, shown[t]);
        }
        for (int c = 0; c < shown[0].length; c++) {
            for (int r = 0; r < shown[0][c].length; r++) {
                symbols[c * math.row + r] = shown[0][c][r];
            }
        }
        int left = landed > 0 && tables.length == 1 ? SPINS : stats.getInteger("bell_left", 0) - 1;
        if (held == cells) {
            left = 0;
        }
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(symbols));
        if (tables.length == 1 && scatters >= math.triggerScatterCount) {
            int[][][] kept = new int[TABLES][tables[0].length][math.row];
            int[][][] seen = new int[TABLES][tables[0].length][math.row];
            kept[0] = tables[0];
            seen[0] = shown[0];
            int[] four = new int[TABLES];
            four[0] = 1;
            begin(stats, reply, kept, four, math.freeSpinsFor(scatters));
            put(reply, seen, four, math.freeSpinsFor(scatters));
            reply.put("isscatter", 1);
            reply.put("freeall", math.freeSpinsFor(scatters));
            reply.put("spintotalwin", 0L);
            reply.put("character", player.characterBefore(0));
            return reply;
        }
        put(reply, shown, unlock, left);
        long win = 0;
        if (left <= 0) {
            List<int[]> paid = new ArrayList<>();
            for (int t = 0; t < tables.length; t++) {
                if (unlock[t] > 0) {
                    paid.addAll(Arrays.asList(tables[t]));
                }
            }
            win = StarBells.spin(math, paid.toArray(new int[0][]), bet, reply);
            stats.removeKey("bell_tables");
            stats.removeKey("bell_unlock");
            stats.removeKey("bell_left");
            player.addCoins(win);
            player.add("total_win", win);
        } else {
            stats.put("bell_tables", tables(tables));
            stats.put("bell_unlock", ThemeMath.array(unlock));
            stats.put("bell_left", left);
        }
        reply.put("spintotalwin", win);
        reply.put("character", player.characterBefore(win));
        return reply;
    }

    /**
     * Each bonus symbol shown raises the hundreds digit of the bells in the eight cells around it by one, up to 3.
     */
    private static void boost(int[][] table, int[][] shown) {
        for (int c = 0; c < shown.length; c++) {
            for (int r = 0; r < shown[c].length; r++) {
                if (shown[c][r] != BONUS) {
                    continue;
                }
                for (int dc = -1; dc <= 1; dc++) {
                    for (int dr = -1; dr <= 1; dr++) {
                        int nc = c + dc;
                        int nr = r + dr;
                        if (nc >= 0 && nc < table.length && nr >= 0 && nr < table[nc].length && table[nc][nr] >= 2000
                                && table[nc][nr] / 100 % 10 < 3) {
                            table[nc][nr] += 100;
                            shown[nc][nr] = table[nc][nr];
                        }
                    }
                }
            }
        }
    }

    private static void put(PythonDict reply, int[][][] tables, int[] unlock, int left) {
        reply.put("stoptablelist", tables(tables));
        reply.put("tableunLock", ThemeMath.array(unlock));
        reply.put("bonusfree", left);
    }

    private static PythonArray tables(int[][][] tables) {
        PythonArray list = new PythonArray();
        for (int[][] table : tables) {
            list.add(ThemeMath.table(table));
        }
        return list;
    }
}
