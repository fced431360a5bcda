// Stand-in for the game's server: the egg bar, the map level and the seats' classic reels of the map theme (52).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * Theme 52 collects its egg symbol (the theme's bonus symbol) into the bar under its map: each egg on a spin's board
 * moves the bar, and the reply (and every themeenter's) carries the bar's fill (maprate, 0 to 1) and the map level
 * (mapLevel), kept in the player's record of the theme. A spin that fills the bar moves the player one seat on along the map (maptrigger)
 * and empties the bar. A seat's classic reels are paid at themespecial (classic); a free seat (the reel file's
 * ValueTables MapFreeSeats) gives its MapFreeSpins free spins instead, played as a scatter's. A bonus board's spin
 * carries the bar and level as they stand (its board's eggs are not the reels'). Each carries the jackpot tiers, the
 * reel file's JackpotMulti times the bet (jackpot).
 */
class MapTrail {
    static final int EGGS_TO_FILL = 10;
    static final int SEATS = 20;
    static final int CLASSIC_SPINS = 3;

    static boolean plays(int themeId) {
        return themeId == 52;
    }

    /** A spin's board (not in free spins): the map keys. */
    static void put(PythonDict reply, PythonDict stats, int[][] grid, ThemeMath math, long bet) {
        int eggs = stats.getInteger("eggs", 0) + ThemeMath.count(grid, math.bonus);
        int level = stats.getInteger("map_level", 0);
        if (eggs >= EGGS_TO_FILL) {
            eggs = 0;
            level = level % SEATS + 1;
            reply.put("maptrigger", 1);
            int[] seats = math.valueTables.get("MapFreeSeats");
            for (int s = 0; s < seats.length; s++) {
                if (seats[s] == level) {
                    int spins = math.valueTables.get("MapFreeSpins")[s];
                    stats.put("free_left", spins);
                    stats.put("free_all", spins);
                    stats.put("free_win", 0L);
                    reply.put("freecount", spins);
                    reply.put("freeall", spins);
                    reply.put("mapfreeall", spins);
                    reply.put("mapfreecount", 0);
                }
            }
        }
        stats.put("eggs", eggs);
        stats.put("map_level", level);
        enter(stats, reply);
        PythonArray jackpot = new PythonArray();
        for (int multi : math.valueTables.get("JackpotMulti")) {
            jackpot.add(bet * multi);
        }
        reply.put("jackpot", jackpot);
    }

    /** The bar's fill and the map level as kept, which the client reads on every entry (SlotScreen.onStartSpin). */
    static void enter(PythonDict stats, PythonDict reply) {
        reply.put("maprate", stats.getInteger("eggs", 0) / (double) EGGS_TO_FILL);
        reply.put("mapLevel", stats.getInteger("map_level", 0));
    }

    /**
     * The classic reels of a map seat (ClassicScreen): the first request (type 1) deals the round's spins, one row of
     * the reel file's Classic set a spin, and wins nothing; the last (type 2) draws the prize class by the ValueTables
     * ClassicWeight and pays the bet times its ClassicPay, credited.
     */
    static PythonDict classic(ThemeMath math, PlayerRecord player, PythonDict request, Random random) {
        PythonDict reply = new PythonDict();
        if (request.getInteger("type", 1) != 2) {
            int[][] strips = math.reelSets.get("Classic");
            PythonArray table = new PythonArray();
            for (int spin = 0; spin < CLASSIC_SPINS; spin++) {
                int[] row = new int[strips.length];
                for (int c = 0; c < strips.length; c++) {
                    row[c] = strips[c][random.nextInt(strips[c].length)];
                }
                table.add(ThemeMath.array(row));
            }
            reply.put("win", 0L);
            reply.put("classindex", 0);
            reply.put("stoptable", table);
            return reply;
        }
        int[] weights = math.valueTables.get("ClassicWeight");
        int total = 0;
        for (int w : weights) {
            total += w;
        }
        int pick = random.nextInt(total);
        int index = 0;
        while (pick >= weights[index]) {
            pick -= weights[index];
            index++;
        }
        long win = Math.max(0L, request.getLong("bet", 0L)) * math.valueTables.get("ClassicPay")[index];
        player.addCoins(win);
        player.add("total_win", win);
        reply.put("win", win);
        reply.put("classindex", index);
        return reply;
    }
}
