// Stand-in for the game's server: the bonus wild of theme 41's free spins, drawn from the theme's reel file.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * A spin whose scatters trigger the free spins draws the free game's bonus wild level (BonusWild, one of the reel
 * file's ValueTables "BonusWild"); the free spins run on the reel set Free_&lt;level - 1&gt;, whose strips carry the bonus
 * wild symbol 10 + level. On a free spin the bonus wilds stand for the wild and the line wins are multiplied by their
 * count + 1; a bonus wild on every reel also pays the jackpot, the bet times ValueTables "Jackpot"[level - 2], credited
 * with the spin. The level is kept in the player's record and sent with each spin and themeenter; a free game restored
 * with some of its spins played also gets the paylines of the table it stopped on, which the client reads of the last
 * free spin (ThemeConfig.finishSpin).
 */
final class BonusWilds {
    private BonusWilds() {
    }

    static boolean plays(int themeId) {
        return themeId == 41;
    }

    static int level(PythonDict stats) {
        return stats.getInteger("bonus_wild", 2);
    }

    static void enter(ThemeMath math, PythonDict stats, PythonArray bets, PythonDict reply) {
        reply.put("BonusWild", level(stats));
        if (reply.getInteger("restore", 0) == 2 && !reply.containsKey("isscatter")) {
            long bet = ((Number) bets.get(Math.min(stats.getInteger("betlevel", 0), bets.size - 1))).longValue();
            long lineBet = Math.max(1L, bet / math.lines);
            int[][] grid = PythonArray.arrayToTable2D(stats.geta("table"));
            reply.put("paylines", paylines(math, stats, true, grid, lineBet, math.freeSpinMulti, bet, null, new PythonDict(),
                    math.paylines(grid, lineBet, math.freeSpinMulti)));
        }
    }

    static int[][] strips(ThemeMath math, PythonDict stats, boolean free, int[][] strips) {
        return free ? math.reelSets.get("Free_" + (level(stats) - 1)) : strips;
    }

    static PythonDict paylines(ThemeMath math, PythonDict stats, boolean free, int[][] grid, long lineBet, int multiplier, long bet,
                               Random random, PythonDict reply, PythonDict paylines) {
        if (!free && ThemeMath.count(grid, math.scatter) >= math.triggerScatterCount) {
            int[] levels = math.valueTables.get("BonusWild");
            stats.put("bonus_wild", levels[random.nextInt(levels.length)]);
        }
        int level = level(stats);
        reply.put("BonusWild", level);
        int symbol = 10 + level;
        int count = ThemeMath.count(grid, symbol);
        if (!free || count == 0) {
            return paylines;
        }
        int[][] wilds = new int[grid.length][];
        int reels = 0;
        for (int c = 0; c < grid.length; c++) {
            wilds[c] = grid[c].clone();
            for (int r = 0; r < wilds[c].length; r++) {
                if (wilds[c][r] == symbol) {
                    wilds[c][r] = math.wild;
                }
            }
            if (ThemeMath.count(new int[][]{grid[c]}, symbol) > 0) {
                reels++;
            }
        }
        if (reels == grid.length) {
            reply.put("jackpot", bet * math.valueTables.get("Jackpot")[level - 2]);
        }
        return math.paylines(wilds, lineBet, multiplier * (count + 1));
    }

    static long jackpot(int themeId, PythonDict reply) {
        return plays(themeId) ? reply.getLong("jackpot", 0L) : 0L;
    }
}
