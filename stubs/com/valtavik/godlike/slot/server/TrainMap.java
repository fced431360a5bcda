// Stand-in for the game's server: the sixth-reel jackpot, the map's coin bar, the map's train and its bonus wheel of
// the train themes (25 and 28), from the theme's reel file.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * A reel file with the ValueTable "Jackpot" (each tier's pay, in bets) has jackpot symbols 10 to 13 (mini, minor, major,
 * grand); one that stops in the middle row of the sixth reel pays its tier, which the spin sends as jackpot and its win
 * takes in. One with the ValueTable "MapCoin" (the bar's length) has a coin bar: each scatter a spin shows adds a coin,
 * kept in the player's theme record up to that length, and every spin and themeenter sends the coins (mapcoin) and the
 * length (mapcoinmax). With the ValueTable "MapBuff" (an entry a map mark), a spin that fills the bar empties it and
 * moves the train to the map's next mark (maplevel, from 1; mapbuff a 1 digit for each mark of the level reached,
 * lowest first) and sends the reel file's MapBuff entry for that mark (maptype); a station's -1 (passed by to the next
 * mark in a free game) starts the super free game: the reel file's MapFree spins for the map's level (the record's free
 * spins; freecount/freeall, mapfreecount/mapfreeall) on the golden reel of that level (reelindex, from 2), whose spins
 * stop the FreeMap strips in the window of its MapFreeLines table (one number a line, a digit a reel, the digit
 * counting rows from the bottom) and pay those lines; a themeenter owed those spins (restore 2) sends the station's
 * MapBuff entry (maptype) and the golden reel (reelindex) again, and one owed a scatter's free spins sends them as the
 * client restores its free game (restore 1); a positive one opens the wheel: the
 * reel file's MapWheel segments (wheel, in average bets) and a stop drawn among them (wheelstop, from 1), kept in the
 * record until the themespecial pays it (coinwin, credited). The average bet (betaverage) is the bets the bar's coins
 * came with over the coins.
 */
final class TrainMap {
    private TrainMap() {
    }

    static boolean plays(int themeId) {
        return themeId == 25 || themeId == 28;
    }

    static long spin(ThemeMath math, PythonDict stats, int[][] grid, long bet, Random random, PythonDict reply) {
        int[] bar = math.valueTables.get("MapCoin");
        if (bar != null) {
            int coins = Math.min(bar[0], stats.getInteger("map_coin", 0) + ThemeMath.count(grid, math.scatter));
            stats.put("map_bet", stats.getLong("map_bet", 0L) + bet * (coins - stats.getInteger("map_coin", 0)));
            stats.put("map_coin", coins);
            enter(math, stats, reply);
            if (coins == bar[0] && math.valueTables.get("MapBuff") != null) {
                move(math, stats, random, reply);
            }
        }
        int[] tiers = math.valueTables.get("Jackpot");
        if (tiers == null || grid.length < 6) {
            return 0L;
        }
        int symbol = grid[5][1];
        if (symbol < 10 || symbol > 13) {
            return 0L;
        }
        long win = bet * tiers[symbol - 10];
        reply.put("jackpot", win);
        return win;
    }

    static void enter(ThemeMath math, PythonDict stats, PythonDict reply) {
        int[] bar = math.valueTables.get("MapCoin");
        if (bar != null) {
            reply.put("mapcoin", stats.getInteger("map_coin", 0));
            reply.put("mapcoinmax", bar[0]);
            reply.put("maplevel", stats.getInteger("map_level", 0));
            reply.put("mapbuff", stats.getInteger("map_buff", 0));
            int coins = stats.getInteger("map_coin", 0);
            reply.put("betaverage", coins == 0 ? 0L : stats.getLong("map_bet", 0L) / coins);
            if (reply.getInteger("restore", 0) == 2 && stats.getInteger("map_free", 0) >= stats.getInteger("free_left", 0)) {
                reply.put("maptype", math.valueTables.get("MapBuff")[stats.getInteger("map_level", 0) - 1]);
                reply.put("reelindex", stats.getInteger("map_reel", 2));
            } else if (reply.getInteger("restore", 0) == 2) {
                reply.put("restore", 1);
            }
        }
    }

