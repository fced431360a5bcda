// Stand-in for the game's server: the jackpot tiers of a theme the slot list marks hasJackpot, each a multiple of the
// bet (the theme's numberMulti) plus a pool that the player's bets in the theme fill.
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Each spin adds a share of the bet to every tier's pool (kept in the player's theme record); a winning line whose
 * symbol is tier t (1 to the tier count, as the client's jackpot dialog ranks them) pays that tier, the bet times its
 * multiple plus its pool, in place of its pay table rate, and empties the pool; the line carries its tier as jackpot.
 * The reply's jackpot is the pools.
 */
class JackpotPools {
    /** Per mille of the bet each tier's pool takes from a spin. */
    private static final int[] SHARE = {2, 3, 5, 8, 10};
    private final int[] multiples;

    private JackpotPools(int[] multiples) {
        this.multiples = multiples;
    }

    /**
     * Null for a theme without jackpot tiers.
     */
    static JackpotPools of(File assets, int themeId) throws IOException {
        JsonValue entry = parse(new File(assets, "data/slotlist.json")).get(String.valueOf(themeId));
        if (entry == null || !entry.getBoolean("hasJackpot", false)) {
            return null;
        }
        JsonValue theme = parse(new File(assets, "themes/theme" + themeId + ".json"));
        return new JackpotPools(theme.has("numberMulti") ? theme.get("numberMulti").asIntArray() : new int[0]);
    }

    private static JsonValue parse(File file) throws IOException {
        return new JsonReader().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The pools as the player's theme record keeps them (the theme entry's jackpot).
     */
    PythonArray kept(PythonDict stats) {
        long[] pools = new long[multiples.length];
        if (stats.containsKey("jackpot")) {
            long[] kept = stats.getLongArray("jackpot");
            System.arraycopy(kept, 0, pools, 0, Math.min(kept.length, pools.length));
        }
        PythonArray jackpot = new PythonArray();
        for (long pool : pools) {
            jackpot.add(pool);
        }
        return jackpot;
    }

    /**
     * Fills the pools from the bet and pays the tiers that the spin's lines (1-based keys, as ThemeMath.paylines puts
     * them) hit; answers the pools as the reply's jackpot.
     */
    PythonArray spin(PythonDict stats, long bet, PythonDict paylines) {
        long[] pools = kept(stats).asLongArray();
        for (int i = 0; i < pools.length; i++) {
            pools[i] += bet * SHARE[Math.min(i, SHARE.length - 1)] / 1000L;
        }
        long total = paylines.getLong("win", 0L);
        for (String key : paylines.keys()) {
            if (key.equals("win")) {
                continue;
            }
            PythonDict line = paylines.getd(key);
            int tier = line.getInteger("type", 0);
            if (tier >= 1 && tier <= pools.length) {
                long pay = bet * multiples[tier - 1] + pools[tier - 1];
                total += pay - line.getLong("win", 0L);
                line.put("win", pay);
                line.put("jackpot", tier);
                pools[tier - 1] = 0L;
            }
        }
        paylines.put("win", total);
        PythonArray jackpot = new PythonArray();
        for (long pool : pools) {
            jackpot.add(pool);
        }
        stats.put("jackpot", jackpot);
        return jackpot;
    }
}
