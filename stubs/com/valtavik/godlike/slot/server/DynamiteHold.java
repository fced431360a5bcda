// Stand-in for the game's server: the dynamite hold-and-spin of the themes whose reel file has a "Dynamite" reel set.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bonus symbols showing the trigger count on a spin start a round on the bonus board (rowBonus x colBonus cells,
 * row by row): their cells are held, and each respin ("Bonus" spin on the "Dynamite" set, one strip per cell) fills
 * the other cells from their strips, holding the bonus symbols that land. Held cells join into shapes as the client's
 * bonus board joins them (the 45 rectangles below, first fit in order; the whole board ends the round). After five
 * respins, or a full board, the round is settled: each held cell outside a shape pays Shape_1_Award, each shape from
 * 30 on Shape_2_Award (35 on) or Shape_3_Award, and each shape below 30 is a spin of its shape reel (the "Bonus" spin
 * whose setindex names the reel set, in the order of the reel file) paying its value from Dynamite_Feature_Awards,
 * or 53..56 from Jackpot_Values; every award times the total bet.
 */
class DynamiteHold {
    static final int RESPINS = 5;
    /** Width, height, column and row of each shape, in the client's order. */
    static final int[][] SHAPES = {{5, 3, 0, 0}, {4, 3, 1, 0}, {4, 3, 0, 0}, {5, 2, 0, 1}, {5, 2, 0, 0}, {3, 3, 2, 0},
            {3, 3, 1, 0}, {3, 3, 0, 0}, {4, 2, 1, 1}, {4, 2, 0, 1}, {4, 2, 1, 0}, {4, 2, 0, 0}, {2, 3, 3, 0}, {2, 3, 2, 0},
            {2, 3, 1, 0}, {2, 3, 0, 0}, {3, 2, 2, 1}, {3, 2, 1, 1}, {3, 2, 0, 1}, {3, 2, 2, 0}, {3, 2, 1, 0}, {3, 2, 0, 0},
            {2, 2, 3, 1}, {2, 2, 2, 1}, {2, 2, 3, 0}, {2, 2, 2, 0}, {2, 2, 1, 1}, {2, 2, 0, 1}, {2, 2, 1, 0}, {2, 2, 0, 0},
            {1, 3, 4, 0}, {1, 3, 3, 0}, {1, 3, 2, 0}, {1, 3, 1, 0}, {1, 3, 0, 0}, {1, 2, 4, 1}, {1, 2, 4, 0}, {1, 2, 3, 1},
            {1, 2, 3, 0}, {1, 2, 2, 1}, {1, 2, 2, 0}, {1, 2, 1, 1}, {1, 2, 1, 0}, {1, 2, 0, 1}, {1, 2, 0, 0}};

    static boolean plays(ThemeMath math) {
        return math != null && math.reelSets.containsKey("Dynamite");
    }

    /**
     * A triggering spin: its grid's bonus cells are held and the first shapes joined.
     */
    static void start(ThemeMath math, PythonDict stats, int[][] grid) {
        int[] held = new int[math.rowBonus * math.colBonus];
        for (int r = 0; r < math.rowBonus; r++) {
            for (int c = 0; c < math.colBonus; c++) {
                held[r * math.colBonus + c] = grid[c][r] == math.bonus ? 1 : 0;
            }
        }
        stats.put("hold", ThemeMath.array(held));
        stats.put("hold_shapes", ThemeMath.array(new int[SHAPES.length]));
        stats.put("hold_left", RESPINS);
        stats.put("hold_win", 0L);
        join(stats, math.colBonus);
    }

