// Stand-in for the game's server: the heart board round of theme 39 (the trigger spin's hearts held, with a copy of
// each in the board's upper half, while its bonus spins last; each held heart pays its multiple at the round's end;
// once a round, the reward pick's extra spins), and theme 5's, started by the lock side of its scatter's mode choice,
// and theme 6's, started by a row of hearts on its reels (a jackpot heart pays its HeartPrizeVals tier times the bet).
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.utils.json.PythonDict;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

/**
 * The board is rowBonus x colBonus cells (index row * colBonus + column). The trigger window's rows fill the lower
 * rows (cell r * colBonus + c holds window row r of reel c, as BonusMode.loadLocal lays it out) and their hearts are
 * held there and, copied, in the rows above (row r + row, as the board's copy animation drops them). Each bonus spin
 * ("mode": "Bonus") fills the free cells from the reel file's Feature set (one strip per cell); a new heart gives back
 * the round's SPINS, a spin without one uses one. The round ends when none is left or the board is full: each held
 * heart pays its bonusMulti times the line bet, as the client's FreeSpinBonus.getBonusWin counts it (twice in a full
 * half of the board), and the round's
 * win is credited. The first time a round runs out with free cells left, it goes on instead: the reply's extraSpin
 * (one of the reward dialog's picks, 2 to 4) gives that many more spins, which the dialog's pick adds.
 * Its jackpot items (JACKPOT_ITEMS, on the Feature strips) are held as hearts: the trigger sends each one's amount
 * ("jackpot", the reel file's JackpotAwards times the bet, in the order BonusModeTheme.awardCell reads them), and the
 * first of each item in a round pays that amount, a later one its bonusMulti; a forced bonus spin ("forcebonus")
 * stops the first free cell whose strip has a jackpot item on it.
 * <p>
 * A theme whose reel file has a LockItSelect set (theme 5) starts its board from the lock side of the scatter's mode
 * choice: the request carries no mark of it, so a paid spin while the scatter's free spins wait untouched is that
 * choice. It is not charged, the waiting free spins go (freecount and freeall 0), and it stops on the LockItSelect set; its hearts (11, their
 * value from HeartVals packed in the thousands) are held in the row that has most of them ("bonusrow", 1-based),
 * "pattern" names a HeartReel_<n> for each cell. The bonus spins fill the free cells from the Heart set, a landed heart
 * valued 0; at a spin whose new heart joins a group of three or more side by side, each heart of every such group gains
 * one (BonusMode.markCells, the cells ConnectorLayer.getPendingItems groups). Each held heart pays its value times the
 * bet, a full board two bets a cell more, sent as the round's "win".
 * <p>
 * A theme with a Heart set and no LockItSelect (theme 6) starts the same board from a normal spin: the hearts its Main
 * reels show (HeartVals' symbol) get their values, and a row holding three or more of them is held as above. The four
 * ids after the heart are its jackpot hearts (grand, major, minor, mini): held as hearts, one in the held row paying
 * its HeartPrizeVals tier as the board starts (BonusMode.applyWin, which sets its value to 1); a forced bonus spin
 * ("forcebonus") stops the first three reels on a row of hearts, a jackpot heart where a strip has one. A board within
 * free spins adds its win to the free game's (free_win), as the client banks it for the free game's end view
 * (BonusHeartIcon).
 */
class HeartBoard {
    private static final int SPINS = 3;
    private static final int[] EXTRA = {2, 3, 4};
    private static final int[] JACKPOT_ITEMS = {16, 15, 14, 12, 13};
    private final int heart;
    private final ThemeMath math;
    private final int[] bonusMulti;
    private final boolean lock;
    private final boolean heartSet;
    private final int[] prizes;
    private final int[] awards;

    private HeartBoard(ThemeMath math, JsonValue theme) {
        this.math = math;
        this.bonusMulti = theme.has("bonusMulti") ? theme.get("bonusMulti").asIntArray() : new int[0];
        this.lock = math.reelSets.containsKey("LockItSelect");
        this.heartSet = math.reelSets.containsKey("Heart");
        this.heart = heartSet ? math.valueTables.get("HeartVals")[0] % 1000 : -1;
        this.prizes = heartSet && !lock ? math.valueTables.get("HeartPrizeVals") : null;
        this.awards = heartSet ? null : math.valueTables.get("JackpotAwards");
    }

    static HeartBoard of(File assets, ThemeMath math) throws IOException {
        if (math == null || math.themeId != 39 && !math.reelSets.containsKey("Heart")) {
            return null;
        }
        File themeFile = new File(assets, "themes/theme" + math.themeId + ".json");
        return new HeartBoard(math, new JsonReader().parse(new String(Files.readAllBytes(themeFile.toPath()), StandardCharsets.UTF_8)));
    }

