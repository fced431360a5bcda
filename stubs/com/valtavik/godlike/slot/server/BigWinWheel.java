// Stand-in for the game's server: the big-win-end wheel of theme 24.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * Theme 24's wheel opens on a scatter spin: the spin names the position it will stop at (wheelpos, a random one of
 * the reel file's WheelArr, kept in the player's record of the theme). A segment -1..-4 pays coins, the total bet
 * times the reel file's WheelCoin entry for it (1 for -1 .. 4 for -4), in that spin's win (spintotalwin, which the
 * client credits when the wheel's settlement closes). Its themespecial takes that position: a positive segment is
 * that many free spins (freecount, freeall).
 */
class BigWinWheel {
    static boolean plays(int themeId) {
        return themeId == 24;
    }

    static void spin(PlayerRecord player, ThemeMath math, PythonDict stats, PythonDict reply, long bet, Random random, boolean scatterHit) {
        if (scatterHit) {
            int[] wheel = math.valueTables.get("WheelArr");
            draw(stats, reply, random, wheel.length);
            int segment = wheel[stats.getInteger("wheel_pos", 0)];
            if (segment < 0) {
                long win = bet * math.valueTables.get("WheelCoin")[-segment - 1];
                player.addCoins(win);
                player.add("total_win", win);
                stats.put("free_win", stats.getLong("free_win", 0L) + win);
                reply.put("spintotalwin", stats.getLong("free_win", 0L));
            }
        }
    }

    /** Draws the stop among the wheel's positions, kept in the record until the themespecial takes it. */
    static void draw(PythonDict stats, PythonDict reply, Random random, int positions) {
        int pos = random.nextInt(positions);
        stats.put("wheel_pos", pos);
        stats.put("wheel_open", true);
        reply.put("wheelpos", pos);
    }

    /** The stop drawn by the scatter spin, taken once. */
    static int take(PythonDict stats) throws GameServerStub.Refusal {
        if (!stats.getBoolean("wheel_open", false)) {
            throw new GameServerStub.Refusal(400, 131, "no wheel drawn");
        }
        stats.put("wheel_open", false);
        return stats.getInteger("wheel_pos", 0);
    }

    static PythonDict special(ThemeMath math, PythonDict stats) throws GameServerStub.Refusal {
        int segment = math.valueTables.get("WheelArr")[take(stats)];
        PythonDict reply = new PythonDict();
        if (segment > 0) {
            stats.put("free_left", segment);
            stats.put("free_all", segment);
            reply.put("freecount", segment);
            reply.put("freeall", segment);
        } else {
            stats.put("free_left", 0);
            stats.put("free_all", 0);
        }
        return reply;
    }
}
