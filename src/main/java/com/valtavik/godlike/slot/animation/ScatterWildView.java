/*
 * Shows or hides a symbol per grid cell according to the marked cells of the FeatureGridState it
 * was given, updating on spin and bet events. When that state's grid has 10 rows, most events are
 * skipped or end in hiding everything. MsgChangeWild then hides the cells whose getWildGrid code
 * passes AssetMap's isFirstReel, one after another. Symbols are indexed row-major as row * cols +
 * column.
 */
package com.valtavik.godlike.slot.animation;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ScatterWildView extends SymbolGrid{
    /**
     * The grid state read on each event.
     */
    FeatureGridState state;

    public ScatterWildView(ThemeData inThemeGrid, FeatureGridState gridState){
        super(inThemeGrid);
        this.state = gridState;
        this.createSymbols(FreeSpinTheme.greenFrameSpine);
    }

    protected void hideWildCells(){
        int i;
        int j;
        // Flags are cleared for every cell, but only cells whose code passes isFirstReel get a
        // queued hide. The hides come 0.15s apart, column by column and top row first.
        int[][] wildGrid = this.state.getWildGrid();
        SequenceAction sequence = Actions.sequence();
        for(i = 0; i < this.theme.col; ++i){
            for(j = this.theme.row - 1; j >= 0; --j){
                this.shownFlags[j * this.cols + i] = 0;
                if (AssetMap.getInstance().isFirstReel(wildGrid[i][j])) {
                    // Copies of the loop indices, as the lambda needs effectively final values.
                    final int column = i;
                    final int idx = j;
                    sequence.addAction(Actions.run(() -> {
                        symbols[idx * cols + column].setVisible(false);
                    }));
                    sequence.addAction(Actions.delay(0.15F));
                }
            }
        }
        // The sequence runs on gameDataTable's actions rather than on the symbols themselves.
        this.gameDataTable.addAction(sequence);
    }

    @Override
    public void onAction(int inAction){
        // Ignores inAction; every action triggers an animated refresh.
        this.refreshCells(true);
    }

    /**
     * Cells marked 1 are shown, animated or immediately, and cells at 0 are hidden. Any other
     * value leaves the symbol as it was.
     */
    public void refreshCells(boolean animate){
        int[][] gameGrid = this.state.getReelGrid();
        int i;
        int j;
        for(i = 0; i < this.theme.col; ++i){
            for(j = 0; j < this.theme.row; ++j){
                if (gameGrid[i][j] == 1) {
                    if (animate) {
                        this.showSymbol(j, i);
                    }
                    else {
                        this.setSymbolShown(j, i, true);
                    }
                }
                if (gameGrid[i][j] == 0) {
                    this.setSymbolShown(j, i, false);
                }
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent inEvent){
        switch(inEvent.name) {
        case "AutoSpinBegin":
        case "NormalSpinBegin":
        case "ShowScatter":
            if(state.getRowCount() != 10)showScatterCells();
            break;
        case "SpinStopped":
            if(state.getRowCount() != 10)refreshCells(false);
            break;
        case "BetLevelChanged":
            // Refreshes only when the state's seed differs from the current total bet.
            if(state.getSeed() != SlotGameState.instance.getTotalBet()) refreshCells(true);
            if(state.getRowCount() == 10) hideAll();
            break;
        case "MsgChangeWild":
            if(state.getRowCount() == 10) hideWildCells();
            break;
        case "MsgScatterEnd":
             refreshCells(false);
             if(state.getRowCount() == 10) hideAll();
             break;
        }
        return super.onTouch(inEvent);
    }

    public void showScatterCells(){
        int[][] visibleSymbols = this.state.getReelGrid();
        int[][] lockedSymbols = this.state.getFreeGrid();
        for (int j = 0; j < theme.col; j++) {
            for (int k = 0; k < theme.row; k++) {
                if(visibleSymbols[j][k] == 1){
                    if (lockedSymbols[j][k] == 1) {
                        // A cell marked in both grids is skipped unless the row count is 1.
                        // Otherwise only marked cells that are not locked restart.
                        if (state.getRowCount() != 1) continue;
                    }
                    // Stops the symbol and drops old listeners before looping "show", so earlier
                    // listeners do not fire on the new animation.
                    this.symbols[k * this.cols + j].stop();
                    this.symbols[k * this.cols + j].clearListeners();
                    this.symbols[k * this.cols + j].setAnimation("show", true);
                }
            }
        }
    }
}
