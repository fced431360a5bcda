package com.valtavik.godlike.slot.freespin;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.qs.utils.json.PythonDict;

/**
 * Spin math of this theme. Besides the base processing it keeps the lightning feature of the
 * spin result: "replacepos" lists the struck cells as reel, row pairs and "replacesymbol" the
 * symbol they become.
 */
public class FreeSpinMath extends BaseSpinEvaluator implements MysterySymbolSpin {
    private int[][] targets = new int[0][];
    private int replaceSymbol;
    /** Set once the feature of the current result has been started. */
    public boolean featureShown;

    public FreeSpinMath(ReelConfigLoader loader) {
        super(loader);
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Free");
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData cfg, PythonDict winInfo) {
        super.finishSpin(state, cfg, winInfo);
        this.featureShown = false;
        this.targets = new int[0][];
        // The strike starts from symbol 1 on reel 2 (see OlympusFeatureScreen.findWinColumn), so
        // without it the result has no feature.
        if (winInfo != null && winInfo.containsKey("replacepos") && hasTrigger(state)) {
            int[] flat = winInfo.getIntArray("replacepos");
            this.targets = new int[flat.length / 2][];
            for (int i = 0; i < this.targets.length; i++) {
                this.targets[i] = new int[]{flat[2 * i], flat[2 * i + 1]};
            }
            this.replaceSymbol = winInfo.getInteger("replacesymbol");
        }
    }

    private boolean hasTrigger(SlotGameState state) {
        if (state.reelTable == null || state.reelTable.length < 3) {
            return false;
        }
        for (int symbol : state.reelTable[2]) {
            if (symbol == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int isWinReady() {
        return this.targets.length;
    }

    @Override
    public int[][] loadSpinSound() {
        return this.targets;
    }

    @Override
    public int finishSpinCycle() {
        return this.replaceSymbol;
    }

    @Override
    public void exportState(SlotGameState state) {
        for (int[] cell : this.targets) {
            if (state.reelTable != null && cell[0] < state.reelTable.length && cell[1] < state.reelTable[cell[0]].length) {
                state.reelTable[cell[0]][cell[1]] = this.replaceSymbol;
            }
        }
    }
}
