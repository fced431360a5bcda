// Stand-in for the game's server: the wicked bonus of theme 18 (small bonus boards, each spun as often as its bonus count opens it, paying three alike on its middle row).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * A spin showing the bonus symbol triggerBonusCount times or more opens the boards for three up to that many bonus
 * symbols (at most five boards, for 3-7), each for the reel file's ValueTables "BonusSpins" spins; the trigger spin
 * sends them (bonuscount, one entry a board). Each bonus spin ("mode": "Bonus", its board in setindex: 3 for the first)
 * stops the board's colBonus columns of rowBonus cells on the reel file's Bonus1-Bonus5 set (stoptable column by
 * column); three alike on the middle row (the wild standing for any) pay the symbol's three-of-a-kind rate per line bet
 * (payline: win and payid, 1 for each paying column). The round's win so far goes in bonuswin; after the last spin of
 * the last board it is credited. Inside a free game ("free") each bonus spin takes a free spin from free_left while one
 * is left, as the client counts them (GameServerApi.spin), so that one may end the free game (and a super one's count),
 * and the round's win adds to the free game's (spintotalwin).
 */
final class WickedReels {
    static final int BOARDS = 5;

    private WickedReels() {
    }

    static boolean plays(ThemeMath math) {
        return math.reelSets.containsKey("Bonus1") && math.valueTables.containsKey("BonusSpins");
    }

    static void start(ThemeMath math, PythonDict stats, int[][] grid, PythonDict reply) {
        int[] spins = new int[BOARDS];
        int[] table = math.valueTables.get("BonusSpins");
        int count = ThemeMath.count(grid, math.bonus);
        for (int board = 0; board < BOARDS && board + 3 <= count; board++) {
            spins[board] = table[board % table.length];
        }
        stats.put("wicked_left", ThemeMath.array(spins));
        stats.put("wicked_win", 0L);
        reply.put("bonuscount", ThemeMath.array(spins));
    }

    static PythonDict spin(ThemeMath math, PythonDict stats, PythonDict reply, PlayerRecord player, long lineBet, int setIndex, boolean free, Random random) {
        int board = Math.max(0, Math.min(BOARDS - 1, setIndex - 3));
        int[][] strips = math.reelSets.get("Bonus" + (board + 1));
        int[] stops = new int[math.colBonus];
        int[] cells = new int[math.colBonus * math.rowBonus];
        int[] middle = new int[math.colBonus];
        for (int c = 0; c < math.colBonus; c++) {
            int[] strip = strips[c % strips.length];
            stops[c] = random.nextInt(strip.length);
            for (int r = 0; r < math.rowBonus; r++) {
                cells[c * math.rowBonus + r] = strip[(stops[c] + r) % strip.length];
            }
            middle[c] = cells[c * math.rowBonus + math.rowBonus / 2];
        }
        int symbol = math.wild;
        boolean alike = true;
        for (int s : middle) {
            if (s != math.wild) {
                if (symbol != math.wild && s != symbol) {
                    alike = false;
                }
                symbol = s;
            }
        }
        int[] pays = math.payTable.get(symbol);
        long win = alike && pays != null && pays.length >= 3 ? pays[2] * lineBet : 0L;
        int[] payIds = new int[math.colBonus];
        for (int c = 0; c < payIds.length; c++) {
            payIds[c] = win > 0 ? 1 : 0;
        }
        if (free && stats.getInteger("free_left", 0) > 0) stats.put("free_left", stats.getInteger("free_left", 0) - 1);
        if (RapidClover.ladders(math)) RapidClover.collect(stats, 0L, free, false, reply);
        int[] left = stats.getIntArray("wicked_left");
        left[board] = Math.max(0, left[board] - 1);
        long total = stats.getLong("wicked_win", 0L) + win;
        boolean over = true;
        for (int n : left) {
            over &= n == 0;
        }
        PythonDict payline = new PythonDict();
        payline.put("win", win);
        payline.put("payid", ThemeMath.array(payIds));
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(cells));
        reply.put("payline", payline);
        reply.put("bonuswin", total);
        if (over) {
            stats.removeKey("wicked_left");
            stats.removeKey("wicked_win");
            player.addCoins(total);
            player.add("total_win", total);
            if (free) stats.put("free_win", stats.getLong("free_win", 0L) + total);
        } else {
            stats.put("wicked_left", ThemeMath.array(left));
            stats.put("wicked_win", total);
        }
        reply.put("spintotalwin", free ? stats.getLong("free_win", 0L) : over ? total : 0L);
        reply.put("character", player.characterBefore(reply.getLong("spintotalwin")));
        return reply;
    }
}
