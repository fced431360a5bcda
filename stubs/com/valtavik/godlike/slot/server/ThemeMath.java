// Stand-in for the game's server: a theme's reels, pay table and pay lines, read from the theme files the client loads.
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Reads themes/theme&lt;id&gt;.json (ThemeData) and its math file (ReelConfigLoader's ReelSets), and
 * evaluates a spin the way the client's own local spin does.
 */
class ThemeMath {
    final int themeId;
    int row = 4;
    int col = 5;
    int scatter;
    int bonus = -1;
    int wild;
    int triggerScatterCount = 3;
    int triggerBonusCount = 4;
    int freeSpinMulti = 1;
    int rowBonus = 8;
    int colBonus = 5;
    int lines = 1;
    int[] scatterCount = {0, 0, 5, 10, 20};
    int[] payTableScatter;
    /** ThemeData.bonusMulti: each bonus symbol's pay in total bets, by symbol. */
    int[] bonusMulti = {};
    /** ThemeData.numberMulti: each jackpot tier's pay in total bets, as the jackpot panel shows it (mini first). */
    int[] numberMulti = {};
    int[][] payLines;
    final Map<Integer, int[]> payTable = new LinkedHashMap<>();
    /** reel set name -> one strip per reel. */
    final Map<String, int[][]> reelSets = new LinkedHashMap<>();
    /** ValueTables of the math file by name. */
    final Map<String, int[]> valueTables = new LinkedHashMap<>();
    /** The math file's WeightTables (ReelConfigLoader.loadWeightTable), null when it has none. */
    JsonValue weightTables;

    ThemeMath(int themeId) {
        this.themeId = themeId;
    }

    /**
     * This theme's wild and pay table on a window of the given rows, paying the given lines: digit d of a line is the
     * reel's row (rows - d).
     */
    ThemeMath onLines(int rows, int[] lines) {
        ThemeMath window = new ThemeMath(themeId);
        window.row = rows;
        window.wild = wild;
        window.payTable.putAll(payTable);
        window.payLines = new int[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            String digits = Integer.toString(lines[i]);
            window.payLines[i] = new int[digits.length()];
            for (int j = 0; j < digits.length(); j++) {
                window.payLines[i][j] = rows - (digits.charAt(j) - '0');
            }
        }
        return window;
    }

    /**
     * Null when the theme file is missing, as the client then cannot enter the theme either.
     */
    static ThemeMath load(File assets, int themeId) throws IOException {
        File themeFile = new File(assets, "themes/theme" + themeId + ".json");
        if (!themeFile.isFile()) {
            return null;
        }
        JsonValue theme = new JsonReader().parse(read(themeFile));
        ThemeMath math = new ThemeMath(themeId);
        math.row = theme.getInt("row", 4);
        math.col = theme.getInt("col", 5);
        math.scatter = theme.getInt("scatter", 0);
        math.bonus = theme.getInt("bonus", -1);
        math.triggerScatterCount = theme.getInt("triggerScatterCount", 3);
        math.triggerBonusCount = theme.getInt("triggerBonusCount", 4);
        math.freeSpinMulti = theme.getInt("freeSpinMulti", 1);
        math.rowBonus = theme.getInt("rowBonus", 8);
        math.colBonus = theme.getInt("colBonus", 5);
        if (theme.has("scatterCount")) math.scatterCount = theme.get("scatterCount").asIntArray();
        if (theme.has("payTableScatter")) math.payTableScatter = theme.get("payTableScatter").asIntArray();
        if (theme.has("bonusMulti")) math.bonusMulti = theme.get("bonusMulti").asIntArray();
        if (theme.has("numberMulti")) math.numberMulti = theme.get("numberMulti").asIntArray();
        List<Integer> picIds = new ArrayList<>();
        JsonValue pics = theme.get("pics");
        if (pics != null) {
            for (JsonValue pic = pics.child; pic != null; pic = pic.next) {
                int id = pic.getInt("id", 0);
                picIds.add(id);
                JsonValue pay = pic.get("payTable");
                if (pay != null && pay.size > 0) {
                    math.payTable.put(id, pay.asIntArray());
                }
            }
        }
        JsonValue lineStrs = theme.get("payLinesStr");
        if (lineStrs != null && lineStrs.size > 0) {
            String[] strs = lineStrs.asStringArray();
            // ThemeData.calcPayLines: digit d is row (row - d).
            math.payLines = new int[strs.length][];
            for (int i = 0; i < strs.length; i++) {
                math.payLines[i] = new int[strs[i].length()];
                for (int j = 0; j < strs[i].length(); j++) {
                    math.payLines[i][j] = math.row - (strs[i].charAt(j) - '0');
                }
            }
        }
        int betMin = theme.getInt("betMin", 0);
        math.lines = betMin > 0 ? betMin : math.payLines != null ? math.payLines.length : 1;

        String themeName = theme.getString("themeName", "SlotGame");
        String mathFile = theme.getString("mathFile", null);
        if (mathFile == null || mathFile.trim().isEmpty()) {
            mathFile = themeName.toLowerCase().trim() + "001.txt";
        }
        File reelFile = new File(assets, theme.getString("path", "") + "/" + mathFile);
        if (reelFile.isFile()) {
            JsonValue reelFileJson = new JsonReader().parse(read(reelFile));
            JsonValue reelSets = reelFileJson.get("ReelSets");
            math.weightTables = reelFileJson.get("WeightTables");
            for (JsonValue set = reelSets == null ? null : reelSets.child; set != null; set = set.next) {
                math.reelSets.put(set.name, strips(set));
            }
            JsonValue values = reelFileJson.get("ValueTables");
            for (JsonValue table = values == null ? null : values.child; table != null; table = table.next) {
                math.valueTables.put(table.name, table.asIntArray());
            }
        }
        if (math.reelSets.isEmpty()) {
            // No math file: every reel carries every symbol once, each reel starting one further on.
            int[][] strips = new int[math.col][picIds.size()];
            for (int c = 0; c < math.col; c++) {
                for (int i = 0; i < picIds.size(); i++) {
                    strips[c][i] = picIds.get((i + c) % picIds.size());
                }
            }
            math.reelSets.put("Main", strips);
        }
        return math;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A one-entry strip names another strip of the same set (BaseSpinEvaluator.getActor).
     */
    private static int[][] strips(JsonValue set) {
        int[][] strips = new int[set.size][];
        int i = 0;
        for (JsonValue strip = set.child; strip != null; strip = strip.next, i++) {
            strips[i] = strip.asIntArray();
        }
        for (i = 0; i < strips.length; i++) {
            if (strips[i].length == 1) {
                strips[i] = strips[strips[i][0]].clone();
            }
        }
        return strips;
    }

    int[][] reelSet(boolean free, boolean bonusMode) {
        String[] names = bonusMode ? new String[]{"Bonus", "Respin", "Main"} : free ? new String[]{"Free", "FS_0", "Main", "Main_0"} : new String[]{"Main", "Main_0"};
        for (String name : names) {
            if (reelSets.containsKey(name)) {
                return reelSets.get(name);
            }
        }
        return reelSets.values().iterator().next();
    }

    /**
     * The cell at row r of a reel stopped at stop, as BaseSpinEvaluator.generateWindow places it.
     */
    int cell(int[] strip, int stop, int r) {
        return strip[(stop + row - r) % strip.length];
    }

    int[][] window(int[][] strips, int[] stops) {
        int[][] grid = new int[stops.length][row];
        for (int c = 0; c < stops.length; c++) {
            for (int r = 0; r < row; r++) {
                grid[c][r] = cell(strips[c % strips.length], stops[c], r);
            }
        }
        return grid;
    }

    /**
     * Random stops; with a forced symbol, reels from the left stop where their window shows it
     * until the trigger count is reached.
     */
    int[] stops(int[][] strips, Random random, int forcedSymbol, int forcedCount) {
        int[] stops = new int[col];
        int needed = forcedSymbol < 0 ? 0 : forcedCount;
        int shownRows = ExtendReels.plays(themeId) ? ExtendReels.SHOWN_ROWS : row;
        for (int c = 0; c < col; c++) {
            int[] strip = strips[c % strips.length];
            stops[c] = random.nextInt(strip.length);
            if (needed > 0) {
                List<Integer> showing = new ArrayList<>();
                for (int p = 0; p < strip.length; p++) {
                    for (int r = 0; r < shownRows; r++) {
                        if (cell(strip, p, r) == forcedSymbol) {
                            showing.add(p);
                            break;
                        }
                    }
                }
                if (!showing.isEmpty()) {
                    stops[c] = showing.get(random.nextInt(showing.size()));
                    needed--;
                }
            }
        }
        return stops;
    }

    static int count(int[][] grid, int symbol) {
        int n = 0;
        for (int[] column : grid) {
            for (int cell : column) {
                if (cell == symbol) n++;
            }
        }
        return n;
    }

    /** The reels from the left, one after another, that show the scatter or a wild, 0 (freespin2.FreeSpinSlot.getScatterCount). */
    int scatterReels(int[][] grid) {
        int n = 0;
        while (n < grid.length && count(new int[][]{grid[n]}, scatter) + count(new int[][]{grid[n]}, 0) > 0) n++;
        return n;
    }

    /**
     * Line wins (WinCalculator.calcWildWins) or, without pay lines, way wins (calcCountWins),
     * each paying payrate x bet per line x multiplier. Keys are 1-based as WinTable reads them.
     */
    PythonDict paylines(int[][] grid, long betPerLine, int multiplier) {
        PythonDict result = new PythonDict();
        long total = 0;
        if (payLines != null) {
            total = lineWins(grid, wild, betPerLine * multiplier, result);
        } else {
            int key = 0;
            for (Map.Entry<Integer, int[]> entry : payTable.entrySet()) {
                int s = entry.getKey();
                int reels = 0, ways = 1;
                for (int[] column : grid) {
                    int n = 0;
                    for (int cell : column) {
                        if (cell == wild || cell == s) n++;
                    }
                    if (n == 0) break;
                    reels++;
                    ways *= n;
                }
                key++;
                int pay = reels > 0 ? pay(s, reels) : 0;
                if (pay > 0) {
                    total += put(result, key, s, reels, ways, pay, betPerLine * multiplier);
                }
            }
        }
        result.put("win", total);
        return result;
    }

    /**
     * The client plays themes 20 and 29 on its cascade board (board2's GameScene and SpinLogic).
     */
    boolean cascades() {
        return themeId == 20 || themeId == 29;
    }

    /**
     * A spin on the cascade board, settled as the client's SpinLogic settles it: each column holds
     * its whole strip (or more, when the cascades take more), from the window's bottom row on up
     * the strip in the order the entries fall in.
     * Symbols 1-5 and 15-19 pay as one, 13 is the wild, each winning line clears its first num
     * cells, the columns collapse and refill, and every settlement pays until one finds no win.
     * The first settlement's lines go into paylines, the whole spin's win under "win".
     */
    int[][] cascade(int[][] strips, int[] stops, long lineBet, PythonDict paylines) {
        int[][] table = window(strips, stops);
        int[] taken = new int[col];
        Arrays.fill(taken, row);
        long total = 0;
        for (int step = 0; ; step++) {
            int[][] merged = new int[col][row];
            for (int c = 0; c < col; c++) {
                for (int r = 0; r < row; r++) {
                    int s = table[c][r];
                    merged[c][r] = s >= 1 && s <= 5 ? 1 : s >= 15 && s <= 19 ? 15 : s;
                }
            }
            PythonDict settled = new PythonDict();
            total += lineWins(merged, 13, lineBet, settled);
            if (step == 0) {
                paylines.putAll(settled);
            }
            if (settled.isEmpty()) {
                break;
            }
            for (String key : settled.keys()) {
                int[] rows = payLines[Integer.parseInt(key) - 1];
                for (int c = 0; c < settled.getd(key).getInteger("num", 0); c++) {
                    table[c][rows[c]] = -1;
                }
            }
            for (int c = 0; c < col; c++) {
                int target = 0;
                for (int r = 0; r < row; r++) {
                    if (table[c][r] != -1) {
                        table[c][target++] = table[c][r];
                    }
                }
                for (; target < row; target++) {
                    table[c][target] = entry(strips[c % strips.length], stops[c], taken[c]++);
                }
            }
        }
        paylines.put("win", total);
        int[][] columns = new int[col][];
        for (int c = 0; c < col; c++) {
            columns[c] = new int[Math.max(strips[c % strips.length].length, taken[c])];
            for (int k = 0; k < columns[c].length; k++) {
                columns[c][k] = entry(strips[c % strips.length], stops[c], k);
            }
        }
        return columns;
    }

    /**
     * Entry k of a cascade column: the window's rows, then on up the strip.
     */
    private int entry(int[] strip, int stop, int k) {
        return strip[Math.floorMod(stop + row - k, strip.length)];
    }

    /**
     * Line wins as WinCalculator.calcWildWins finds them, put under 1-based keys; returns their pay.
     */
    private long lineWins(int[][] grid, int wildSymbol, long lineBet, PythonDict result) {
        long total = 0;
        for (int line = 0; line < payLines.length; line++) {
            int[] rows = payLines[line];
            int count = 0, wilds = 0, bestPay = 0, bestCount = 0, bestSymbol = wildSymbol, main = wildSymbol;
            for (int r = 0; r < rows.length && r < grid.length; r++) {
                int symbol = grid[r][Math.max(0, Math.min(row - 1, rows[r]))];
                if (!payTable.containsKey(symbol)) break;
                if (symbol == wildSymbol) wilds++;
                if (symbol != wildSymbol && symbol != main) {
                    if (main != wildSymbol) break;
                    main = symbol;
                }
                count++;
                int pay = pay(main, count);
                if (pay > bestPay) {
                    bestPay = pay;
                    bestCount = count;
                    bestSymbol = main;
                }
            }
            if (bestPay > 0) {
                total += put(result, line + 1, bestSymbol, bestCount, wilds, bestPay, lineBet);
            }
        }
        return total;
    }

    private int pay(int symbol, int count) {
        int[] pays = payTable.get(symbol);
        return pays == null || count < 1 || count > pays.length ? 0 : pays[count - 1];
    }

    private static long put(PythonDict result, int key, int symbol, int num, int wildCount, int payRate, long lineBet) {
        PythonDict line = new PythonDict();
        long win = payRate * lineBet;
        line.put("type", symbol);
        line.put("num", num);
        line.put("wildcnt", wildCount);
        line.put("payrate", payRate);
        line.put("win", win);
        result.put(String.valueOf(key), line);
        return win;
    }

    int scatterMulti(int index) {
        if (payTableScatter == null || payTableScatter.length == 0) return 0;
        return payTableScatter[Math.max(0, Math.min(index, payTableScatter.length - 1))];
    }

    int freeSpinsFor(int scatters) {
        return scatterCount[Math.max(0, Math.min(scatters - 1, scatterCount.length - 1))];
    }

    static PythonArray table(int[][] grid) {
        PythonArray table = new PythonArray();
        for (int[] column : grid) {
            table.add(array(column));
        }
        return table;
    }

    static PythonArray array(int[] values) {
        PythonArray array = new PythonArray();
        for (int v : values) {
            array.add(v);
        }
        return array;
    }
}
