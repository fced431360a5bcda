/*
 * Keeps per-game running totals in the "Slot-Game-Static" preferences: amount bet, amount won, and
 * counts of free spins, bonus rounds and spins. Totals are loaded once by the lazy singleton. Each
 * recorded spin updates the in-memory arrays and writes them back.
 */
package com.valtavik.godlike.slot.model;

/**
 * 统计游戏各项数据
 */
public class SlotStatistics extends PrefsBase {
    private static SlotStatistics instance;
    /**
     * Fixed at 200 entries, so only game ids 0 to 199 are tracked.
     */
    private final long[] bets = new long[200];
    private final long[] wins = new long[200];
    private final int[] frees = new int[200];
    private final int[] bonuses = new int[200];
    private final int[] spins = new int[200];

    public SlotStatistics() {
        super("Slot-Game-Static");
        // Keys are the field name plus the id, such as "bet5". Missing keys start at 0.
        for (int i = 0; i < 200; i++) {
            bets[i] = getLong("bet" + i, 0);
            wins[i] = getLong("win" + i, 0);
            frees[i] = getInt("free" + i, 0);
            bonuses[i] = getInt("bonus" + i, 0);
            spins[i] = getInt("spin" + i, 0);
        }
    }

    public static SlotStatistics getInstance() {
        if (instance == null) {
            instance = new SlotStatistics();
        }
        return instance;
    }

    public void recordSpin(int gameId, long bet, long win, boolean isFree, boolean isBonus) {
        // Spins for ids of 200 or more are dropped without being stored.
        if (gameId >= bets.length) {
            return;
        }

        bets[gameId] += bet;
        wins[gameId] += win;
        frees[gameId] += isFree ? 1 : 0;
        bonuses[gameId] += isBonus ? 1 : 0;
        spins[gameId]++;

        putLong("bet" + gameId, bets[gameId]);
        putLong("win" + gameId, wins[gameId]);
        putInt("free" + gameId, frees[gameId]);
        putInt("bonus" + gameId, bonuses[gameId]);
        putInt("spin" + gameId, spins[gameId]);

        // Saves on every spin, writing all five values for that game.
        save();
    }
}
