// Stand-in for the game's server: the collect board of the themes whose reel file has a "TopUp" reel set (theme 15's bonus).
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

    static PythonDict spin(PlayerRecord player, ThemeMath math, PythonDict stats, long bet, Random random, PythonDict reply) {
        int cells = math.rowBonus * math.colBonus;
        if (!stats.containsKey("board")) {
            stats.put("board", ThemeMath.array(new int[cells]));
            stats.put("board_left", SPINS);
            stats.put("free_left", 0);
            stats.put("free_all", 0);
        }
        int[][] strips = math.reelSets.get("TopUp");
        int[] board = stats.getIntArray("board");
        int[] stops = new int[cells];
        int[] symbols = new int[cells];
        int left = stats.getInteger("board_left", 0) - 1;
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
        stats.put("board", ThemeMath.array(board));
        stats.put("board_left", left);
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(symbols));
        reply.put("bonusfree", left);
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
            stats.removeKey("board");
            stats.removeKey("board_left");
            player.addCoins(win);
            player.add("total_win", win);
            reply.put("win", win);
        }
        reply.put("spintotalwin", win);
        // The client credits the round's win itself once the board has closed, so the balance it is sent is the one
        // before that credit.
        PythonDict character = player.character(GameServerStub.now());
        character.put("coins", player.coins() - win);
        reply.put("character", character);
        return reply;
    }
}
