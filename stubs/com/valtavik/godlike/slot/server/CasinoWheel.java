// Stand-in for the game's server: the casino wheel and the money box pick of theme 44, drawn from the theme's reel file.
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.JsonValue;
import com.qs.utils.json.PythonDict;

import java.util.Random;

/**
 * The reel file's ValueTables hold the wheel's segments ("Wheel": a coin segment pays its value times the bet, a 0
 * segment starts the free spins "FreeSpins" names) and the money boxes ("Boxes", in bets); WeightTables "Wheel" weighs
 * the segments ([segment, weight] pairs). A spin whose scatters trigger draws the wheel's stop and sends the wheel
 * (wheel, wheelpos, and wheelwin for a coin segment); one with the bonus symbols deals the boxes (bagarr, the picked
 * box's value first, and bagwin). The themespecial that follows pays what the spin drew, once.
 */
final class CasinoWheel {
    private CasinoWheel() {
    }

    static boolean plays(int themeId) {
        return themeId == 44;
    }

    static void spin(ThemeMath math, PythonDict stats, PythonDict reply, long bet, Random random, boolean scatterHit, boolean bonusHit) {
        if (scatterHit) {
            int[] wheel = math.valueTables.get("Wheel");
            int pos = draw(math.weightTables.get("Wheel"), random);
            reply.put("wheel", ThemeMath.array(wheel));
            reply.put("wheelpos", pos);
            stats.put("feature", "wheel");
            if (wheel[pos] > 0) {
                reply.put("wheelwin", wheel[pos] * bet);
                stats.put("feature_win", wheel[pos] * bet);
            } else {
                stats.put("feature_win", 0L);
                stats.put("feature_free", math.valueTables.get("FreeSpins")[0]);
            }
        } else if (bonusHit) {
            int[] boxes = math.valueTables.get("Boxes");
            int[] bag = new int[boxes.length];
            for (int i = 0; i < boxes.length; i++) {
                int j = random.nextInt(i + 1);
                bag[i] = bag[j];
                bag[j] = (int) (boxes[i] * bet);
            }
            reply.put("bagarr", ThemeMath.array(bag));
            reply.put("bagwin", (long) bag[0]);
            stats.put("feature", "bag");
            stats.put("feature_win", (long) bag[0]);
        }
    }

    /**
     * Pays the feature the last spin drew: coins now (and into the free game's win while free spins run), or the wheel's
     * free spins.
     */
    static PythonDict special(PlayerRecord player, PythonDict stats) throws GameServerStub.Refusal {
        String feature = stats.getString("feature", "");
        if (feature.isEmpty()) {
            throw new GameServerStub.Refusal(400, 131, "no wheel or money box drawn");
        }
        stats.removeKey("feature");
        long win = stats.getLong("feature_win", 0L);
        boolean freeRunning = stats.getInteger("free_left", 0) > 0;
        PythonDict reply = new PythonDict();
        if ("wheel".equals(feature) && win == 0L) {
            int awarded = stats.getInteger("feature_free", 0);
            if (!freeRunning) {
                stats.put("free_all", 0);
                stats.put("free_win", 0L);
            }
            stats.put("free_left", stats.getInteger("free_left", 0) + awarded);
            stats.put("free_all", stats.getInteger("free_all", 0) + awarded);
            reply.put("scatterwin", stats.getLong("free_win", 0L));
            reply.put("freecount", stats.getInteger("free_left", 0));
            reply.put("freeall", stats.getInteger("free_all", 0));
            return reply;
        }
        player.addCoins(win);
        player.add("total_win", win);
        if (freeRunning) {
            stats.put("free_win", stats.getLong("free_win", 0L) + win);
        }
        reply.put("wheel".equals(feature) ? "wheelwin" : "bagwin", win);
        // Outside free spins the wheel's end dialog credits its coins itself and the spin's own win was shown before the
        // wheel turned, so the win display that follows the wheel (WheelPanel keeps spintotalwin for it) has nothing left.
        reply.put("spintotalwin", freeRunning ? stats.getLong("free_win", 0L) : "wheel".equals(feature) ? 0L : win);
        return reply;
    }

    private static int draw(JsonValue weights, Random random) {
        int total = 0;
        for (JsonValue pair = weights.child; pair != null; pair = pair.next) {
            total += pair.getInt(1);
        }
        int pick = random.nextInt(total);
        for (JsonValue pair = weights.child; ; pair = pair.next) {
            pick -= pair.getInt(1);
            if (pick < 0) {
                return pair.getInt(0);
            }
        }
    }
}