    /** The full bar's train move: the next mark, its MapBuff entry, and the wheel with its drawn stop. */
    private static void move(ThemeMath math, PythonDict stats, Random random, PythonDict reply) {
        int[] buffs = math.valueTables.get("MapBuff");
        int level = stats.getInteger("map_level", 0) % buffs.length + 1;
        if (buffs[level - 1] < 0 && stats.getInteger("free_left", 0) > 0) level = level % buffs.length + 1;
        int[] marks = math.valueTables.get("MapMarks");
        int first = 1;
        int i = 0;
        while (i < marks.length - 1 && first + marks[i] < level) {
            first += marks[i] + 1;
            i++;
        }
        int buff = 0;
        for (int mark = first; mark <= level && mark < first + marks[i]; mark++) {
            buff = buff * 10 + 1;
        }
        stats.put("map_average", stats.getLong("map_bet", 0L) / stats.getInteger("map_coin", 1));
        stats.put("map_level", level);
        stats.put("map_buff", buff);
        stats.put("map_coin", 0);
        stats.put("map_bet", 0L);
        reply.put("mapcoin", 0);
        reply.put("maplevel", level);
        reply.put("mapbuff", buff);
        reply.put("maptype", buffs[level - 1]);
        if (buffs[level - 1] < 0) {
            int spins = math.valueTables.get("MapFree")[i];
            stats.put("map_reel", i + 2);
            stats.put("map_free", spins);
            stats.put("free_win", 0L);
            stats.put("free_left", spins);
            stats.put("free_all", spins);
            reply.put("reelindex", i + 2);
            reply.put("mapfreecount", spins);
            reply.put("mapfreeall", spins);
            reply.put("freecount", stats.getInteger("free_left", 0));
            reply.put("freeall", stats.getInteger("free_all", 0));
        }
        if (buffs[level - 1] > 0) {
            int[] wheel = math.valueTables.get("MapWheel");
            int stop = random.nextInt(wheel.length) + 1;
            stats.put("wheel_stop", stop);
            reply.put("wheel", ThemeMath.array(wheel));
            reply.put("wheelstop", stop);
        }
    }

    /** Whether a free spin is one of the super free game's: its spins are the record's last free spins. */
    static boolean golden(int themeId, PythonDict stats) {
        return plays(themeId) && stats.getInteger("map_free", 0) > 0 && stats.getInteger("free_left", 0) <= stats.getInteger("map_free", 0);
    }

    /** The golden reel's lines, rows and reels, from its MapFreeLines table. */
    private static ThemeMath reel(ThemeMath math, PythonDict stats) {
        int[] lines = math.valueTables.get("MapFreeLines" + stats.getInteger("map_reel", 2));
        int rows = 0;
        for (int line : lines) {
            for (char digit : Integer.toString(line).toCharArray()) rows = Math.max(rows, digit - '0');
        }
        ThemeMath reel = math.onLines(rows, lines);
        reel.col = Integer.toString(lines[0]).length();
        return reel;
    }

    /** A super free spin's window: the FreeMap strips stopped at random in the golden reel's rows and reels. */
    static int[][] window(ThemeMath math, PythonDict stats, int[] stops, Random random) {
        ThemeMath reel = reel(math, stats);
        int[][] strips = math.reelSets.get("FreeMap");
        int[] golden = reel.stops(strips, random, -1, 0);
        System.arraycopy(golden, 0, stops, 0, Math.min(golden.length, stops.length));
        return reel.window(strips, golden);
    }

    /** A super free spin's line wins on the golden reel's lines. */
    static PythonDict paylines(ThemeMath math, PythonDict stats, int[][] grid, long lineBet) {
        ThemeMath reel = reel(math, stats);
        if (stats.getInteger("free_left", 0) <= 1) stats.put("map_free", 0);
        return reel.paylines(grid, lineBet, 1);
    }

    /** The wheel's themespecial: pays the drawn stop's segment times the average bet, taken once. */
    static PythonDict special(PlayerRecord player, ThemeMath math, PythonDict stats) throws GameServerStub.Refusal {
        int stop = stats.getInteger("wheel_stop", 0);
        if (stop == 0) {
            throw new GameServerStub.Refusal(400, 131, "no wheel drawn");
        }
        stats.put("wheel_stop", 0);
        long win = math.valueTables.get("MapWheel")[stop - 1] * stats.getLong("map_average", 0L);
        player.addCoins(win);
        player.add("total_win", win);
        PythonDict reply = new PythonDict();
        reply.put("coinwin", win);
        return reply;
    }
}
