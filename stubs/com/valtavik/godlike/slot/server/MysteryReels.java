// Stand-in for the game's server: mystery cells (symbol 11) on the reels of the themes whose math file weighs them.
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.JsonValue;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * As the client's MysteryReelConfig draws them locally: the spin draws the mystery symbol from BaseGame_Clump (free
 * spins: FreeGames) and whether all mystery cells show it from BaseGame_Clump_Weights (free spins: FreeGames, a draw
 * of 1); otherwise each mystery cell draws its own from its reel's NormalSymbolDist table.
 */
class MysteryReels {
    static final int MYSTERY = 11;

    static boolean plays(ThemeMath math) {
        return math.weightTables != null && math.weightTables.has("BaseGame_Clump");
    }

    /** Replaces the window's mystery cells and puts is_use_mystery and mystery_symbol into the reply. */
    static void apply(ThemeMath math, boolean free, int[][] grid, Random random, PythonDict reply) {
        if (!plays(math)) {
            return;
        }
        int symbol = roll(math.weightTables.get(free ? "FreeGames" : "BaseGame_Clump"), random);
        boolean useMystery = roll(math.weightTables.get(free ? "FreeGames" : "BaseGame_Clump_Weights"), random) == 1;
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                if (grid[c][r] == MYSTERY) {
                    grid[c][r] = useMystery ? symbol : roll(math.weightTables.get((free ? "FreeGames" : "BaseGame") + "_Reel" + (c + 1) + "NormalSymbolDist"), random);
                }
            }
        }
        reply.put("is_use_mystery", useMystery);
        reply.put("mystery_symbol", symbol);
    }

    /** WeightTable.rollValue: entries [value, weight]. */
    static int roll(JsonValue table, Random random) {
        int total = 0;
        for (JsonValue entry = table.child; entry != null; entry = entry.next) {
            total += entry.getInt(1);
        }
        int pick = random.nextInt(total);
        for (JsonValue entry = table.child; entry != null; entry = entry.next) {
            pick -= entry.getInt(1);
            if (pick < 0) {
                return entry.getInt(0);
            }
        }
        return table.child.getInt(0);
    }
}
