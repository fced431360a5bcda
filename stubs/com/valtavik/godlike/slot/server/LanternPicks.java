// Stand-in for the game's server: the clump cells of the first two reels, the free pick and the wild board of the themes whose math file has clump tables.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * As the client's ClumpReelLayout fills its reels: a -1 cell of reel 1 (tables BB_*) or reel 2 (tables FF_*) takes
 * the reel's clump symbol when its Do_Clump table draws 1, else a NoClump draw of its own. A scatter hit opens the
 * free pick: as many picks as the theme's scatterCount gives, each either free spins (x 0) or more picks (x 1), y
 * the amount; the free spins of the pick are all the free spins awarded.
 * <p>
 * The wild board, as the client's SymbolBoard and DrumThemeView show it: a lantern (symbol 10) that lands lights its
 * cell. In the base game each bet keeps its lit cells, which rise a row each spin (the top row's leave), and sends
 * them as lock (featurecount the lit cells; at themeenter every bet's as feature); a free game holds the board it
 * started on and sends it as lockFree: the client's free board is the bet's base board (AbstractSlotGame.getFreeGrid),
 * which no free spin changes, so a lantern landing in a free spin lights nothing. A lit cell holding symbol 1 spreads
 * to its eight neighbours on the board, and every lit or spread cell pays as the wild. A lock grid runs [column][row + 1]: its row
 * 0 lies below the board.
 */
class LanternPicks {
    static final String[] TABLES = {"BB", "FF"};
    static final int LANTERN = 10;
    static final int SPREADS = 1;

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

    /** Moves the spin's wild board on, sends it and answers the window the lines pay on. */
    static int[][] wilds(ThemeMath math, PythonDict stats, long bet, boolean free, int[][] grid, PythonDict reply) {
        if (!plays(math)) {
            return grid;
        }
        PythonDict bets = stats.getd("locks");
        if (bets == null) {
            bets = new PythonDict();
            stats.put("locks", bets);
        }
        PythonDict kept = bets.getd(String.valueOf(bet));
        int[][] lock = new int[grid.length][grid[0].length + 1];
        int[][] held = PythonArray.arrayToTable2D(free && stats.containsKey("lock_free") ? stats.get("lock_free") : kept == null ? null : kept.get("lock"));
        for (int c = 0; held != null && c < lock.length && c < held.length; c++) {
            for (int r = 0; r < lock[c].length && r < held[c].length; r++) {
                if (free) {
                    lock[c][r] = held[c][r];
                } else if (r + 1 < lock[c].length) {
                    lock[c][r + 1] = held[c][r];
                }
            }
        }
        int lit = 0;
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                if (grid[c][r] == LANTERN && !free) {
                    lock[c][r + 1] = 1;
                }
                lit += lock[c][r + 1];
            }
        }
        if (free) {
            stats.put("lock_free", ThemeMath.table(lock));
            reply.put("lockFree", ThemeMath.table(lock));
        } else {
            stats.removeKey("lock_free");
            PythonDict board = new PythonDict();
            board.put("lock", ThemeMath.table(lock));
            board.put("featurecount", lit);
            bets.put(String.valueOf(bet), board);
            reply.put("lock", board.get("lock"));
            reply.put("featurecount", lit);
        }
        int[][] paid = new int[grid.length][];
        for (int c = 0; c < grid.length; c++) {
            paid[c] = grid[c].clone();
        }
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                if (lock[c][r + 1] == 0) {
                    continue;
                }
                paid[c][r] = math.wild;
                for (int dc = -1; dc <= 1 && grid[c][r] == SPREADS; dc++) {
                    for (int dr = -1; dr <= 1; dr++) {
                        if (c + dc >= 0 && c + dc < grid.length && r + dr >= 0 && r + dr < grid[c].length) {
                            paid[c + dc][r + dr] = math.wild;
                        }
                    }
                }
            }
        }
        return paid;
    }

    /**
     * Hands back every bet's wild board at themeenter, and the free game's with free spins left. Free spins none of which
     * was played (the pick or its start dialog left) are dropped first: the client's restore (LanternScreen.onSpinResult)
     * opens neither again and plays the base game.
     */
    static void enter(ThemeMath math, PythonDict stats, PythonDict reply) {
        if (math == null || !plays(math)) {
            return;
        }
        if (stats.getInteger("free_left", 0) == stats.getInteger("free_all", 0)) {
            stats.put("free_left", 0);
            stats.put("free_all", 0);
        }
        if (stats.getd("locks") != null) {
            reply.put("feature", stats.getd("locks"));
        }
        if (stats.getInteger("free_left", 0) > 0 && stats.containsKey("lock_free")) {
            reply.put("lockFree", stats.get("lock_free"));
        }
    }
}
