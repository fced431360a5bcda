// Stand-in for the game's server: the prize wheel that theme 35's scatter opens.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * Theme 35's wheel opens on a scatter spin: the spin names the position it will stop at (wheelpos, a random one of the
 * reel file's "wheel" strip, kept in the player's record of the theme). Its themespecial pays that position: a strip
 * symbol 14..17 (stops 0..3: grand, major, minor and the plain coin segment) pays the total bet times the reel file's
 * WheelPrize entry for the stop, credited; 18 and 19 (free game, bonus game) pay no coins here.
 */
class ModeWheel {
    static boolean plays(int themeId) {
        return themeId == 35;
    }

    static void spin(ThemeMath math, PythonDict stats, PythonDict reply, Random random, boolean scatterHit) {
        if (scatterHit) {
            int pos = random.nextInt(math.reelSets.get("wheel")[0].length);
            stats.put("wheel_pos", pos);
            stats.put("wheel_open", true);
            reply.put("wheelpos", pos);
        }
    }

    static PythonDict special(PlayerRecord player, ThemeMath math, PythonDict stats, long bet) throws GameServerStub.Refusal {
        if (!stats.getBoolean("wheel_open", false)) {
            throw new GameServerStub.Refusal(400, 131, "no wheel drawn");
        }
        stats.put("wheel_open", false);
        int stop = math.reelSets.get("wheel")[0][stats.getInteger("wheel_pos", 0)] - 14;
        int[] prizes = math.valueTables.get("WheelPrize");
        long win = stop < prizes.length ? bet * prizes[stop] : 0L;
        player.addCoins(win);
        player.add("total_win", win);
        PythonDict reply = new PythonDict();
        reply.put("win", win);
        return reply;
    }
}
