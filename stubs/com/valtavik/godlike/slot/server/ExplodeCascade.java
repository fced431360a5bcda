// Stand-in for the game's server: a spin on the exploding board (columns of their own heights under a top reel of four
// cells, ways wins), settled as the client's ExplodeReelTable settles it.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.Map;
import java.util.Random;

/**
 * One spin of the exploding board. Each column shows its first height entries; the top reel's four cells sit over
 * columns 1 to 4. Every paying symbol wins by ways (wild 0 stands for any), paying payrate x bet x ways x multiplier;
 * the winning cells and wilds of the reels a win spans explode, the columns close up and refill from their own entries
 * on, the top reel from its list, and the board settles again until it finds no win. In free spins the multiplier
 * rises after each winning settlement and carries over to the next free spin.
 */
class ExplodeCascade {
    /** Entries sent per column and for the top reel: more than any chain of settlements takes. */
    static final int ENTRIES = 200;
    static final int TOP = 4;

    final int[] heights;
    final int[][] columns;
    final int[] topList;
    /**
     * The board as it settled, as the client counts its scatters: each column's cells (the free spins' start,
     * AssetMap.getScatterCount), and in free spins the top reel's four as the last column (a retrigger's notice,
     * FreeSpinRules.countScatters).
     */
    final int[][] shown;
    int multiplier;

    static boolean plays(int themeId) {
        return themeId == 53;
    }

    ExplodeCascade(ThemeMath math, int[][] strips, int[] stops, Random random, int multiplier) {
        heights = new int[math.col];
        columns = new int[math.col][ENTRIES];
        shown = new int[math.col + 1][];
        for (int c = 0; c < math.col; c++) {
            int[] strip = strips[c % strips.length];
            heights[c] = 2 + random.nextInt(5);
            for (int k = 0; k < ENTRIES; k++) {
                columns[c][k] = strip[(stops[c] + k) % strip.length];
            }
        }
        topList = new int[ENTRIES];
        for (int k = 0; k < ENTRIES; k++) {
            int[] strip = strips[(1 + k % TOP) % strips.length];
            topList[k] = strip[random.nextInt(strip.length)];
        }
        this.multiplier = multiplier;
    }

    /**
     * Settles the whole chain; the first settlement's wins go into the reply's paylines under 1-based keys, the chain's
     * win under "win". The heights and the top reel's list go out as reelheight and toparr.
     */
    PythonDict settle(ThemeMath math, long bet, boolean free, PythonDict reply) {
        int[][] table = new int[math.col][];
        int[] next = new int[math.col];
        for (int c = 0; c < math.col; c++) {
            table[c] = java.util.Arrays.copyOf(columns[c], heights[c]);
            next[c] = heights[c];
        }
        int[] top = java.util.Arrays.copyOf(topList, TOP);
        int taken = 0;
        long total = 0;
        PythonDict paylines = new PythonDict();
        for (int step = 0; ; step++) {
            if (!free) {
                multiplier = 1;
            }
            PythonDict settled = new PythonDict();
            int key = 0;
            long stepWin = 0;
            for (Map.Entry<Integer, int[]> entry : new java.util.TreeMap<>(math.payTable).entrySet()) {
                int s = entry.getKey();
                int reels = 0;
                int ways = 1;
                for (int c = 0; c < math.col; c++) {
                    int n = c >= 1 && c <= TOP && (top[c - 1] == s || top[c - 1] == 0) ? 1 : 0;
                    for (int cell : table[c]) {
                        if (cell == s || cell == 0) n++;
                    }
                    if (n == 0) break;
                    reels++;
                    ways *= n;
                }
                int payRate = reels > 0 && reels <= entry.getValue().length ? entry.getValue()[reels - 1] : 0;
                if (payRate > 0) {
                    long win = payRate * bet * ways * multiplier;
                    PythonDict line = new PythonDict();
                    line.put("type", s);
                    line.put("num", reels);
                    line.put("wildcnt", ways);
                    line.put("payrate", payRate);
                    line.put("win", win);
                    settled.put(String.valueOf(++key), line);
                    stepWin += win;
                }
            }
            total += stepWin;
            if (step == 0) {
                paylines.putAll(settled);
            }
            if (settled.isEmpty()) {
                break;
            }
            if (free) {
                multiplier++;
            }
            int exploded = 0;
            for (String k : settled.keys()) {
                PythonDict line = settled.getd(k);
                int s = line.getInteger("type", 0);
                for (int c = 0; c < line.getInteger("num", 0); c++) {
                    for (int r = 0; r < table[c].length; r++) {
                        if (table[c][r] == s || table[c][r] == 0) {
                            table[c][r] = -1;
                        }
                    }
                    if (c >= 1 && c <= TOP && (top[c - 1] == s || top[c - 1] == 0)) {
                        top[c - 1] = -1;
                        exploded++;
                    }
                }
            }
            taken += exploded;
            for (int c = 0; c < math.col; c++) {
                int kept = 0;
                for (int r = 0; r < table[c].length; r++) {
                    if (table[c][r] >= 0) {
                        table[c][kept++] = table[c][r];
                    }
                }
                for (; kept < table[c].length; kept++) {
                    table[c][kept] = columns[c][next[c]++];
                }
            }
            int kept = 0;
            for (int i = 0; i < TOP; i++) {
                if (top[i] >= 0) {
                    top[kept++] = top[i];
                }
            }
            for (int i = 1; i <= exploded; i++) {
                top[TOP - i] = topList[TOP - i + taken];
            }
        }
        System.arraycopy(table, 0, shown, 0, math.col);
        shown[math.col] = free ? top : new int[0];
        paylines.put("win", total);
        reply.put("reelheight", ThemeMath.array(heights));
        reply.put("toparr", ThemeMath.array(topList));
        return paylines;
    }

    /** The board's heights and top list, kept with the spin's table for a later entry. */
    void keep(PythonDict stats) {
        stats.put("explode_heights", ThemeMath.array(heights));
        stats.put("explode_top", ThemeMath.array(topList));
    }

    /**
     * Owed free spins come back as the client's board restore reads them (restore 1, GameMode.onSpinResult): the last
     * spin's table (stoptable), its top list (toparr, freetop), heights (reelheight, freeheight) and multiplier.
     * With none of them played the restore stays 2: the scatter spin is settled again
     * (ExplodeReelTable.finishSpin reads its heights and top list) and its start opens again.
     */
    static void enter(PythonDict stats, PythonDict reply) {
        if (reply.getInteger("restore", 0) != 2 || !stats.containsKey("explode_top")) {
            return;
        }
        reply.put("restore", reply.containsKey("isscatter") ? 2 : 1);
        reply.put("toparr", stats.geta("explode_top"));
        reply.put("freetop", stats.geta("explode_top"));
        reply.put("reelheight", stats.geta("explode_heights"));
        reply.put("freeheight", stats.geta("explode_heights"));
        reply.put("freemulti", stats.getInteger("free_multi", 1));
    }
}
