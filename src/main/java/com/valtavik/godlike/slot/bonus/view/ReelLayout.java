/*
 * Builds the reel view for a five-reel layout whose first two reels always show three rows and
 * whose last three reels can grow by a row count read from the spin output. getCurrentReels runs
 * applyWilds on SlotGameState.instance.reelTable and is the source for scatter counting and for
 * scatter and bonus position collection. onSpinStart and finishSpin load the row counts and wild
 * multipliers that applyWilds then uses. finishSpin also sets the scatter bonus win. State is
 * shared with SymbolStyle through AssetMap.getInstance(), which must be a SymbolStyle for the
 * casts here to succeed.
 */
package com.valtavik.godlike.slot.bonus.view;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

public class ReelLayout extends ReelTableBase {
    /**
     * Row 0 holds the keys used when spinMode has ordinal 0 and row 1 the keys for ordinal 1;
     * getValueAt picks a column by its index argument, so only indices 0 to 2 are valid.
     */
    public static final String[][] valueKeys = {
            { "Values_BG_2", "Values_BG_3", "Values_BG_4" },
            { "Values_FS_2", "Values_FS_3", "Values_FS_4" }
    };
    /**
     * Stays 0 until a spin reads "wild1"; in applyWilds only values above 1 produce a multiplier
     * id, so 0 and 1 both give the plain id 0.
     */
    public int wild1Multiplier;
    public int wild2Multiplier = 1;
    /**
     * Rows shown on reels 2 to 4, always 3 plus the "rowadd" value; freeRows is 3 plus
     * "freerowadd", or is copied from baseRows in finishSpin.
     */
    public int baseRows = 3;
    public int freeRows = 3;

    public ReelLayout(final ReelConfigLoader cfg) {
        super(cfg);
    }

    @Override
    public void collectScatterPositions(final Array<GridPoint> result, final int[][] reelTable, final ThemeData theme) {
        // The reelTable argument is ignored: positions come from the wild-applied, masked view,
        // and each GridPoint is built as (row, reel).
        final int[][] spinRows = this.getCurrentReels();
        for (int reelIdx = 0; reelIdx < spinRows.length; reelIdx++) {
            for (int rowIdx = 0; rowIdx < spinRows[reelIdx].length; rowIdx++) {
                if (AssetMap.getInstance().isScatter(spinRows[reelIdx][rowIdx])) {
                    result.add(new GridPoint(rowIdx, reelIdx));
                }
            }
        }
    }

    @Override
    public void canDismiss() {
        // Names are added in a fixed order, "Main" then "Free", followed by the three BG keys and
        // then the three FS keys.
        super.reelNames.add("Main");
        super.reelNames.add("Free");
        for (int m = 0; m < 2; m++) {
            for (int l = 0; l < 3; l++) {
                super.reelNames2.add(ReelLayout.valueKeys[m][l]);
            }
        }
    }

    @Override
    public void collectBonusPositions(final Array<GridPoint> result, final int[][] spinRows, final ThemeData theme) {
        final int[][] spinRows2 = this.getCurrentReels();
        // Scanning starts at reel 2 and stops at the first reel with no bonus symbol, so only runs
        // on consecutive reels count: bonus symbols on reels 2 and 3 but not 4 give positions on 2
        // and 3, while bonus symbols only on reel 3 give none.
        for (int reelIdx = 2; reelIdx < spinRows2.length; reelIdx++) {
            boolean reelHasSymbol = false;
            for (int rowIdx = 0; rowIdx < spinRows2[reelIdx].length; rowIdx++) {
                if (AssetMap.getInstance().isBonus(spinRows2[reelIdx][rowIdx])) {
                    result.add(new GridPoint(rowIdx, reelIdx));
                    reelHasSymbol = true;
                    // anyWildOnReel was reset and then set again by the applyWilds call inside
                    // getCurrentReels above, so it describes this same grid.
                    if (((SymbolStyle)AssetMap.getInstance()).anyWildOnReel) {
                        ((SymbolStyle)AssetMap.getInstance()).wildSpreadActive = true;
                    }
                }
            }
            if (!reelHasSymbol) {
                break;
            }
        }
    }

    public int[][] getCurrentReels() {
        // The replacement of wild ids is written straight into SlotGameState.instance.reelTable,
        // so every caller of this method changes the shared table as well as reading it.
        return this.applyWilds(SlotGameState.instance.reelTable);
    }

    public int countScatters() {
        final int[][] spinRows = this.getCurrentReels();
        int total = 0;
        for (int i = 0; i < spinRows.length; i++) {
            for (int j = 0; j < spinRows[i].length; j++) {
                if (AssetMap.getInstance().isScatter(spinRows[i][j])) {
                    total++;
                }
            }
        }
        return total;
    }

