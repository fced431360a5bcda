/*
 * Extends the reel table so that reel index 2 draws each cell of a 5-column by 8-row grid from its
 * own strip. arrangeHoldSymbols stores a strip number per cell in cellIndices, laid out as column
 * + row * 5. weightedStop, generateWindow and isBonusWin then read strips from symbolGrid[3]
 * through that array, using stop weights from the HoldAndPlayAuxiliary table. Other reel indices
 * fall through to the base class.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.outcome.RandomSource;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.outcome.ReelWeights;

import java.util.ArrayList;
import java.util.Arrays;

public class HoldReelStrips extends ReelTableBase {
    public HoldReelStrips(ReelConfigLoader loader) {
        super(loader);
    }

    protected int cellIndices[] = new int[5 * 8];

    @Override
    public int[] isBonusWin(int reelIndex, int reelRank) {
        if (reelIndex == 2) {
            return symbolGrid[3][cellIndices[reelRank]];
        } else {
            return super.isBonusWin(reelIndex, reelRank);
        }
    }

    @Override
    public void canDismiss() {
        // When the list starts empty, this order puts HoldAndPlay at position 2, the index the
        // overrides here intercept.
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("HoldAndPlay");
        reelNames.add("HoldAndPlayAuxiliary");
    }


    /**
     * Assigns a strip set to each of the 40 hold cells, the given points included,
     * then lowers every non-zero entry by one.
     *
     * @param points cells that take the shuffled 3 / 1 / 6 entries
     */
    public void arrangeHoldSymbols(ArrayList<GridPoint> points) {
        // Rows 0 to 3 keep 0 unless a point lands there. Row 7 gets 10s with one random 9, row 6
        // gets 8s with one random 7, and rows 5 and 4 get shuffled mixes.
        Arrays.fill(cellIndices, 0);
        for (int i = 0; i < 5; i++) {
            cellIndices[i + 5 * 7] = 10;
        }
        cellIndices[RandomSource.getInstance().nextInt(5) + 5 * 7] = 9;
        for (int i = 0; i < 5; i++) {
            cellIndices[i + 5 * 6] = 8;
        }
        cellIndices[RandomSource.getInstance().nextInt(5) + 5 * 6] = 7;
        int[] mini = {5, 5, 4, 4, 4};
        SlotUtils.shuffleArray(mini);
        for (int i = 0; i < 5; i++) {
            cellIndices[i + 5 * 5] = mini[i];
        }
        int[] minor = {3, 3, 2, 2, 2};
        SlotUtils.shuffleArray(minor);
        for (int i = 0; i < 5; i++) {
            cellIndices[i + 5 * 4] = minor[i];
        }

        int[] indexArray = new int[points.size()];
        int imini = 4;
        int iminor = 0;

        // The first four points take 3. After that, 16 points add two 1s, 15 points add one, and
        // the rest take 6, so 16 points give four 3s, two 1s and ten 6s. With fewer than four
        // points every entry is 3.
        for (int i = 0; imini > 0 && i < indexArray.length; i++) {
            indexArray[i] = 3;
            imini--;
            iminor++;
        }
        if (points.size() == 16) {
            imini = 2;
        }
        if (points.size() == 15) {
            imini = 1;
        }
        for (int i = iminor; imini > 0 && i < indexArray.length; i++) {
            indexArray[i] = 1;
            imini--;
            iminor++;
        }
        for (int i = iminor; i < indexArray.length; i++) {
            indexArray[i] = 6;
        }
        SlotUtils.shuffleArray(indexArray);
        for (int i = 0; i < points.size(); i++) {
            GridPoint point = points.get(i);
            cellIndices[point.x * 5 + point.y] = indexArray[i];
        }

        // After this step 10 becomes 9, 3 becomes 2, and 1 becomes 0, the same strip as untouched
        // cells.
        for (int i = 7; i >= 0; i--) {
            for (int j = 0; j < 5; j++) {
                if (cellIndices[j + i * 5] > 0) {
                    cellIndices[j + i * 5]--;
                }
            }

        }
    }

    @Override
    protected int weightedStop(int reelIndex, int reel) {
        if (reelIndex == 2) {
            int cellIdx = cellIndices[reel];
            ReelWeights bt = weightedReels.get("HoldAndPlayAuxiliary");
            int LENGTH = symbolGrid[3][cellIdx].length;
            // Adding LENGTH keeps the sum non-negative when offset is negative: a roll of 3 with
            // offset -5 and length 20 gives 18.
            int stopPos = bt.weights[cellIdx].rollValue() + bt.offset + LENGTH;
            stopPos %= LENGTH;
            return stopPos;
        } else {
            return super.weightedStop(reelIndex, reel);
        }
    }

    @Override
    public int[][] generateWindow(int reelIndex, int[] stops, int rows, int cols) {
        if (reelIndex == 2) {
            int[][] ret = new int[cols][rows];
            for (int i = 0; i < cols; ++i) {
                for (int j = 0; j < rows; ++j) {
                    int[] reel = symbolGrid[3][cellIndices[i + j * cols]];
                    // All cells in a column share stops[i] but read different strips, one step
                    // further per row: stop 4, row 2 and strip length 6 give position 1.
                    ret[i][j] = reel[(stops[i] + j + 1) % reel.length];
                }
            }
            return ret;
        } else {
            return super.generateWindow(reelIndex, stops, rows, cols);
        }
    }
}