    void start(PythonDict stats, int[][] grid, PythonDict reply, long bet) {
        int[] cells = new int[math.rowBonus * math.colBonus];
        java.util.Arrays.fill(cells, -1);
        for (int r = 0; r < math.row; r++) {
            for (int c = 0; c < math.col; c++) {
                if (grid[c][r] == math.bonus) {
                    cells[r * math.colBonus + c] = math.bonus;
                    cells[(r + math.row) * math.colBonus + c] = math.bonus;
                }
            }
        }
        stats.put("heart_cells", ThemeMath.array(cells));
        stats.put("heart_left", SPINS);
        stats.put("heart_extra", 1);
        reply.put("bonusfree", SPINS);
        if (awards != null) {
            com.qs.utils.json.PythonArray amounts = new com.qs.utils.json.PythonArray();
            for (int award : awards) {
                amounts.add(award * bet);
            }
            reply.put("jackpot", amounts);
            stats.put("heart_jackpot", amounts);
        }
    }

    /**
     * A board left open (bonus spins left) is handed back at themeenter as restore 2: the trigger spin's mode, table and
     * isbonus play its trigger again, and the client's BonusMode.init takes the board from the reply: bonustable the
     * cells held, bonusfree the spins left, bonusfreeall the round's spins (its SPINS and the reward pick's extra spins
     * once given), which FreeSpinBonus.init hands to the board's counter. Themes 5 and 6 (BonusSceneBase, which leaves a
     * restored board's cells and spins to the reply) also read the trigger's bet level, its held row (bonusrow), pattern
     * and extra (each cell's heart value, -1 where none is held: ConnectorLayer.rebuildForSymbol holds a restored board's
     * cells by it); theme 5's trigger is the lock spin, whose table it keeps, and
     * theme 6's board within free spins comes back with them.
     */
    void enter(PythonDict stats, PythonDict reply) {
        if (!stats.containsKey("heart_left") || !stats.containsKey("table")) {
            return;
        }
        reply.put("restore", 2);
        reply.put("mode", "Normal");
        reply.put("stoptable", stats.geta("table"));
        reply.put("isbonus", 1);
        reply.put("bonusfree", stats.getInteger("heart_left", 0));
        reply.put("bonusfreeall", stats.getInteger("heart_all", SPINS));
        reply.put("bonustable", stats.geta("heart_cells"));
        reply.put("stop", ThemeMath.array(new int[math.rowBonus * math.colBonus]));
        if (stats.containsKey("heart_jackpot")) {
            reply.put("jackpot", stats.geta("heart_jackpot"));
        }
        if (heartSet) {
            reply.put("betlevel", stats.getInteger("betlevel", 0));
            reply.put("bonusrow", stats.getInteger("heart_row", 0));
            reply.put("pattern", stats.geta("heart_pattern"));
            int[] extra = stats.getIntArray("heart_cells");
            for (int i = 0; i < extra.length; i++) {
                extra[i] = extra[i] < 0 ? -1 : extra[i] / 1000;
            }
            reply.put("extra", ThemeMath.array(extra));
        }
    }

    /** A jackpot item's index in JackpotAwards, or -1 (theme 39). */
    private int award(int symbol) {
        for (int k = 0; awards != null && k < awards.length && k < JACKPOT_ITEMS.length; k++) {
            if (JACKPOT_ITEMS[k] == symbol) {
                return k;
            }
        }
        return -1;
    }

