// Stand-in for the game's server: the total bets that open a theme's bet tiers (the "unlock" key).
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

/**
 * The bet tiers of the battle theme (59): its themeenter and spin replies name, in "unlock", the total bet that
 * opens each tier, taken from the bet units at the theme's line count. The client tests them from the last entry
 * but one down (grand, major, the battle, minor, the first tier), so they rise in that order.
 */
class BetTierUnlock {
    private static final int[] THEMES = {59};
    /** Bet unit index of each entry: the first tier, minor, major, grand, the battle. */
    static final int[] UNITS = {1, 3, 7, 9, 5};

    static void put(PythonDict reply, int themeId, int lines) {
        for (int id : THEMES) {
            if (id == themeId) {
                PythonArray unlock = new PythonArray();
                for (int unit : UNITS) {
                    unlock.add((long) lines * PlayerRecord.BET_UNITS[unit] * 100L);
                }
                reply.put("unlock", unlock);
            }
        }
    }
}
