// Stand-in for the game's server: the bonus board round of themes 37, 11, 60 and 52 (bonus symbols held on a small board
// while its bonus spins last, each held symbol paying its multiple at the round's end).
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.IntPredicate;

/**
 * The board is rowBonus x colBonus cells (index row * colBonus + column) over the trigger spin's shown rows (the
 * window's middle rows, as BonusGame.loadLocal reads them). Its bonus symbols (the theme's bonus symbol up to the end of its bonusMulti: 13-30, 21-38; theme 11's prizes 11-26) are
 * held; each bonus spin ("mode": "Bonus") fills the free cells from the reel file's Bonus set (theme 11: Feature; one
 * strip per cell), and a new bonus symbol gives back the round's SPINS. The round ends when none is left or the board
 * is full: each held symbol pays its bonusMulti times the bet, a negative one times the line bet (as the client's
 * BonusMode.getBonusWin and FreeSpinGame.getBonusWin count them), and the round's win is credited. Where the reel file
 * has prize bins (FeatureBinSelection), the theme's bonus symbol on the reels or the board is a prize drawn from the
 * bin PrizeSelection_Bin<n> the spin rolls, as the client's PrizeBinController draws it. Theme 52's full board also
 * pays its grand jackpot, the reel file's fourth JackpotMulti times the bet (the client's MapBonus.takeJackpotValue),
 * and a held jackpot ball (the reel file's JackpotBalls) its own tier's JackpotMulti times the bet.
 */
class BoardRound {
    static final int SPINS = 3;
    private final ThemeMath math;
    private final int[] bonusMulti;
    private final int firstHeld;
    private final int lastHeld;

    private BoardRound(ThemeMath math, JsonValue theme, int firstHeld, int lastHeld) {
        this.math = math;
        this.bonusMulti = theme.has("bonusMulti") ? theme.get("bonusMulti").asIntArray() : new int[0];
        this.firstHeld = firstHeld;
        this.lastHeld = lastHeld;
    }

    static BoardRound of(File assets, ThemeMath math) throws IOException {
        if (math == null || math.themeId != 37 && math.themeId != 11 && math.themeId != 60 && math.themeId != 52) {
            return null;
        }
        File themeFile = new File(assets, "themes/theme" + math.themeId + ".json");
        JsonValue theme = new JsonReader().parse(new String(Files.readAllBytes(themeFile.toPath()), StandardCharsets.UTF_8));
        return math.themeId == 11 ? new BoardRound(math, theme, 11, 26) : new BoardRound(math, theme, math.bonus, theme.get("bonusMulti").size - 1);
    }

    private boolean held(int symbol) {
        return symbol >= firstHeld && symbol <= lastHeld;
    }

    /**
     * The reels' bonus symbols turned into prizes of the spin's bin (grid[column][row]).
     */
    void drawPrizes(int[][] grid, Random random) {
        if (math.weightTables == null || !math.weightTables.has("FeatureBinSelection")) {
            return;
        }
        int bin = MysteryReels.roll(math.weightTables.get("FeatureBinSelection"), random);
        for (int[] column : grid) {
            for (int r = 0; r < column.length; r++) {
                if (column[r] == math.bonus) {
                    column[r] = MysteryReels.roll(math.weightTables.get("PrizeSelection_Bin" + bin), random);
                }
            }
        }
    }

    void start(PythonDict stats, int[][] grid) {
        int[] cells = new int[math.rowBonus * math.colBonus];
        int top = (math.row - math.rowBonus) / 2;
        for (int r = 0; r < math.rowBonus; r++) {
            for (int c = 0; c < math.colBonus; c++) {
                int symbol = grid[c][r + top];
                cells[r * math.colBonus + c] = held(symbol) ? symbol : -1;
            }
        }
        stats.put("board_cells", ThemeMath.array(cells));
        stats.put("board_left", SPINS);
    }

