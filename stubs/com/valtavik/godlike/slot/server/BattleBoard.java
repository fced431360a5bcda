// Stand-in for the game's server: the battle stage and battle board of the battle theme (59).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

/**
 * Theme 59's free spins are a battle when the scatter spin's bet opens a bet tier: the stage (scatterType) is taken
 * from the tier as the client takes it (the first tier 1; the higher tiers 3, the client's map level 1 being a wild
 * seat). In a battle's free spins each spin with a wild (1 or 16) puts its symbols 2 to 5 on the board, sixteen at
 * most, counted per symbol in the record, and the spin's fighters pay its columns out until the board settles. Entering
 * the theme with the battle's free spins left hands back the stage and the board (battleMap, keys "2" to "5") with the
 * free spins and the table they stopped on (restore 1).
 */
class BattleBoard {
    static final int BOARD = 16;

    static boolean plays(int themeId) {
        return themeId == 59;
    }

    /**
     * A spin's board: a scatter spin's stage and a board set up with one symbol of each kind (SlotWinBoard.setupBoard);
     * in a battle's free spins the fighters (the scatters 13 and 15 and, but on
     * a scatter spin, the wilds) take the board as the client's BattleScene does. A full or empty board settles the
     * battle; otherwise one column a fighter is paid (symbol 5 first: the reel file's Battle5 to Battle2 by its count,
     * in line bets) and a board emptied so pays the jackpot (BattleJackpot, in total bets, by the tier of the last
     * Battle2 count). The battle's free spins last until its board settles. A scatter spin in a battle (its fighters the
     * scatters alone) pays the board so, then sets a new board up and the battle goes on, as the client takes it for a
     * new trigger (FreeSpinState's scatter branch, the begin dialog, BattleScene's FreeModeEnter setting the board up).
     * Such a scatter first puts the symbols 2 to 5 of the spin before it, if that had a wild, on the board again but for
     * those whose column it paid (battle_left), as the client's scatter branch keeps them and its payOut drops the paid.
     * A spin that leaves the board standing with no free spin left gives one more (free_left and free_all).
     */
    static long spin(ThemeMath math, PythonDict stats, long bet, boolean free, boolean scatterHit, int[][] grid) {
        if (scatterHit && !free) {
            int tier = tier(bet, math.lines);
            stats.put("battle_stage", tier == 0 ? 0 : tier == 1 ? 1 : 3);
            setUp(stats);
            return 0L;
        }
        if (!free || stats.getInteger("battle_stage", 0) == 0) {
            return 0L;
        }
        PythonDict board = stats.getd("battle_map");
        int wilds = scatterHit ? 0 : ThemeMath.count(grid, 1) + ThemeMath.count(grid, 16);
        int fighters = ThemeMath.count(grid, 13) + ThemeMath.count(grid, 15) + wilds;
        int held = 0;
        for (int symbol = 2; symbol <= 5; symbol++) {
            held += board.getInteger(String.valueOf(symbol), 0);
        }
        PythonDict left = stats.containsKey("battle_left") ? stats.getd("battle_left") : new PythonDict();
        if (wilds > 0 || scatterHit) {
            for (int symbol = 2; symbol <= 5; symbol++) {
                int added = Math.min(scatterHit ? left.getInteger(String.valueOf(symbol), 0) : ThemeMath.count(grid, symbol), BOARD - held);
                held += added;
                board.put(String.valueOf(symbol), board.getInteger(String.valueOf(symbol), 0) + added);
                if (symbol == 2 && added > 0) {
                    int count = board.getInteger("2", 0);
                    stats.put("battle_tier", count < 8 ? 2 : count < 12 ? 1 : 0);
                }
            }
        }
        long win = 0L;
        boolean settled = false;
        if (fighters > 0) {
            settled = held >= BOARD || held == 0;
            for (int symbol = 5; symbol >= 2 && fighters > 0 && !settled; symbol--) {
                int count = board.getInteger(String.valueOf(symbol), 0);
                if (count > 0) {
                    int[] pays = math.valueTables.get("Battle" + symbol);
                    win += pays[Math.min(count, pays.length) - 1] * bet / math.lines;
                    board.put(String.valueOf(symbol), 0);
                    held -= count;
                    fighters--;
                }
            }
            for (int symbol = 2; symbol <= 5 && !scatterHit; symbol++) {
                left.put(String.valueOf(symbol), settled || board.getInteger(String.valueOf(symbol), 0) > 0 ? ThemeMath.count(grid, symbol) : 0);
            }
            if (held == 0 && !settled) {
                win += bet * math.valueTables.get("BattleJackpot")[stats.getInteger("battle_tier", 2)];
                settled = true;
            }
        }
        if (scatterHit) {
            setUp(stats);
        } else {
            stats.put("battle_left", wilds > 0 ? left : new PythonDict());
        }
        int spins = stats.getInteger("free_left", 0);
        stats.put("free_all", stats.getInteger("free_all", 0) + (settled && !scatterHit ? 0 : Math.max(0, 2 - spins)));
        stats.put("free_left", settled && !scatterHit ? 1 : Math.max(spins, 2));
        return win;
    }

    /**
     * The reel set a spin is drawn from, as the client draws its reels (ReelLayerScene.createSymbol): the base game's
     * from Main_Battle once the bet opens a tier, a battle's free spins from Free_Battle (Free_Battle_Mega at stage 3).
     */
    static int[][] strips(ThemeMath math, PythonDict stats, long bet, boolean free, int[][] strips) {
        if (!free) {
            return tier(bet, math.lines) == 0 ? strips : math.reelSets.get("Main_Battle");
        }
        int stage = stats.getInteger("battle_stage", 0);
        return stage == 0 ? strips : math.reelSets.get(stage == 3 ? "Free_Battle_Mega" : "Free_Battle");
    }

    /** A new battle board: one symbol of each kind, at the lowest jackpot tier. */
    private static void setUp(PythonDict stats) {
        PythonDict board = new PythonDict();
        for (int symbol = 2; symbol <= 5; symbol++) {
            board.put(String.valueOf(symbol), 1);
        }
        stats.put("battle_map", board);
        stats.put("battle_tier", 2);
        stats.put("battle_left", new PythonDict());
    }

    /**
     * Theme 59's free count: none on a spin outside free spins but a scatter spin; on each battle free spin the spins
     * left (the counter shows freeall less them), one at least on the last one too, as the client plays the board only
     * while it has free spins.
     */
    static void count(PythonDict stats, boolean free, boolean scatterHit, PythonDict reply) {
        boolean battle = stats.getInteger("battle_stage", 0) != 0;
        if (!free && !scatterHit) {
            reply.put("freecount", 0);
        } else if (free && battle) {
            reply.put("freecount", Math.max(stats.getInteger("free_left", 0), 1));
        }
    }

    /** Themeenter with a battle's free spins left: restore 1 with the stage, the board and the bet they were won at. */
    static void enter(PythonDict reply, PythonDict stats) {
        stats.put("battle_left", new PythonDict());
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
