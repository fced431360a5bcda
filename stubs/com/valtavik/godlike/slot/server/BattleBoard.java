// Stand-in for the game's server: the battle stage and battle board of the battle theme (59).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * Theme 59's free spins are a battle when the scatter spin's bet opens a bet tier: the stage (scatterType) is taken
 * from the tier as the client takes it (the first tier 1; the higher tiers 3, the client's map level 1 being a wild
 * seat). In a battle's free spins each spin with a wild (1 or 16) puts its symbols 2 to 5 on the board, sixteen at
 * most, counted per symbol in the record. Entering the theme with the battle's free spins left hands back the stage
 * and the board (battleMap, keys "2" to "5") with the free spins and the table they stopped on (restore 1).
 */
class BattleBoard {
    static final int BOARD = 16;

    static boolean plays(int themeId) {
        return themeId == 59;
    }

    /** A spin's board: a scatter spin's stage, or a battle free spin's symbols on the board. */
    static void spin(PythonDict stats, long bet, int lines, boolean free, boolean scatterHit, int[][] grid) {
        if (scatterHit && !free) {
            int tier = tier(bet, lines);
            stats.put("battle_stage", tier == 0 ? 0 : tier == 1 ? 1 : 3);
            stats.put("battle_map", new PythonDict());
        } else if (free && stats.getInteger("battle_stage", 0) != 0
                && ThemeMath.count(grid, 1) + ThemeMath.count(grid, 16) > 0) {
            PythonDict board = stats.getd("battle_map");
            int held = 0;
            for (int symbol = 2; symbol <= 5; symbol++) {
                held += board.getInteger(String.valueOf(symbol), 0);
            }
            for (int symbol = 2; symbol <= 5; symbol++) {
                int added = Math.min(ThemeMath.count(grid, symbol), BOARD - held);
                held += added;
                board.put(String.valueOf(symbol), board.getInteger(String.valueOf(symbol), 0) + added);
            }
        }
    }

    /** Themeenter with a battle's free spins left: restore 1 with the stage, the board and the bet they were won at. */
    static void enter(PythonDict reply, PythonDict stats) {
        if (stats.getInteger("free_left", 0) > 0 && stats.getInteger("battle_stage", 0) != 0) {
            int level = stats.getInteger("betlevel", 0);
            reply.put("restore", 1);
            reply.put("scatterType", stats.getInteger("battle_stage", 0));
            reply.put("battleMap", stats.getd("battle_map"));
            reply.put("stoptable", stats.geta("table"));
            reply.put("betlast", reply.geta("betGroup").asLongArray()[level]);
            reply.put("explast", reply.geta("expGroup").asLongArray()[level]);
        }
    }

    /** The client's tier of a total bet against the unlock totals (BetTierUnlock), tested in the client's order. */
    private static int tier(long bet, int lines) {
        long[] unlock = new long[BetTierUnlock.UNITS.length];
        for (int i = 0; i < unlock.length; i++) {
            unlock[i] = (long) lines * PlayerRecord.BET_UNITS[BetTierUnlock.UNITS[i]] * 100L;
        }
        return bet >= unlock[3] ? 5 : bet >= unlock[2] ? 4 : bet >= unlock[4] ? 2 : bet >= unlock[1] ? 3 : bet >= unlock[0] ? 1 : 0;
    }
}
