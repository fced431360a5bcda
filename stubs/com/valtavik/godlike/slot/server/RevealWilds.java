// Stand-in for the game's server: the revealed symbol that the reveal wilds (symbol 11) of themes 4 and 13 turn into.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonDict;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * As the client's RevealParser reads it: each spin draws one paying symbol as revealid, every reveal wild on the reels
 * shows it, and the lines pay on the window so revealed; the stop table keeps the reveal wilds for the client to turn.
 */
class RevealWilds {
    static final int REVEAL = 11;

    static boolean plays(int themeId) {
        return themeId == 4 || themeId == 13;
    }

    /** The window with its reveal wilds turned into the drawn symbol (a copy), revealid put into the reply. */
    static int[][] reveal(ThemeMath math, int[][] grid, Random random, PythonDict reply) {
        List<Integer> symbols = new ArrayList<>();
        for (int id : math.payTable.keySet()) {
            if (id != math.wild) symbols.add(id);
        }
        int symbol = symbols.get(random.nextInt(symbols.size()));
        int[][] shown = new int[grid.length][];
        for (int c = 0; c < grid.length; c++) {
            shown[c] = grid[c].clone();
            for (int r = 0; r < shown[c].length; r++) {
                if (shown[c][r] == REVEAL) shown[c][r] = symbol;
            }
        }
        reply.put("revealid", symbol);
        return shown;
    }
}