    /** Whether the board half holding cell i (cells 0-14 or 15-29) is full: BonusModeTheme.runWinAnimation awards its cells twice. */
    private boolean full(int[] cells, int i) {
        int half = cells.length / 2;
        for (int k = i / half * half; k < i / half * half + half; k++) {
            if (cells[k] < 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether this spin is the lock side of the scatter's choice. */
    boolean chosen(PythonDict stats, boolean free, boolean bonusMode) {
        int left = stats.getInteger("free_left", 0);
        return lock && !free && !bonusMode && left > 0 && left == stats.getInteger("free_all", 0);
    }

    PythonDict lock(PythonDict stats, PythonDict reply, PlayerRecord player, Random random) {
        int[][] strips = math.reelSets.get("LockItSelect");
        int[] stops = math.stops(strips, random, heart, math.col);
        int[][] grid = math.window(strips, stops);
        hold(stats, grid, value(grid, random), reply, random);
        stats.put("table", ThemeMath.table(grid));
        stats.put("free_left", 0);
        stats.put("free_all", 0);
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.table(grid));
        reply.put("paylines", new PythonDict());
        reply.put("freecount", 0);
        reply.put("freeall", 0);
        reply.put("spintotalwin", 0L);
        reply.put("character", player.character(GameServerStub.now()));
        return reply;
    }

    /** A normal spin's hearts get their values; a row of three or more starts the board (a theme without a lock side). */
    void trigger(PythonDict stats, int[][] grid, PythonDict reply, Random random) {
        if (lock || !heartSet) {
            return;
        }
        int best = value(grid, random);
        if (best >= 0) {
            hold(stats, grid, best, reply, random);
        }
    }

    /** A jackpot heart (the four ids after the heart: grand, major, minor, mini) of a theme without a lock side. */
    private boolean jackpot(int symbol) {
        return prizes != null && symbol > heart && symbol <= heart + 4;
    }

    /** A jackpot heart's value: its HeartPrizeVals tier in the thousands, as a heart's multiple. */
    private int prize(int symbol) {
        return prizes[symbol - heart - 1] * 1000 + symbol;
    }

    /** A forced bonus spin (a theme without a lock side): reels 0-2 stop on a heart in the middle row, a jackpot heart first. */
    void force(int[][] strips, int[] stops) {
        if (prizes == null) {
            return;
        }
        for (int c = 0; c < 3; c++) {
            int[] strip = strips[c % strips.length];
            int found = -1;
            for (int p = 0; p < strip.length; p++) {
                int symbol = math.cell(strip, p, 1);
                if (jackpot(symbol) || symbol == heart && found < 0) {
                    found = p;
                    if (jackpot(symbol)) {
                        break;
                    }
                }
            }
            if (found >= 0) {
                stops[c] = found;
            }
        }
    }

    /** Gives each heart in the window a value from HeartVals (a jackpot heart its tier); the row with most hearts, or -1 if none has three. */
    private int value(int[][] grid, Random random) {
        int[] values = math.valueTables.get("HeartVals");
        int best = -1;
        int bestCount = lock ? -1 : 2;
        for (int r = 0; r < math.row; r++) {
            int count = 0;
            for (int c = 0; c < math.col; c++) {
                if (grid[c][r] == heart || jackpot(grid[c][r])) {
                    grid[c][r] = jackpot(grid[c][r]) ? prize(grid[c][r]) : values[random.nextInt(values.length)];
                    count++;
                }
            }
            if (count > bestCount) {
                best = r;
                bestCount = count;
            }
        }
        return best;
    }

    /**
     * Holds the hearts of row best, closed up side by side as BonusEffect.playLineAnimation moves them (each beside the
     * last heart that follows its left neighbour; where they fell within free spins, whose BonusModeEnter skips
     * playPrepare), and sends the trigger ("isbonus", "bonusrow", "pattern").
     */
    private void hold(PythonDict stats, int[][] grid, int best, PythonDict reply, Random random) {
        int[] cells = new int[math.rowBonus * math.colBonus];
        java.util.Arrays.fill(cells, -1);
        int prize = 0;
        int[] cols = new int[math.col];
        int[] values = new int[math.col];
        int count = 0;
        int max = 0;
        for (int c = 0; c < math.col; c++) {
            if (grid[c][best] % 1000 == heart || jackpot(grid[c][best] % 1000)) {
                values[count] = grid[c][best];
                if (jackpot(grid[c][best] % 1000)) {
                    prize += grid[c][best] / 1000;
                    values[count] = 1000 + grid[c][best] % 1000;
                }
                max = count > 0 && c == cols[count - 1] + 1 ? count : max;
                cols[count++] = c;
            }
        }
        for (int k = 0; k < count; k++) {
            cells[best * math.colBonus + (!lock && stats.getInteger("free_left", 0) > 0 ? cols[k] : cols[max] + k - max)] = values[k];
        }
        java.util.List<Integer> heartReels = new java.util.ArrayList<>();
        for (String name : math.valueTables.keySet()) {
            if (name.startsWith("HeartReel_")) {
                heartReels.add(Integer.parseInt(name.substring("HeartReel_".length())));
            }
        }
        int[] pattern = new int[cells.length];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = heartReels.get(random.nextInt(heartReels.size()));
        }
        stats.put("heart_cells", ThemeMath.array(cells));
        stats.put("heart_left", SPINS);
        stats.put("heart_row", best + 1);
        stats.put("heart_pattern", ThemeMath.array(pattern));
        stats.put("heart_prize", prize);
        reply.put("isbonus", 1);
        reply.put("bonusrow", best + 1);
        reply.put("pattern", ThemeMath.array(pattern));
        reply.put("bonusfree", SPINS);
    }

    /** At a spin whose new heart (fresh) lies in a group of three or more side by side, each heart of every such group gains one. */
    private void mark(int[] cells, boolean[] fresh) {
        int[] group = new int[cells.length];
        int[] size = new int[cells.length];
        java.util.Arrays.fill(group, -1);
        for (int i = 0; i < cells.length; i++) {
            java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>();
            if (cells[i] >= 0 && group[i] < 0) {
                group[i] = i;
                queue.add(i);
            }
            while (!queue.isEmpty()) {
                int k = queue.poll();
                size[i]++;
                int[] near = {k - math.colBonus, k + math.colBonus, k % math.colBonus > 0 ? k - 1 : -1, k % math.colBonus < math.colBonus - 1 ? k + 1 : -1};
                for (int n : near) {
                    if (n >= 0 && n < cells.length && cells[n] >= 0 && group[n] < 0) {
                        group[n] = i;
                        queue.add(n);
                    }
                }
            }
        }
        boolean grew = false;
        for (int i = 0; i < cells.length; i++) {
            grew |= fresh[i] && size[group[i]] >= 3;
        }
        for (int i = 0; grew && i < cells.length; i++) {
            if (cells[i] >= 0 && size[group[i]] >= 3) {
                cells[i] += 1000;
            }
        }
    }

    PythonDict spin(PythonDict stats, PythonDict reply, PlayerRecord player, long bet, long lineBet, Random random, boolean force) {
        int[] cells = stats.getIntArray("heart_cells");
        int[][] strips = math.reelSets.get(heartSet ? "Heart" : "Feature");
        int[] stops = new int[cells.length];
        int[] symbols = new int[cells.length];
        boolean[] fresh = new boolean[cells.length];
        int count = 0;
        boolean landed = false;
        for (int i = 0; i < cells.length; i++) {
            int[] strip = strips[i % strips.length];
            stops[i] = random.nextInt(strip.length);
            for (int p = 0; force && cells[i] < 0 && p < strip.length; p++) {
                if (award(strip[(p + 1) % strip.length]) >= 0) {
                    stops[i] = p;
                    force = false;
                }
            }
            symbols[i] = cells[i] >= 0 ? cells[i] : strip[(stops[i] + 1) % strip.length];
            if (cells[i] < 0 && (heartSet ? symbols[i] % 1000 == heart || jackpot(symbols[i] % 1000) : symbols[i] == math.bonus || award(symbols[i]) >= 0)) {
                cells[i] = symbols[i];
                landed = fresh[i] = true;
            }
            if (cells[i] >= 0) {
                count++;
            }
        }
        int left = landed ? SPINS : stats.getInteger("heart_left", 0) - 1;
        if (count == cells.length) {
            left = 0;
        } else if (left == 0 && stats.getInteger("heart_extra", 0) == 1) {
            left = EXTRA[random.nextInt(EXTRA.length)];
            stats.removeKey("heart_extra");
            stats.put("heart_all", SPINS + left);
            reply.put("extraSpin", left);
        }
        if (heartSet) {
            mark(cells, fresh);
        }
        long total = heartSet ? bet * stats.getInteger("heart_prize", 0) : 0;
        java.util.Set<Integer> paid = new java.util.HashSet<>();
        for (int i = 0; i < cells.length; i++) {
            int cell = cells[i];
            if (heartSet && cell >= 0) {
                total += bet * (cell / 1000);
            } else if (award(cell) >= 0 && paid.add(cell)) {
                total += awards[award(cell)] * bet;
            } else if (cell >= 0 && cell < bonusMulti.length) {
                total += lineBet * bonusMulti[cell] * (full(cells, i) ? 2 : 1);
            }
        }
        if (heartSet && count == cells.length) {
            total += bet * 2 * cells.length;
        }
        stats.put("heart_cells", ThemeMath.array(cells));
        stats.put("heart_left", left);
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(symbols));
        reply.put("bonusfree", left);
        if (left > 0) {
            total = 0;
        } else {
            stats.removeKey("heart_cells");
            stats.removeKey("heart_left");
            stats.removeKey("heart_extra");
            stats.removeKey("heart_all");
            stats.removeKey("heart_jackpot");
            stats.removeKey("heart_row");
            stats.removeKey("heart_pattern");
            stats.removeKey("heart_prize");
            player.addCoins(total);
            player.add("total_win", total);
            if (stats.getInteger("free_left", 0) > 0) stats.put("free_win", stats.getLong("free_win", 0L) + total);
            if (heartSet) {
                reply.put("win", total);
            }
        }
        reply.put("spintotalwin", total);
        reply.put("character", player.characterBefore(total));
        return reply;
    }
}
