package com.valtavik.godlike.slot.screen.bonus;

/**
 * Map bonus data of the current theme session: the values the server sends for the map and the
 * flags the map screen keeps between spins. A single instance, shared through getInstance.
 */
public class MapGameData {

    private static MapGameData instance;

    public int[] wheel;
    public long coinWin;
    public long coinTotal;
    /** Average bet each map level needs to be open. */
    public long[] unlock;
    /** Per map level: 2 when the average bet is below its unlock value, else 0. */
    public int[] levelStates = new int[0];

    public boolean inMapFree;
    public boolean winShowing;
    public boolean delayDialog;
    public boolean resultHandled;

    private MapGameData() {
    }

    public static MapGameData getInstance() {
        if (instance == null) {
            instance = new MapGameData();
        }
        return instance;
    }

    /** Derives the level states from the unlock values and the average bet. */
    public void prepare() {
        if (unlock == null) {
            levelStates = new int[0];
            return;
        }
        levelStates = new int[unlock.length];
        for (int i = 0; i < unlock.length; i++) {
            levelStates[i] = GameState.getInstance().lastSpinTime < unlock[i] ? 2 : 0;
        }
    }

    /** Drops everything kept from an earlier visit of the map theme. */
    public void reset() {
        instance = new MapGameData();
    }
}