    public int getValueAt(final int index) {
        // An ordinal of 2 or more, or an index outside 0 to 2, throws
        // ArrayIndexOutOfBoundsException.
        return super.addAsset(ReelLayout.valueKeys[SlotGameState.instance.spinMode.ordinal()][index]).rollValue();
    }

    @Override
    public void onSpinStart(final SlotGameState state, final ThemeData theme, final PythonDict spinOutput) {
        // Missing keys fall back to 0 added rows and a multiplier of 1.
        this.baseRows = 3 + spinOutput.getInteger("rowadd", 0);
        this.freeRows = 3 + spinOutput.getInteger("freerowadd", 0);
        this.wild1Multiplier = spinOutput.getInteger("wild1", 1);
        this.wild2Multiplier = spinOutput.getInteger("wild2", 1);
    }

    @Override
    public void finishSpin(final SlotGameState state, final ThemeData theme, final PythonDict spinOutput) {
        // freeRows is not read again here; it changes only through the three-scatter rule below.
        this.baseRows = 3 + spinOutput.getInteger("rowadd", 0);
        this.wild1Multiplier = spinOutput.getInteger("wild1", 1);
        this.wild2Multiplier = spinOutput.getInteger("wild2", 1);
        final int[] rowCounts = { 3, 3, this.baseRows, this.baseRows, this.baseRows };
        this.processSpin(state, theme, spinOutput);
        if (state.hasBonus) {
            if (state.spinMode == GameMode.Normal) {
                final int scatters = this.countScatters();
                // A base-game spin with a bonus and at least three scatters makes the free-spin
                // reels use the current base row count.
                if (scatters >= 3) {
                    this.freeRows = this.baseRows;
                }
            }
            // The multiplier is looked up by scatter count minus one; for example, 4 scatters use
            // getScatterMulti(3) times the total bet.
            state.bonusWin = SlotGameState.instance.getTotalBet() * theme.getScatterMulti(this.countScatters() - 1);
        }
        this.onSpinEnd(state);
    }

    // Wilds on the first two reels become their multiplier variant (multiplier + 19) or plain wild (0);
    // rows past the active row count of each reel are masked with -1.
    public int[][] applyWilds(final int[][] reels) {
        ((SymbolStyle)AssetMap.getInstance()).anyWildOnReel = false;
        // Reels 2 to 4 keep 3 rows unless reel 0 and reel 1 both hold a match in their first three
        // rows, in which case they keep baseRows rows.
        int threshold = 3;
        for (int row = 0; row < 3; row++) {
            if (AssetMap.getInstance().isFirstReel(reels[0][row])) {
                // For example, wild1Multiplier 3 gives id 22 and 2 gives 21; both still pass
                // isFirstReel on later calls, while 4 gives 23, which does not.
                reels[0][row] = ((this.wild1Multiplier > 1) ? (this.wild1Multiplier + 19) : 0);
                for (int rowInner = 0; rowInner < 3; rowInner++) {
                    if (AssetMap.getInstance().isFirstReel(reels[1][rowInner])) {
                        threshold = this.baseRows;
                        ((SymbolStyle)AssetMap.getInstance()).anyWildOnReel = true;
                    }
                }
            }
            if (AssetMap.getInstance().isFirstReel(reels[1][row])) {
                reels[1][row] = ((this.wild2Multiplier > 1) ? (this.wild2Multiplier + 19) : 0);
            }
        }
        // Masking is done on the matrix returned by cloneMatrix, while the id replacements above
        // were made on the array passed in.
        final int[][] result = SlotUtils.cloneMatrix(reels);
        for (int col = 3; col < SlotGameState.instance.themeData.row; col++) {
            if (col < result[0].length) {
                result[0][col] = -1;
            }
            if (col < result[1].length) {
                result[1][col] = -1;
            }
        }
        // For example, with themeData.row 6 and baseRows 5: at threshold 3, rows 3 to 5 of reels 2
        // to 4 become -1; at threshold 5, only row 5 does.
        for (int col2 = threshold; col2 < SlotGameState.instance.themeData.row; col2++) {
            if (col2 < result[2].length) {
                result[2][col2] = -1;
            }
            if (col2 < result[3].length) {
                result[3][col2] = -1;
            }
            if (col2 < result[4].length) {
                result[4][col2] = -1;
            }
        }
        return result;
    }

    @Override
    public void applyBonusWin(final PythonDict json) {
        // Negative values, including the -1 default, are not reported.
        if (json.containsKey("featurewin")) {
            final long featureWin = json.getLong("featurewin", -1L);
            if (featureWin >= 0L) {
                EventReporter.reportFeatureSpin(1, featureWin);
            }
        }
    }
}