    /**
     * A "Bonus" spin of the round: a respin of the board or a shape reel's spin. Inside a free game the round's win
     * joins free_win, and spintotalwin is the free game's win. The character's coins leave out spintotalwin, which the
     * client credits when it shows it.
     */
    static PythonDict spin(PlayerRecord player, ThemeMath math, PythonDict stats, PythonDict request, boolean free, Random random, PythonDict reply) {
        long bet = request.getLong("bet", 0L);
        long win = 0;
        if (stats.containsKey("hold")) {
            int[][] strips = math.reelSets.get("Dynamite");
            int[] held = stats.getIntArray("hold");
            int[] stops = new int[held.length];
            int[] symbols = new int[held.length];
            for (int k = 0; k < held.length; k++) {
                int[] strip = strips[k % strips.length];
                stops[k] = random.nextInt(strip.length);
                symbols[k] = held[k] == 1 ? math.bonus : strip[(stops[k] + 1) % strip.length];
                if (symbols[k] == math.bonus) {
                    held[k] = 1;
                }
            }
            stats.put("hold", ThemeMath.array(held));
            boolean whole = join(stats, math.colBonus);
            int left = whole ? 0 : stats.getInteger("hold_left", 0) - 1;
            stats.put("hold_left", left);
            if (left <= 0) {
                win = settle(math, stats, held, bet, reply);
            }
            reply.put("stop", ThemeMath.array(stops));
            reply.put("stoptable", ThemeMath.array(symbols));
            reply.put("bonusfree", left);
        } else {
            List<String> names = new ArrayList<>(math.reelSets.keySet());
            int setIndex = Math.max(0, Math.min(request.getInteger("setindex", 0), names.size() - 1));
            int[] strip = math.reelSets.get(names.get(setIndex))[0];
            int stop = random.nextInt(strip.length);
            int value = strip[(stop + 1) % strip.length];
            int[] jackpots = values(math, "Jackpot_Values");
            int[] awards = values(math, "Dynamite_Feature_Awards");
            win = (value >= 53 && value <= 56 ? jackpots[value - 53] : awards[value]) * bet;
            reply.put("stop", ThemeMath.array(new int[]{stop}));
            reply.put("stoptable", ThemeMath.array(new int[]{value}));
            reply.put("bonusfree", 0);
        }
        player.addCoins(win);
        player.add("total_win", win);
        stats.put("hold_win", stats.getLong("hold_win", 0L) + win);
        if (free) stats.put("free_win", stats.getLong("free_win", 0L) + win);
        reply.put("spintotalwin", stats.getLong(free ? "free_win" : "hold_win", 0L));
        reply.put("character", player.characterBefore(reply.getLong("spintotalwin")));
        return reply;
    }

    /**
     * The round's end on the board: the shapes and the held cells outside them, sent as the client reads them
     * (indexarr, 1x1arr), and the explosion's pay.
     */
    private static long settle(ThemeMath math, PythonDict stats, int[] held, long bet, PythonDict reply) {
        int[] states = stats.getIntArray("hold_shapes");
        boolean[] covered = new boolean[held.length];
        List<Integer> shapes = new ArrayList<>();
        for (int i = 0; i < SHAPES.length; i++) {
            if (states[i] == 1) {
                shapes.add(i);
                for (int k : cells(i, math.colBonus)) covered[k] = true;
            }
        }
        List<Integer> single = new ArrayList<>();
        for (int k = 0; k < held.length; k++) {
            if (held[k] == 1 && !covered[k]) single.add(k);
        }
        long win = (long) single.size() * values(math, "Shape_1_Award")[0] * bet;
        for (int shape : shapes) {
            if (shape >= 35) win += values(math, "Shape_2_Award")[0] * bet;
            else if (shape >= 30) win += values(math, "Shape_3_Award")[0] * bet;
        }
        reply.put("indexarr", list(shapes));
        reply.put("1x1arr", list(single));
        stats.removeKey("hold");
        return win;
    }

    /**
     * Joins held cells into shapes as the client's board does after each spin; answers whether the whole board is one.
     */
    private static boolean join(PythonDict stats, int cols) {
        int[] held = stats.getIntArray("hold");
        int[] states = stats.getIntArray("hold_shapes");
        boolean[] occupied = new boolean[held.length];
        boolean whole = false;
        for (int i = 0; i < SHAPES.length; i++) {
            if (states[i] == 0) {
                boolean fits = true;
                for (int k : cells(i, cols)) {
                    if (held[k] != 1 || occupied[k]) fits = false;
                }
                if (fits) {
                    states[i] = 1;
                    whole |= i == 0;
                    for (int j = i + 1; j < SHAPES.length; j++) {
                        states[j] = overlaps(i, j) ? -1 : 0;
                    }
                }
            }
            if (states[i] == 1) {
                for (int k : cells(i, cols)) occupied[k] = true;
            }
            if (whole) break;
        }
        stats.put("hold_shapes", ThemeMath.array(states));
        return whole;
    }

    private static List<Integer> cells(int shape, int cols) {
        int[] s = SHAPES[shape];
        List<Integer> cells = new ArrayList<>();
        for (int r = s[3]; r < s[3] + s[1]; r++) {
            for (int c = s[2]; c < s[2] + s[0]; c++) {
                cells.add(r * cols + c);
            }
        }
        return cells;
    }

    private static boolean overlaps(int a, int b) {
        int[] s = SHAPES[a], t = SHAPES[b];
        return s[3] < t[3] + t[1] && s[3] + s[1] > t[3] && s[2] < t[2] + t[0] && s[2] + s[0] > t[2];
    }

    private static int[] values(ThemeMath math, String name) {
        int[] v = math.valueTables.get(name);
        return v == null ? new int[]{0} : v;
    }

    private static PythonArray list(List<Integer> values) {
        PythonArray array = new PythonArray();
        for (int v : values) array.add(v);
        return array;
    }
}
