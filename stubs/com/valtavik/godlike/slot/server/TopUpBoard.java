// Stand-in for the game's server: the collect board and the coin prize of the themes whose reel file has a "TopUp" reel set (theme 15).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * The bonus the player picks after a scatter (its free spins are given up): a board of rowBonus x colBonus cells, row
 * by row, each cell on its TopUp strip (cell i on strip i % 5). Each "Bonus" spin fills the cells not yet held; the
 * collect symbols 13, 15, 30 and 31 stay held, a 13 carrying its value from the "Bonus Values" table (sent as
 * 13 + 1000 x value, as the client packs it), a 30 or 31 turning into 32 (one more spin) when its column's
 * TopUp_Reel_Swap table rolls 0. The round starts with SPINS spins and ends when none is left or every cell is held;
 * then each 13 pays its value, each 31 the 13s' values and each 30 the 13s' and 31s' values, times the total bet, a
 * full board one bet more per cell (RichCaveBonus.sumItemWin), sent as win and credited.
 */
class TopUpBoard {
    /** The spins a round starts with, as the client counts them (RichCaveBonus.init). */
    static final int SPINS = 6;

    static boolean plays(ThemeMath math) {
        return math != null && math.reelSets.containsKey("TopUp");
    }

    /**
     * A base spin with the bonus symbols' trigger count opens the coin prize (isbat): coinlist is the tier (1 mini to
     * 4 grand, from the "Coin Prize" table) under each coin the player opens in turn, drawn until one tier shows three
     * times; coin_tier keeps it until the themespecial that pays the prize.
     */
    static void coinPrize(ThemeMath math, PythonDict stats, Random random, PythonDict reply) {
        int[] counts = new int[5];
        java.util.List<Integer> tiers = new java.util.ArrayList<>();
        int tier = 0;
        while (tier == 0) {
            int drawn = MysteryReels.roll(math.weightTables.get("Coin Prize"), random);
            tiers.add(drawn);
            if (++counts[drawn] == 3) tier = drawn;
        }
        int[] list = new int[tiers.size()];
        for (int i = 0; i < list.length; i++) list[i] = tiers.get(i);
        stats.put("coin_tier", tier - 1);
        reply.removeKey("isbonus");
        reply.put("isbat", true);
        reply.put("coinlist", ThemeMath.array(list));
    }

    /**
     * The coin prize pays the tier that showed three times (coin_tier) as the jackpot panel and JackpotTierDialog show
     * it: the theme's numberMulti for that tier times the total bet.
     */
    static PythonDict jackpot(PlayerRecord player, PythonDict stats, long bet, int[] multiples) {
        long win = multiples[stats.getInteger("coin_tier", 0)] * bet;
        stats.removeKey("coin_tier");
        player.addCoins(win);
        player.add("total_win", win);
        PythonDict reply = new PythonDict();
        reply.put("win", win);
        reply.put("spintotalwin", win);
        return balanceBefore(player, win, reply);
    }

    /**
     * Themeenter with a board in progress: restore 2 (the client's board restore) with the table the scatter stopped on,
     * the held cells as bonustable and the spins left as bonusfree, which BonusMode.loadServer and
     * RichCaveBonus.parseServer read; isbonus starts the board from the restored spin (a Normal one). Owed free spins
     * are restore 1 (the free restore of RichCaveGameScreen.onStartSpin), with their table as stoptable too; none of them
     * played, they stay restore 2 with the scatter's table (isscatter: the choice panel opens again) and an empty board
     * of SPINS spins, which BonusMode.init reads from the reply if the player picks the board.
     */
    static void enter(ThemeMath math, PythonDict stats, PythonDict reply) {
        if (stats.containsKey("hold_cells") && stats.containsKey("table")) {
            reply.put("restore", 2);
            reply.put("mode", "Normal");
            reply.put("isbonus", 1);
            reply.put("stoptable", stats.geta("table"));
            reply.put("bonustable", stats.geta("hold_cells"));
            reply.put("stop", ThemeMath.array(new int[stats.getIntArray("hold_cells").length]));
            reply.put("bonusfree", stats.getInteger("hold_left", 0));
            reply.put("betlevel", stats.getInteger("betlevel", 0));
        } else if (reply.getInteger("restore", 0) == 2 && !reply.containsKey("isscatter")) {
            reply.put("restore", 1);
            reply.put("stoptable", reply.geta("freetable"));
        } else if (reply.getInteger("restore", 0) == 2) {
            reply.put("bonustable", ThemeMath.array(new int[math.rowBonus * math.colBonus]));
            reply.put("bonusfree", SPINS);
        }
    }

    static PythonDict spin(PlayerRecord player, ThemeMath math, PythonDict stats, long bet, Random random, PythonDict reply) {
        int cells = math.rowBonus * math.colBonus;
        if (!stats.containsKey("hold_cells")) {
            stats.put("hold_cells", ThemeMath.array(new int[cells]));
            stats.put("hold_left", SPINS);
            stats.put("free_left", 0);
            stats.put("free_all", 0);
        }
        int[][] strips = math.reelSets.get("TopUp");
        int[] board = stats.getIntArray("hold_cells");
        int[] stops = new int[cells];
        int[] symbols = new int[cells];
        int left = stats.getInteger("hold_left", 0) - 1;
        int held = 0;
        for (int i = 0; i < cells; i++) {
            int[] strip = strips[i % 5];
            stops[i] = random.nextInt(strip.length);
            int symbol = board[i] > 0 ? board[i] : strip[(stops[i] + 1) % strip.length];
            if (board[i] == 0 && (symbol == 30 || symbol == 31) && MysteryReels.roll(math.weightTables.get("TopUp_Reel_Swap_" + i % 5), random) <= 0) {
                symbol = 32;
                left++;
            }
            if (board[i] == 0 && symbol == 13) {
                symbol += 1000 * MysteryReels.roll(math.weightTables.get("Bonus Values"), random);
            }
            if (symbol % 1000 == 13 || symbol == 15 || symbol == 30 || symbol == 31) {
                board[i] = symbol;
                held++;
            }
            symbols[i] = symbol;
        }
        if (held == cells) {
            left = 0;
        }
        HoldAndSpin.keep(stats, board, left, stops, symbols, reply);
        long win = 0;
        if (left <= 0) {
            long diamonds = 0;
            long reds = 0;
            for (int cell : board) {
                if (cell % 1000 == 13) diamonds += cell / 1000;
            }
            for (int cell : board) {
                if (cell == 31) reds += diamonds;
            }
            for (int cell : board) {
                if (cell == 30) win += diamonds + reds;
            }
            win = (win + diamonds + reds + (held == cells ? cells : 0)) * bet;
            stats.removeKey("hold_cells");
            stats.removeKey("hold_left");
            player.addCoins(win);
            player.add("total_win", win);
            reply.put("win", win);
        }
        reply.put("spintotalwin", win);
        return balanceBefore(player, win, reply);
    }

    /** The client credits the win itself when it shows it, so the balance it is sent is the one before that credit. */
    private static PythonDict balanceBefore(PlayerRecord player, long win, PythonDict reply) {
        reply.put("character", player.characterBefore(win));
        return reply;
    }
}
