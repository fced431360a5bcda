// Stand-in for the game's server: the hold-and-spin bonus round (linked bonus symbols held on a grid while the bonus
// spins last), with a small three-reel slot played on each held cell at the round's end.
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

/**
 * A bonus round started by a spin with the theme's trigger count of bonus symbols: those cells are held (cell index
 * row * col + column, as the client's BonusMode lays the window out), and each bonus spin ("mode": "Bonus") fills the
 * free cells from the reel file's Bonus set, a bonus symbol staying held. The round lasts RESPINS
 * spins or until every cell is held. At its end each held cell plays the reel file's Mini set (three reels, three rows)
 * on the theme's pay lines (stop, table and pay of the cell, 1-based keys), a full grid pays the grand jackpot, and the
 * round's win is credited.
 */
class HoldAndSpin {
    private final ThemeMath math;
    /** The bonus spins a round starts with, as the client counts them (BonusMode.freeSpins at its start). */
    private static final int RESPINS = 5;
    private final int[] bonusMulti;
    private final int[] numberMulti;

    private HoldAndSpin(ThemeMath math, JsonValue theme) {
        this.math = math;
        this.bonusMulti = theme.has("bonusMulti") ? theme.get("bonusMulti").asIntArray() : new int[0];
        this.numberMulti = theme.has("numberMulti") ? theme.get("numberMulti").asIntArray() : new int[0];
    }

    /**
     * Null for a theme whose reel file has no Mini set: its bonus round is not this one.
     */
    static HoldAndSpin of(File assets, ThemeMath math) throws IOException {
        if (math == null || !math.reelSets.containsKey("Mini")) {
            return null;
        }
        File themeFile = new File(assets, "themes/theme" + math.themeId + ".json");
        return new HoldAndSpin(math, new JsonReader().parse(new String(Files.readAllBytes(themeFile.toPath()), StandardCharsets.UTF_8)));
    }

    /**
     * The trigger spin's window (grid[column][row]) holds its bonus symbols.
     */
    void start(PythonDict stats, int[][] grid) {
        int[] held = new int[math.rowBonus * math.colBonus];
        for (int i = 0; i < held.length; i++) {
            held[i] = -1;
        }
        for (int r = 0; r < math.row; r++) {
            for (int c = 0; c < math.col; c++) {
                if (grid[c][r] == math.bonus) {
                    held[r * math.col + c] = math.bonus;
                }
            }
        }
        stats.put("hold_cells", ThemeMath.array(held));
        stats.put("hold_left", RESPINS);
    }

    /**
     * A round left open (bonus spins left) is handed back at themeenter as restore 2: the trigger spin's table, mode,
     * bet level and isbonus play its trigger again, and the client's BonusState.init takes the round from the reply
     * (BonusMode.loadServer, then parseServer): bonustable the cells (a free cell the trigger's symbol there, as
     * loadLocal reads the board from the reels), bonusfree the spins left.
     */
    void enter(PythonDict stats, PythonDict reply) {
        if (!stats.containsKey("hold_left") || !stats.containsKey("table")) {
            return;
        }
        int[] cells = stats.getIntArray("hold_cells");
        int[][] grid = PythonArray.arrayToTable2D(stats.geta("table"));
        for (int i = 0; i < cells.length; i++) {
            cells[i] = cells[i] >= 0 ? cells[i] : grid[i % math.col][i / math.col];
        }
        BoardRound.restore(stats, reply, stats.getInteger("hold_left", 0), cells);
    }

    /**
     * One bonus spin: stop and stoptable per cell, bonusfree the spins left; the last one settles the round.
     */
    PythonDict spin(PythonDict stats, PythonDict reply, PlayerRecord player, long bet, long lineBet, Random random) {
        int[] held = stats.getIntArray("hold_cells");
        int[][] strips = math.reelSets.get("Bonus");
        int[] stops = new int[held.length];
        int[] symbols = new int[held.length];
        int count = 0;
        for (int i = 0; i < held.length; i++) {
            int[] strip = strips[i % strips.length];
            stops[i] = random.nextInt(strip.length);
            symbols[i] = held[i] >= 0 ? held[i] : strip[(stops[i] + 1) % strip.length];
            if (symbols[i] == math.bonus) {
                held[i] = symbols[i];
                count++;
            }
        }
        int left = stats.getInteger("hold_left", 0) - 1;
        if (count == held.length) {
            left = 0;
        }
        keep(stats, held, left, stops, symbols, reply);
        long total = 0;
        if (left <= 0) {
            for (int i = 0; i < held.length; i++) {
                if (held[i] >= 0) {
                    total += cell(i, held[i], reply, lineBet, random);
                }
            }
            long grand = count == held.length && numberMulti.length > 3 ? bet * numberMulti[3] : 0L;
            reply.put("wingrand", grand);
            total += grand;
            stats.removeKey("hold_cells");
            stats.removeKey("hold_left");
            player.addCoins(total);
            player.add("total_win", total);
        }
        reply.put("spintotalwin", total);
        reply.put("character", player.characterBefore(total));
        return reply;
    }

    /**
     * Keeps a round's held cells and spins left in the record, and sends the bonus spin's stops, cells and spins left.
     */
    static void keep(PythonDict stats, int[] held, int left, int[] stops, int[] symbols, PythonDict reply) {
        stats.put("hold_cells", ThemeMath.array(held));
        stats.put("hold_left", left);
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(symbols));
        reply.put("bonusfree", left);
    }

    /**
     * The small slot of held cell i: three reels of the Mini set, each pay line's first three cells paying the
     * symbol's three-of-a-kind rate times the line bet and the held symbol's bonusMulti. Pay line keys are 0-based,
     * as the cell's panel reads them.
     */
    private long cell(int i, int symbol, PythonDict reply, long lineBet, Random random) {
        int[][] strips = math.reelSets.get("Mini");
        int[] stops = new int[3];
        int[][] table = new int[3][3];
        for (int c = 0; c < 3; c++) {
            int[] strip = strips[c % strips.length];
            stops[c] = random.nextInt(strip.length);
            for (int r = 0; r < 3; r++) {
                table[c][r] = strip[(stops[c] + 2 - r) % strip.length];
            }
        }
        int multi = symbol < bonusMulti.length && bonusMulti[symbol] > 0 ? bonusMulti[symbol] : 1;
        PythonDict pay = new PythonDict();
        long win = 0;
        for (int line = 0; line < math.payLines.length; line++) {
            int[] rows = math.payLines[line];
            int s = table[0][rows[0]];
            if (table[1][rows[1]] != s || table[2][rows[2]] != s || !math.payTable.containsKey(s) || math.payTable.get(s).length < 3) {
                continue;
            }
            long lineWin = math.payTable.get(s)[2] * lineBet * multi;
            PythonDict entry = new PythonDict();
            entry.put("type", s);
            entry.put("num", 3);
            entry.put("payrate", math.payTable.get(s)[2] * multi);
            entry.put("win", lineWin);
            pay.put(String.valueOf(line), entry);
            win += lineWin;
        }
        pay.put("win", win);
        reply.put("stop" + (i + 1), ThemeMath.array(stops));
        reply.put("table" + (i + 1), ThemeMath.table(table));
        reply.put("pay" + (i + 1), pay);
        return win;
    }
}
