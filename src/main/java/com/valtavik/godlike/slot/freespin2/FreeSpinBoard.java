/*
 * Reel table for free spins. After each spin it copies the live reel table into the shared static
 * expandGrid, runs the base spin processing, and then may override the win for bonus spins. It
 * also collects scatter cells and names the "Main" and "Free" reel sets.
 */
package com.valtavik.godlike.slot.freespin2;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class FreeSpinBoard extends ReelTableBase {
    // copy of the last reel table
    public static int [][] expandGrid = new int[5][3];

    public FreeSpinBoard(ReelConfigLoader slot) {
        super(slot);
        // expandGrid is static, so building any FreeSpinBoard resets every cell to -1 for all
        // users of the grid.
        for(int[] a : expandGrid)
            Arrays.fill(a,-1);
    }

    @Override
    public void collectScatterPositions(Array<GridPoint> tempPos, int[][] reels, ThemeData theme) {
        for(int i=0;i<reels.length;++i){
            for(int j=0;j<reels[i].length;++j){
                // Symbol id 0 is collected along with theme.scatter, so those cells also count as
                // scatter positions.
                if(reels[i][j] == theme.scatter || reels[i][j] == 0){
                    // The row index is passed first and the column index second, the reverse of
                    // the reels[column][row] indexing.
                    tempPos.add(new GridPoint(j,i));
                }
            }
        }
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free");
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData theme, PythonDict paytable) {

        for(int i=0;i<SlotGameState.instance.reelTable.length;++i) {
            // The copy is taken before processSpin runs. The live table must have at most 5
            // columns of at most 3 rows, or the copy throws ArrayIndexOutOfBoundsException.
            System.arraycopy(SlotGameState.instance.reelTable[i], 0, expandGrid[i], 0, SlotGameState.instance.reelTable[i].length);
        }
        // Any bonus win set below replaces the winAmount that processSpin produced.
        processSpin(state, theme, paytable);

        if(state.hasBonus){
            // The scatter pay is the total bet times payTableScatter[scattercnt - 1]. For example,
            // scattercnt 3 reads index 2, and the default of 1 reads index 0. A bonus spin without
            // rollback pays 0 here.
            if(state.rollbackCount > 0) {
                int scatterCnt = paytable.getInteger("scattercnt", 1);
                state.winAmount = state.getTotalBet() * theme.payTableScatter[scatterCnt - 1];
                state.winPending = true;
            }else {
                state.winAmount = 0L;
            }
        }
        // onSpinEnd runs for bonus and non-bonus spins alike, after any override of the win.
        onSpinEnd(state);
    }
}
