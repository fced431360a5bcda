/*
 * Reel outcome handler for the free-spin round. finishSpin lets the base class apply the spin
 * payload, then records where ids 0, 2, 14 and 16 landed in the static scatterPositions list. On
 * stage 0 it applies the scatter multiplier, and only then calls onSpinEnd, so later steps see the
 * final win.
 */
package com.valtavik.godlike.slot.panda;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class FreeSpinLayout extends ReelTableBase {

    /**
     * Static, so every instance shares one list. It is cleared on each finishSpin and holds only
     * the latest spin's positions as (row, column).
     */
    public static Array<GridPoint> scatterPositions = new Array<>();

    public FreeSpinLayout(ReelConfigLoader reelConfigLoader) {
        super(reelConfigLoader);
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData themeData, PythonDict payload) {
        // processSpin must run first, because the scan and the multiplier read the reel table and
        // the spinWin it fills.
        processSpin(state, themeData, payload);
        scatterPositions.clear();
        
        int col = 0;
        while (col < state.reelTable.length) {
            int row = 0;
            while (row < state.reelTable[col].length) {
                boolean isScatter = state.reelTable[col][row] == 0 || state.reelTable[col][row] == 2 || state.reelTable[col][row] == 14 || state.reelTable[col][row] == 16;
                if (isScatter) {
                    scatterPositions.add(new GridPoint(row, col));
                }
                row++;
            }
            col++;
        }

        if (state.scatterFlag) {
            // scattercnt defaults to 1, so a missing count reads multiplier index 0; a count of 3
            // uses getScatterMulti(2).
            int scatterCount = payload.getInteger("scattercnt", 1);
            if (SlotGameState.instance.stage == 0) {
                state.winAmount = state.spinWin * themeData.getScatterMulti(scatterCount - 1);
            }
        }

        onSpinEnd(state);
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Free");
    }

    @Override
    public void collectScatterPositions(Array<GridPoint> array, int[][] reelTable, ThemeData themeData) {
        for (int y = 0; y < reelTable.length; y++) {
            for (int x = 0; x < reelTable[y].length; x++) {
                // Appends ids 1 and 15 to the caller's array without clearing it; x is the row
                // inside column y.
                if (reelTable[y][x] == 1 || reelTable[y][x] == 15) {
                    array.add(new GridPoint(x, y));
                }
            }
        }
    }
}
