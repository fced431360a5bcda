/*
 * Keeps a second symbol table, wildTable, in the WildGrid singleton across spins and layers it
 * over the normal reel results. The constructor loads spin result data and restores symbolGrid and
 * stamp from the saved record. finishSpin moves the previous wildTable into symbolGrid, stores the
 * new one and expand_pos, then runs the shared processing and end-of-spin steps. rebuildGrid fills
 * reel set 1 with a random mix while freeModeActive is set, then clears the flag. Scatter
 * detection checks both the reel symbols and wildTable.
 */
package com.valtavik.godlike.slot.gameplay.freespin;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class ExpandWildSlot extends ReelTableBase {
    public ExpandWildSlot(ReelConfigLoader loader) {
        super(loader);
        // Both guards let construction proceed before the game state, its theme or its record
        // exist. Without a record, symbolGrid and stamp keep whatever WildGrid already holds.
        if (SlotGameState.instance != null && SlotGameState.instance.themeData != null) {
            SpinResultData.load(SlotGameState.instance.themeData);
        }
        if (SlotGameState.instance != null && SlotGameState.instance.currentRecord != null){
            PythonDict currentRecord =  SlotGameState.instance.currentRecord;
            if (currentRecord.containsKey("wildTable")){
                WildGrid.getGrid().symbolGrid = PythonArray.arrayToTable2D(currentRecord.geta("wildTable"));
            }
            // stamp is read from last_betlevel even when the record has no wildTable.
            WildGrid.getGrid().stamp = currentRecord.getLong("last_betlevel");
        }
    }

    @Override
    public void finishSpin(SlotGameState gameState, ThemeData themeData, PythonDict spinData) {
        if (spinData.containsKey("wildTable")){
            // The old wildTable becomes symbolGrid only if one exists, so on the first spin
            // symbolGrid keeps the value restored in the constructor. countScatterSymbols runs
            // only after the new table is stored.
            if (WildGrid.getGrid().wildTable != null){
                WildGrid.getGrid().symbolGrid = WildGrid.getGrid().wildTable;
            }
            WildGrid.getGrid().wildTable = PythonArray.arrayToTable2D(spinData.geta("wildTable"));
            WildGrid.getGrid().countScatterSymbols();
        }
        if (spinData.containsKey("expand_pos")){
            WildGrid.getGrid().expandedGrid = PythonArray.arrayToTable2D(spinData.geta("expand_pos"));
        }
        // processSpin and onSpinEnd are called directly and super.finishSpin is not, so any extra
        // work in the parent's finishSpin is skipped here.
        processSpin(gameState, themeData, spinData);
        onSpinEnd(gameState);
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free");
    }

    @Override
    public void rebuildGrid(boolean animate) {
        super.rebuildGrid(animate);
        if (WildGrid.getGrid().freeModeActive) {
            // Walk 20 rows upwards from each reel's start row, wrapping around, and mix in filler symbols
            for (int j = 0; j < expandedGrid[1].length; ++j){
                // Example: start row 2 on a reel of length 5 visits rows 2, 1, 0, 4, 3, 2 and
                // onward for 20 steps, so short reels are written several times. Each visit keeps
                // the expandedGrid symbol with about 30% chance, otherwise it writes 1.
                int rowNum = WildGrid.getGrid().bonusCounts[j];
                for (int i = 0; i < 20; ++i) {
                    if (rowNum < 0)
                        rowNum = expandedGrid[1][j].length - 1;

                    if (Math.random() > 0.7)
                        symbolGrid[1][j][rowNum] = expandedGrid[1][j][rowNum];
                    else
                        symbolGrid[1][j][rowNum] = 1;
                    --rowNum;
                }
            }
        }
        // Cleared after every rebuild, so the fill runs only on the first rebuild after
        // freeModeActive is set.
        WildGrid.getGrid().freeModeActive = false;
    }

    @Override
    public void collectScatterPositions(Array<GridPoint> gridPoints, int[][] reelSymbols, ThemeData themeData) {
        for (int i = 0; i < reelSymbols.length; i++){
            for (int j = 0; j < reelSymbols[i].length; ++j){
                // wildTable must be non-null and at least as large as reelSymbols. A scatter in
                // either table marks the cell, added as GridPoint(j, i).
                if (AssetMap.getInstance().isScatter(reelSymbols[i][j]) ||
                        AssetMap.getInstance().isScatter(WildGrid.getGrid().wildTable[i][j]))
                    gridPoints.add(new GridPoint(j,i));
            }
        }
    }
}
