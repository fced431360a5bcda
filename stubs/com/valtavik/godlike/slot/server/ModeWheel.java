// Stand-in for the game's server: the prize wheel that theme 35's scatter opens.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * Theme 35's wheel opens on a scatter spin: the spin names the position it will stop at (wheelpos, a random one of the
 * reel file's "wheel" strip, kept in the player's record of the theme). Its themespecial pays that position: a strip
 * symbol 14..17 (stops 0..3: grand, major, minor and the plain coin segment) pays the total bet times the reel file's
 * WheelPrize entry for the stop, credited; 18 and 19 (free game, bonus game) pay no coins here: the free spins the
 * scatter gave run on the free or the bonus mode's reels.
 */
class ModeWheel {
    static boolean plays(int themeId) {
        return themeId == 35;
    }

    static void spin(ThemeMath math, PythonDict stats, PythonDict reply, Random random, boolean scatterHit) {
        if (scatterHit) {
            BigWinWheel.draw(stats, reply, random, math.reelSets.get("wheel")[0].length);
        }
    }

    /**
     * The spins after a stop on the bonus game (19) run on the bonus mode's reels: six rows of the reel file's "bonus"
     * strips at the spin's stops.
     */
    static int[][] window(ThemeMath math, PythonDict stats, int[] stops, int[][] grid) {
        if (!stats.containsKey("wheel_pos") || math.reelSets.get("wheel")[0][stats.getInteger("wheel_pos", 0)] != 19) {
            return grid;
        }
        int[][] strips = math.reelSets.get("bonus");
        int[][] window = new int[stops.length][6];
        for (int c = 0; c < stops.length; c++) {
            int[] strip = strips[c % strips.length];
            for (int r = 0; r < 6; r++) {
                window[c][r] = strip[(stops[c] + 6 - r) % strip.length];
            }
        }
        return window;
    }

    static PythonDict special(PlayerRecord player, ThemeMath math, PythonDict stats, long bet) throws GameServerStub.Refusal {
        int stop = math.reelSets.get("wheel")[0][BigWinWheel.take(stats)] - 14;
        int[] prizes = math.valueTables.get("WheelPrize");
        long win = stop < prizes.length ? bet * prizes[stop] : 0L;
        player.addCoins(win);
        player.add("total_win", win);
        PythonDict reply = new PythonDict();
        reply.put("win", win);
        return reply;
    }
}
