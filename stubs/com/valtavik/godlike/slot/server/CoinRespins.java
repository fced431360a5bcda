// Stand-in for the game's server: the coin respins of theme 38 (bonus coins held on the board, each paying its value).
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.utils.json.PythonDict;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/**
 * Each bonus coin shown carries its value as an index into the theme's bonusMulti in its thousands (3011: coin 11,
 * bonusMulti[3]; 13 to 16 are the jackpot coins), as the client's reels label it. A spin showing the trigger count of coins starts the round: those
 * cells of the board (rowBonus x colBonus, index row * colBonus + column) are held, and each bonus spin ("mode":
 * "Bonus") fills the free cells from the reel file's Bonus set (one strip per cell), a coin staying held and giving
 * back the round's SPINS. The round ends when none is left or the board is full: each held coin pays its bonusMulti
 * times the bet unit (the line bet), a full board the total bet per cell, as the client's BonusRoundState.sumItemWin
 * counts it, and the round's win is credited.
 */
class CoinRespins {
    /** The coin values drawn, bonusMulti[1..VALUES]; one coin in JACKPOT_ODDS shows a jackpot, bonusMulti[13..16]. */
    static final int VALUES = 12;
    static final int JACKPOT_ODDS = 20;
    private final ThemeMath math;
    private final int[] bonusMulti;

    private CoinRespins(ThemeMath math, JsonValue theme) {
        this.math = math;
        this.bonusMulti = theme.get("bonusMulti").asIntArray();
    }

    static CoinRespins of(File assets, ThemeMath math) throws IOException {
        if (math == null || math.themeId != 38) {
            return null;
        }
        File themeFile = new File(assets, "themes/theme" + math.themeId + ".json");
        return new CoinRespins(math, new JsonReader().parse(new String(Files.readAllBytes(themeFile.toPath()), StandardCharsets.UTF_8)));
    }

    private int coin(Random random) {
        int value = random.nextInt(JACKPOT_ODDS) == 0 ? VALUES + 1 + random.nextInt(4) : 1 + random.nextInt(VALUES);
        return value * 1000 + math.bonus;
    }

    /**
     * The coins of a spin's window (grid[column][row]) take their values; a triggering spin holds them.
     */
    void value(PythonDict stats, int[][] grid, boolean trigger, Random random) {
        int[] cells = new int[math.rowBonus * math.colBonus];
        for (int r = 0; r < math.row; r++) {
            for (int c = 0; c < math.col; c++) {
                if (grid[c][r] == math.bonus) {
                    grid[c][r] = coin(random);
                }
                cells[r * math.colBonus + c] = grid[c][r] % 1000 == math.bonus ? grid[c][r] : -1;
            }
        }
        if (trigger) {
            stats.put("coin_cells", ThemeMath.array(cells));
            stats.put("coin_left", BoardRound.SPINS);
        }
    }

    PythonDict spin(PythonDict stats, PythonDict reply, PlayerRecord player, long bet, long lineBet, Random random) {
        int[] cells = stats.getIntArray("coin_cells");
        int[] stops = new int[cells.length];
        int[] symbols = new int[cells.length];
        int left = BoardRound.step(cells, math.reelSets.get("Bonus"), stops, symbols, stats.getInteger("coin_left", 0), random,
                symbol -> symbol % 1000 == math.bonus, shown -> {
                    for (int i = 0; i < shown.length; i++) {
                        shown[i] = shown[i] == math.bonus ? coin(random) : shown[i];
                    }
                });
        long total = 0;
        if (left <= 0) {
            for (int cell : cells) {
                total += cell >= 0 ? bonusMulti[cell / 1000] * lineBet : 0;
            }
            total += Arrays.stream(cells).noneMatch(cell -> cell < 0) ? bet * cells.length : 0;
            stats.removeKey("coin_cells");
            stats.removeKey("coin_left");
            player.addCoins(total);
            player.add("total_win", total);
        } else {
            stats.put("coin_cells", ThemeMath.array(cells));
            stats.put("coin_left", left);
        }
        reply.put("stop", ThemeMath.array(stops));
        reply.put("stoptable", ThemeMath.array(symbols));
        reply.put("bonusfree", left);
        reply.put("spintotalwin", total);
        reply.put("character", player.characterBefore(total));
        return reply;
    }
}
