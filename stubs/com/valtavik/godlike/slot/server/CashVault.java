// Stand-in for the game's server: the cash vault of the themes whose reel file values cash symbols (theme 19's cash feature).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

/**
 * As the client's CashFeature reads it: the ValueTables "CashSymbols" and "CashValues" give each cash symbol its value
 * in minimum bets (the bet over the lines). In the base game each bet keeps a vault: a cash symbol that lands on a free
 * cell locks there and stays on the reels; the vault's first cash starts its count of spins (featurecount, COUNT) and
 * each later spin takes one off. The spin begun with one left pays the vault out: featurewin, its cells' values times
 * the bet over the lines, taken into the spin's win; the vault starts empty again. Every base spin sends the bet's
 * lock ([column][row], 1 a locked cell) and its count; at themeenter every bet's as feature. A free spin locks the
 * cells that show cash for that spin only (lockFree, where the free game's bags land) and pays them with the spin;
 * scatterwin is the free game's win so far.
 */
final class CashVault {
    static final int COUNT = 3;

    private CashVault() {
    }

    static boolean plays(ThemeMath math) {
        return math != null && math.valueTables.containsKey("CashSymbols");
    }

    /** Shows the bet's locked cash symbols on their cells of the window. */
    static void hold(PythonDict stats, long bet, int[][] grid) {
        int[][] cash = cash(vault(stats, bet), grid);
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                if (cash[c][r] > 0) {
                    grid[c][r] = cash[c][r];
                }
            }
        }
    }

    /** Locks the spin's new cash or pays the vault out; sends the bet's lock, count and any payout. */
    static long spin(ThemeMath math, PythonDict stats, long bet, int[][] grid, PythonDict reply) {
        PythonDict vault = vault(stats, bet);
        int[][] cash = cash(vault, grid);
        int count = vault.getInteger("featurecount", 0);
        long win = 0L;
        if (count == 1) {
            for (int c = 0; c < grid.length; c++) {
                for (int r = 0; r < grid[c].length; r++) {
                    win += value(math, cash[c][r]) * bet / math.lines;
                    cash[c][r] = 0;
                }
            }
            count = 0;
            reply.put("featurewin", win);
        } else {
            boolean locked = false;
            for (int c = 0; c < grid.length; c++) {
                for (int r = 0; r < grid[c].length; r++) {
                    if (cash[c][r] == 0 && value(math, grid[c][r]) > 0) {
                        cash[c][r] = grid[c][r];
                        locked = true;
                    }
                }
            }
            count = count > 1 ? count - 1 : locked ? COUNT : 0;
        }
        int[][] lock = new int[grid.length][grid[0].length];
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                lock[c][r] = cash[c][r] > 0 ? 1 : 0;
            }
        }
        vault.put("cash", ThemeMath.table(cash));
        vault.put("lock", ThemeMath.table(lock));
        vault.put("featurecount", count);
        reply.put("lock", vault.get("lock"));
        reply.put("featurecount", count);
        return win;
    }

    /** A free spin's cash: the cells it shows cash on, sent as lockFree, paid at their values. */
    static long free(ThemeMath math, long bet, int[][] grid, PythonDict reply) {
        int[][] lock = new int[grid.length][grid[0].length];
        long win = 0L;
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                if (value(math, grid[c][r]) > 0) {
                    lock[c][r] = 1;
                    win += value(math, grid[c][r]) * bet / math.lines;
                }
            }
        }
        reply.put("lockFree", ThemeMath.table(lock));
        return win;
    }

    /** The select's free spins (FreeSpinTheme.bonusTable's spins): a row for 3, 4 and 5 scatters, an option a column. */
    static final int[][] PICK_SPINS = {{10, 8, 6}, {20, 15, 10}, {50, 35, 20}};

    /**
     * Before the first free spin of the game (none of the award played yet), the option the free spins' requests name
     * in setindex (3 * (scatters - 3) + option, 1..9, as FreeSpinTrigger sets it) makes its count the award.
     */
    static void pick(PythonDict stats, int setIndex) {
        if (setIndex < 1 || setIndex > 9 || stats.getInteger("free_left", 0) != stats.getInteger("free_all", 0)) return;
        int spins = PICK_SPINS[(setIndex - 1) / 3][(setIndex - 1) % 3];
        stats.put("free_left", spins);
        stats.put("free_all", spins);
    }

    /** Hands back every bet's vault at themeenter. */
    static void enter(ThemeMath math, PythonDict stats, PythonDict reply) {
        if (plays(math) && stats.getd("vaults") != null) {
            reply.put("feature", stats.getd("vaults"));
        }
    }

    /** CashFeature.getCashValue: the symbol's value in the table, 0 for any other symbol. */
    static long value(ThemeMath math, int symbol) {
        int[] symbols = math.valueTables.get("CashSymbols");
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i] == symbol) {
                return math.valueTables.get("CashValues")[i];
            }
        }
        return 0L;
    }

    private static PythonDict vault(PythonDict stats, long bet) {
        PythonDict vaults = stats.getd("vaults");
        if (vaults == null) {
            vaults = new PythonDict();
            stats.put("vaults", vaults);
        }
        PythonDict vault = vaults.getd(String.valueOf(bet));
        if (vault == null) {
            vault = new PythonDict();
            vaults.put(String.valueOf(bet), vault);
        }
        return vault;
    }

    private static int[][] cash(PythonDict vault, int[][] grid) {
        PythonArray kept = vault.geta("cash");
        return kept == null ? new int[grid.length][grid[0].length] : PythonArray.arrayToTable2D(kept);
    }
}
