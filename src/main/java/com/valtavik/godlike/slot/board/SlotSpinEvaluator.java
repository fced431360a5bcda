package com.valtavik.godlike.slot.board;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;

/**
 * Evaluator of the exploding board. Winning symbols explode (negative cells in the reel table),
 * the cells above fall down and new symbols from the reel strips fill the top of each column.
 */
public class SlotSpinEvaluator extends BaseSpinEvaluator implements ExplodeEffect {

    public SlotSpinEvaluator(ReelConfigLoader loader) {
        super(loader);
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Free1");
    }

    private boolean isWinning(int symbol, int col) {
        SlotGameState state = SlotGameState.instance;
        for (int i = 0; i < state.winLines.size; i++) {
            SpinResult result = state.winLines.getValueAt(i);
            if (col < result.num && (symbol == result.type || AssetMap.getInstance().isFirstReel(symbol))) {
                return true;
            }
        }
        return false;
    }

    /** Marks every winning cell with -1; the lowest one of each column with -2. */
    @Override
    public void start() {
        int[][] table = SlotGameState.instance.reelTable;
        int[] heights = BoardLayout.getInstance().columnHeights;
        for (int col = 0; col < table.length; col++) {
            boolean first = true;
            for (int row = 0; row < heights[col] && row < table[col].length; row++) {
                if (table[col][row] >= 0 && isWinning(table[col][row], col)) {
                    table[col][row] = first ? -2 : -1;
                    first = false;
                }
            }
        }
    }

    /** Replaces the reel table by the fallen one and refills the top reel's winning cells. */
    @Override
    public void prepare() {
        SlotGameState state = SlotGameState.instance;
        int set = state.freeSpinCount > 0 && this.symbolGrid.length > 1 ? 1 : 0;
        int[][] table = state.reelTable;
        int[] heights = BoardLayout.getInstance().columnHeights;
        int[][] fallen = new int[table.length][];
        for (int col = 0; col < table.length; col++) {
            fallen[col] = new int[table[col].length];
            int n = 0;
            for (int row = 0; row < table[col].length; row++) {
                if (row >= heights[col]) {
                    fallen[col][row] = table[col][row];
                } else if (table[col][row] >= 0) {
                    fallen[col][n++] = table[col][row];
                }
            }
            while (n < heights[col] && n < fallen[col].length) {
                fallen[col][n++] = drawSymbol(set, col);
            }
        }
        int[] top = BoardLayout.getInstance().symbolWeights;
        for (int i = 0; i < top.length; i++) {
            if (isWinning(top[i], i + 1)) {
                top[i] = drawSymbol(set, Math.min(i + 1, this.symbolGrid[set].length - 1));
            }
        }
        state.reelTable = fallen;
    }

    private int drawSymbol(int set, int col) {
        int[] strip = this.symbolGrid[set][Math.min(col, this.symbolGrid[set].length - 1)];
        return strip[MathUtils.random(strip.length - 1)];
    }
}