    /**
     * One bonus spin of a held board (cells, -1 where free): each free cell stops on its own strip (stops, and symbols
     * the cells show), the symbols shown take their values, a newly landed held symbol is kept and gives back the
     * round's SPINS; a full board ends the round. Returns the spins left.
     */
    static int step(int[] cells, int[][] strips, int[] stops, int[] symbols, int left, Random random, IntPredicate held,
                    Consumer<int[]> value) {
        int count = 0;
        boolean landed = false;
        for (int i = 0; i < cells.length; i++) {
            int[] strip = strips[i % strips.length];
            stops[i] = random.nextInt(strip.length);
            symbols[i] = cells[i] >= 0 ? cells[i] : strip[(stops[i] + 1) % strip.length];
        }
        value.accept(symbols);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] < 0 && held.test(symbols[i])) {
                cells[i] = symbols[i];
                landed = true;
            }
            if (cells[i] >= 0) {
                count++;
            }
        }
        return count == cells.length ? 0 : landed ? SPINS : left - 1;
    }

    /**
     * A board left open (bonus spins left) is handed back at themeenter as restore 2: the trigger spin's table, mode,
     * bet level and isbonus play its trigger again, and the client's BonusMode.init takes the board from the reply:
     * bonustable the cells (a free cell the trigger's symbol there, as BonusMode.loadLocal reads the board from the
     * reels), bonusfree the spins left, bonusmulti and bonuswin the held cells' values; theme 52's map keys with its
     * jackpot meter at the round's bet, as its bonus spins send them (MapBonus.finishSpin). Theme 37's screen has no such
     * restore (its BonusGameScreen.onStartSpin enters the board as it is built, and the trigger's replay then shows the
     * base reels' bonus cells on that board): its board is settled here, its held cells paid as its last spin would.
     */
    void enter(PythonDict stats, PythonDict reply, PlayerRecord player, PythonArray bets) {
        if (!stats.containsKey("board_left") || !stats.containsKey("table")) {
            return;
        }
        int[] cells = stats.getIntArray("board_cells");
        int[] shown = cells.clone();
        int[][] grid = PythonArray.arrayToTable2D(stats.geta("table"));
        int top = (math.row - math.rowBonus) / 2;
        for (int i = 0; i < cells.length; i++) {
            shown[i] = cells[i] >= 0 ? cells[i] : grid[i % math.colBonus][i / math.colBonus + top];
        }
        long bet = ((Number) bets.get(Math.min(stats.getInteger("betlevel", 0), bets.size - 1))).longValue();
        int[] multi = new int[cells.length];
        PythonArray wins = new PythonArray();
        long total = values(cells, bet, multi, wins);
        if (math.themeId == 37) {
            settle(stats, player, total);
            return;
        }
        restore(stats, reply, stats.getInteger("board_left", 0), shown);
        reply.put("bonusmulti", ThemeMath.array(multi));
        reply.put("bonuswin", wins);
        if (MapTrail.plays(math.themeId)) MapTrail.put(reply, stats, new int[0][], math, bet);
    }

    /**
     * The restore 2 reply of a board left open: the trigger spin's table, mode, bet level and isbonus play its trigger
     * again; bonusfree the spins left, bonustable the board's cells.
     */
    static void restore(PythonDict stats, PythonDict reply, int left, int[] cells) {
        reply.put("restore", 2);
        reply.put("mode", "Normal");
        reply.put("stoptable", stats.geta("table"));
        reply.put("betlevel", stats.getInteger("betlevel", 0));
        reply.put("isbonus", 1);
        reply.put("bonusfree", left);
        reply.put("bonustable", ThemeMath.array(cells));
        reply.put("stop", ThemeMath.array(new int[cells.length]));
    }

    /** Each held cell's multiple (bonusmulti) and win at the bet (bonuswin); returns the held cells' total. */
    private long values(int[] cells, long bet, int[] multi, PythonArray wins) {
        long total = 0;
        int[] balls = math.valueTables.getOrDefault("JackpotBalls", new int[0]);
        for (int i = 0; i < cells.length; i++) {
            multi[i] = cells[i] >= 0 && cells[i] < bonusMulti.length ? bonusMulti[cells[i]] : 0;
            long win = multi[i] < 0 ? bet / math.lines * -multi[i] : bet * multi[i];
            for (int t = 0; t < balls.length; t++) {
                win += cells[i] == balls[t] ? bet * math.valueTables.get("JackpotMulti")[t] : 0L;
            }
            wins.add(win);
            total += win;
        }
        return total;
    }

    PythonDict spin(PythonDict stats, PythonDict reply, PlayerRecord player, long bet, Random random) {
        int[] cells = stats.getIntArray("board_cells");
        int[][] strips = math.reelSets.containsKey("Bonus") ? math.reelSets.get("Bonus") : math.reelSets.get("Feature");
        int[] stops = new int[cells.length];
        int[] symbols = new int[cells.length];
        int left = step(cells, strips, stops, symbols, stats.getInteger("board_left", 0), random, this::held,
                shown -> drawPrizes(new int[][]{shown}, random));
        int[] multi = new int[cells.length];
        PythonArray wins = new PythonArray();
        long total = values(cells, bet, multi, wins);
        if (math.valueTables.containsKey("JackpotMulti") && Arrays.stream(cells).allMatch(c -> c >= 0)) {
            total += bet * math.valueTables.get("JackpotMulti")[3];
        }
        stats.put("board_cells", ThemeMath.array(cells));
        stats.put("board_left", left);
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(symbols));
        reply.put("bonusfree", left);
        reply.put("bonusmulti", ThemeMath.array(multi));
        reply.put("bonuswin", wins);
        if (left > 0) {
            total = 0;
        } else {
            settle(stats, player, total);
        }
        reply.put("spintotalwin", total);
        reply.put("character", player.characterBefore(total));
        return reply;
    }

    /** The round's end: the board goes and its win is credited. */
    private static void settle(PythonDict stats, PlayerRecord player, long total) {
        stats.removeKey("board_cells");
        stats.removeKey("board_left");
        player.addCoins(total);
        player.add("total_win", total);
    }
}
