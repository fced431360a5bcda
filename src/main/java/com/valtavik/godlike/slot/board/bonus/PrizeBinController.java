/*
 * Extends the reel-table outcome generator with prize bins. Each grid build rolls a bin index from
 * the "FeatureBinSelection" table, and symbol 27 is then replaced by a value rolled from
 * "PrizeSelection_Bin" plus that index. canDismiss registers the mode names, the bin tables and
 * the jackpot strip in the base class's name lists. pickPrizeBin picks a random grid position and
 * rebuilds reel group 2 so that the picked cell reads strip 14, and weightedStop applies the same
 * permutation to reel 2. shuffledBins is created only in resetBinOrder, so canDismiss must run
 * before pickPrizeBin or weightedStop.
 */
package com.valtavik.godlike.slot.board.bonus;

import com.valtavik.godlike.slot.background.bonus.GridPosition;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.RandomSource;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.outcome.ReelWeights;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;
import java.util.List;

public class PrizeBinController extends ReelTableBase {
    protected int featureBinIndex;
    protected boolean featureMode;
    /**
     * shuffledBins maps each of 15 cells to the strip it reads. It is the identity except that the
     * picked cell and cell 14 are swapped.
     */
    protected int[] shuffledBins;
    protected int normalBinIndex;
    public String[] modeNames = {"Main", "Free", "Feature"};

    public PrizeBinController(ReelConfigLoader reelConfigLoader) {
        super(reelConfigLoader);
    }

    @Override
    protected int[][][] createGrid(boolean feature) {
        if (feature) {
            // A feature build rolls into featureBinIndex and leaves normalBinIndex as it was.
            this.featureBinIndex = addAsset("FeatureBinSelection").rollValue();
            this.featureMode = true;
        } else {
            this.normalBinIndex = addAsset("FeatureBinSelection").rollValue();
            // -1 is never used as a table name, because remapSymbol reads normalBinIndex whenever
            // featureMode is false.
            this.featureBinIndex = -1;
            this.featureMode = false;
        }
        // The bin and mode are set before the base grid is built, so any remapSymbol call made
        // during the build uses the current bin.
        return super.createGrid(feature);
    }

    @Override
    public void canDismiss() {
        resetBinOrder();
        for (String str : this.modeNames) {
            this.reelNames.add(str);
        }
        // Only bins 0 to 2 are registered here, so the rolled bin index must fall in that range
        // for the table name built in remapSymbol to be registered.
        for (int i = 0; i < 3; i++) {
            String binName = "PrizeSelection_Bin" + i;
            if (!this.reelNames2.contains(binName, true)) {
                this.reelNames2.add(binName);
            }
        }
        if (!this.reelNames2.contains("FeatureBinSelection", true)) {
            this.reelNames2.add("FeatureBinSelection");
        }
        this.weightedReelNames.add("JackpotAwards");
    }

    @Override
    protected int remapSymbol(int symbol, int reel, int position) {
        // Symbol 27 is replaced by a prize drawn from the active bin
        if (symbol != 27) {
            // The base remap still runs for other symbols, but its return value is dropped and the
            // symbol passes through unchanged.
            super.remapSymbol(symbol, reel, position);
            return symbol;
        } else if (!this.featureMode) {
            return addAsset("PrizeSelection_Bin" + this.normalBinIndex).rollValue();
        } else {
            return addAsset("PrizeSelection_Bin" + this.featureBinIndex).rollValue();
        }
    }

    public void resetBinOrder() {
        this.shuffledBins = new int[15];
    }

    @Override
    public long isAvailable(int index) {
        // A negative index gives a prize of 0; any other index reads that entry of the
        // "JackpotAwards" strip.
        return index < 0 ? 0L : getStripSymbol("JackpotAwards", index);
    }

    public void pickPrizeBin(List<GridPosition> list) {
        if (list.size() <= 0) {
            return;
        }
        int nextInt = RandomSource.getInstance().nextInt(list.size());
        GridPosition gridPosition = list.get(nextInt);
        // Cells are numbered row by row across 5 columns, so row 2, column 3 becomes cell 13.
        int pickedCell = (gridPosition.row * 5) + gridPosition.col;
        Arrays.fill(this.shuffledBins, 0);
        // Swap the picked cell with the last bin, keep all others in place
        int bin = 0;
        while (true) {
            int[] bins = this.shuffledBins;
            if (bin >= bins.length) {
                break;
            }
            // For picked cell 13, bins[13] is 14, bins[14] is 13, and every other entry keeps its
            // own index. If cell 14 is picked, the first branch gives bins[14] = 14, which leaves
            // the identity.
            if (bin == pickedCell) {
                bins[bin] = 14;
            } else if (bin == 14) {
                bins[bin] = pickedCell;
            } else {
                bins[bin] = bin;
            }
            bin++;
        }
        // Reads strip bins[cell], which is 14 for the picked cell, so sourceGrid[2] must hold 15
        // strips for any cell that can be picked.
        for (int cell = 0; cell < this.expandedGrid[2].length; cell++) {
            int pos = 0;
            while (true) {
                int[][][] source = this.expandedGrid;
                if (pos >= source[2][cell].length) {
                    break;
                }
                int[] target = this.symbolGrid[2][cell];
                int[][] bonusReels = source[2];
                int[] bins = this.shuffledBins;
                // The position passed to remapSymbol is the strip index bins[cell], not the cell
                // itself.
                target[pos] = remapSymbol(bonusReels[bins[cell]][pos], 2, bins[cell]);
                pos++;
            }
        }
    }

    @Override
    public void finishSpin(SlotGameState slotGameState, ThemeData themeData, PythonDict pythonDict) {
        processSpin(slotGameState, themeData, pythonDict);
        if (slotGameState.scatterFlag) {
            // Replaces the win from processSpin with total bet times the multiplier at
            // scatterRecords.size - 1; three scatters use getScatterMulti(2).
            slotGameState.scatterWin = SlotGameState.instance.getTotalBet() * themeData.getScatterMulti(slotGameState.scatterRecords.size - 1);
        }
        pythonDict.containsKey("reelchange");
        // onSpinEnd runs after the scatter win has been replaced, so it sees the multiplied value.
        onSpinEnd(slotGameState);
    }

    @Override
    protected int weightedStop(int reel, int position) {
        String str = this.reelNames.get(reel);
        if (reel == 2) {
            ReelWeights reelWeights = this.weightedReels.get(str);
            if (reelWeights != null) {
                int[][] bonusReels = this.symbolGrid[2];
                int[] bins = this.shuffledBins;
                // The wrap length is the length of the remapped strip that this position reads
                // through the bin permutation.
                int length = bonusReels[bins[position]].length;
                int offset = reelWeights.offset;
                // Adding length before the modulo keeps the result non-negative as long as roll
                // plus offset is not below -length. For example, roll 3, offset -5 and length 20
                // give (3 - 5 + 20) % 20 = 18.
                return (reelWeights.weights[bins[position]].rollValue() + offset + length) % length;
            }
        }
        // Reels other than 2, and reel 2 without a weights entry, use the base stop.
        return super.weightedStop(reel, position);
    }
}
