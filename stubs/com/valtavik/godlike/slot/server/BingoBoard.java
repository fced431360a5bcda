// Stand-in for the game's server: the bingo board of the bingo themes (a 5x5 card beside 5x5 reels whose cells spin alone).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The card is kept per player and theme as the client's BingoTheme reads it: credits and symbol tables indexed
 * [column][row], the centre starting as the wheel (116). A ball symbol (50-59) on a reel cell adds its prize to the
 * card's cell under it, a jackpot symbol (15-21) puts its card symbol (115-121) there. A full column, row or diagonal
 * is a bingo: the spin reports isbonus, and the theme's themespecial without a type pays the card's full lines (a
 * wheel on one of them spins wheelpos) and clears the card.
 */
class BingoBoard {
    static final int[] WHEEL = {2, 3, 4, 5, 7, 10, 12, 15, 25, 50};
    static final long[] JACKPOT = {20, 50, 100, 500};

    /** Reel sets with one strip per cell: the bingo themes' reels. */
    static boolean plays(ThemeMath math) {
        return math.col > 1 && math.reelSet(false, false).length == math.row * math.col;
    }

    /** One stop per cell (cell r * col + c); a forced symbol is shown in forcedCount cells. */
    static int[] stops(ThemeMath math, int[][] strips, Random random, int forcedSymbol, int forcedCount) {
        int[] stops = new int[strips.length];
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < strips.length; i++) {
            stops[i] = random.nextInt(strips[i].length);
            cells.add(i);
        }
        java.util.Collections.shuffle(cells, random);
        int needed = forcedSymbol < 0 ? 0 : forcedCount;
        for (int i : cells) {
            if (needed <= 0) {
                break;
            }
            for (int p = 0; p < strips[i].length; p++) {
                if (strips[i][p] == forcedSymbol) {
                    stops[i] = p;
                    needed--;
                    break;
                }
            }
        }
        return stops;
    }

    static int[][] window(ThemeMath math, int[][] strips, int[] stops) {
        int[][] grid = new int[math.col][math.row];
        for (int r = 0; r < math.row; r++) {
            for (int c = 0; c < math.col; c++) {
                int i = r * math.col + c;
                grid[c][r] = strips[i][stops[i]];
            }
        }
        return grid;
    }

    /** FreeSpinReelController.prizeFor. */
    static int prize(int symbol) {
        int[] prizes = {50, 100, 150, 200, 300, 500, 800, 1000, 3000, 5000};
        return symbol >= 50 && symbol <= 59 ? prizes[symbol - 50] : 0;
    }

    /**
     * Marks the spin's balls and jackpot symbols on the card and puts the card, the jackpots and the wheel's stop into
     * the reply; true when the card holds a bingo.
     */
    static boolean spin(PlayerRecord player, ThemeMath math, int[][] grid, long bet, Random random, PythonDict reply) {
        PythonDict stats = player.theme(math.themeId);
        long[][] credits = credits(stats);
        int[][] symbols = symbols(stats);
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                if (prize(grid[c][r]) > 0) {
                    credits[c][r] += prize(grid[c][r]) * bet / 100L;
                } else if (grid[c][r] >= 15 && grid[c][r] <= 21) {
                    symbols[c][r] = grid[c][r] + 100;
                }
            }
        }
        store(stats, credits, symbols);
        boolean[][] won = lines(credits, symbols);
        boolean bingo = false;
        for (boolean[] column : won) {
            for (boolean cell : column) {
                bingo |= cell;
            }
        }
        if (bingo) {
            stats.put("bingo_wheel", 1 + random.nextInt(WHEEL.length));
            reply.put("wheelpos", ThemeMath.array(new int[]{stats.getInteger("bingo_wheel", 1)}));
        }
        board(math.themeId, stats, bet, reply);
        return bingo;
    }

    /** The bingo's pay: the full lines' credits and jackpots, the wheel's multiple of the bet; the card starts again. */
    static PythonDict collect(PlayerRecord player, ThemeMath math, long bet) {
        PythonDict stats = player.theme(math.themeId);
        long[][] credits = credits(stats);
        int[][] symbols = symbols(stats);
        boolean[][] won = lines(credits, symbols);
        long win = 0;
        for (int c = 0; c < won.length; c++) {
            for (int r = 0; r < won[c].length; r++) {
                if (!won[c][r]) {
                    continue;
                }
                win += credits[c][r];
                if (symbols[c][r] >= 118 && symbols[c][r] <= 121) {
                    win += bet * JACKPOT[symbols[c][r] - 118];
                } else if (symbols[c][r] == 116) {
                    // Theme 34's wheel (BonusWheelView) pays multiples of the bet unit, theme 23's (WheelSpinPanel) of the bet.
                    win += (math.themeId == 34 ? bet / math.lines : bet) * WHEEL[stats.getInteger("bingo_wheel", 1) - 1];
                }
            }
        }
        stats.removeKey("bingo_credits");
        stats.removeKey("bingo_symbol");
        stats.removeKey("bingo_wheel");
        player.addCoins(win);
        player.add("total_win", win);
        PythonDict reply = new PythonDict();
        reply.put("win", win);
        reply.put("isscatter", 0);
        board(math.themeId, stats, bet, reply);
        return reply;
    }

    /** The card as the client's BingoTheme.loadBingo reads it, and the jackpots of this bet. */
    static void board(int themeId, PythonDict stats, long bet, PythonDict reply) {
        PythonDict card = new PythonDict();
        card.put("credits", table(credits(stats)));
        card.put("symbol", ThemeMath.table(symbols(stats)));
        PythonDict bingo = new PythonDict();
        bingo.put(String.valueOf(themeId), card);
        reply.put("bingo", bingo);
        PythonArray jackpot = new PythonArray();
        for (long multiple : JACKPOT) {
            jackpot.add(bet * multiple);
        }
        reply.put("jackpot", jackpot);
    }

    /** BingoTheme.hasBingoLine: a cell counts when it has credits or a symbol; true for the cells of full lines. */
    static boolean[][] lines(long[][] credits, int[][] symbols) {
        boolean[][] won = new boolean[5][5];
        for (int line = 0; line < 12; line++) {
            boolean full = true;
            for (int k = 0; k < 5 && full; k++) {
                int c = line < 5 ? line : line < 10 ? k : line == 10 ? k : 4 - k;
                int r = line < 5 ? k : line < 10 ? line - 5 : k;
                full = credits[c][r] > 0 || symbols[c][r] > 0;
            }
            for (int k = 0; k < 5 && full; k++) {
                int c = line < 5 ? line : line < 10 ? k : line == 10 ? k : 4 - k;
                int r = line < 5 ? k : line < 10 ? line - 5 : k;
                won[c][r] = true;
            }
        }
        return won;
    }

    private static long[][] credits(PythonDict stats) {
        PythonArray table = stats.geta("bingo_credits");
        return table == null ? new long[5][5] : PythonArray.arrayToLangTable2D(table);
    }

    private static int[][] symbols(PythonDict stats) {
        PythonArray table = stats.geta("bingo_symbol");
        if (table == null) {
            int[][] symbols = new int[5][5];
            symbols[2][2] = 116;
            return symbols;
        }
        return PythonArray.arrayToTable2D(table);
    }

    private static PythonArray table(long[][] credits) {
        PythonArray table = new PythonArray();
        for (long[] column : credits) {
            PythonArray values = new PythonArray();
            for (long v : column) {
                values.add(v);
            }
            table.add(values);
        }
        return table;
    }

    private static void store(PythonDict stats, long[][] credits, int[][] symbols) {
        stats.put("bingo_credits", table(credits));
        stats.put("bingo_symbol", ThemeMath.table(symbols));
    }
}
