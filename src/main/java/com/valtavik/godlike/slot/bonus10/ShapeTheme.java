package com.valtavik.godlike.slot.bonus10;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

/**
 * Reel table configuration for the shape feature: spin strips, pick reels,
 * replacement reels and award tables.
 */
public class ShapeTheme
extends ReelTableBase {

    /** Cached Dynamite award values */
    private int[] dynamiteAwards;

    public ShapeTheme(ReelConfigLoader reelConfig) {
        super(reelConfig);
    }

    /**
     * Gets the pick reel value for a specific shape.
     *
     * @param shapeType Shape type
     * @return Value of the shape's pick reel
     */
    private int getShapeReelPick(final int shapeType) {
        // The name is built from the shape type, so only 4, 6, 8, 9, 10, 12 and 15 match a
        // registered pick reel.
        return this.addAsset("Shape_" + shapeType + "_Reel_Pick").rollValue();
    }

    /**
     * Finishes spin processing; a scatter win is scaled by the scatter multiplier
     * for the number of scatter hits.
     */
    @Override
    public void finishSpin(SlotGameState state, ThemeData paytable, PythonDict config) {
        // Base processing must come first so the scatter scaling sees its win. onSpinEnd runs last
        // so it sees the scaled win. For example, three scatter hits use multiplier index 2.
        this.processSpin(state, paytable, config);

        if (state.scatterFlag) {
            state.win = state.getTotalBet() * paytable.getScatterMulti(state.scatterRecords.size - 1);
        }

        this.onSpinEnd(state);
    }

    @Override
    public void canDismiss() {
        // === Spin strips ===
        this.reelNames.add("Main");
        // Names are registered in order. Each shape value has exactly two strips, suffixed _1 and
        // _2.
        this.reelNames.add("Free");
        this.reelNames.add("Dynamite");

        // === Shape strips ===
        this.reelNames.add("Shape_4_1");
        this.reelNames.add("Shape_4_2");

        this.reelNames.add("Shape_6_1");
        this.reelNames.add("Shape_6_2");

        this.reelNames.add("Shape_8_1");
        this.reelNames.add("Shape_8_2");

        this.reelNames.add("Shape_9_1");
        this.reelNames.add("Shape_9_2");

        this.reelNames.add("Shape_10_1");
        this.reelNames.add("Shape_10_2");

        this.reelNames.add("Shape_12_1");
        this.reelNames.add("Shape_12_2");

        this.reelNames.add("Shape_15_1");
        this.reelNames.add("Shape_15_2");

        // === Pick reels ===
        this.reelNames2.add("Shape_4_Reel_Pick");
        this.reelNames2.add("Shape_6_Reel_Pick");
        this.reelNames2.add("Shape_8_Reel_Pick");
        this.reelNames2.add("Shape_9_Reel_Pick");
        this.reelNames2.add("Shape_10_Reel_Pick");
        this.reelNames2.add("Shape_12_Reel_Pick");
        this.reelNames2.add("Shape_15_Reel_Pick");

        // === Replacement reels ===
        this.reelNames2.add("Shape_4_Mini_Replacement");
        // The replacement tiers differ by shape value: 4 has Mini and Jackpot, 15 has only
        // Jackpot.
        this.reelNames2.add("Shape_4_Jackpot_Replacement");
        this.reelNames2.add("Shape_6_Mini_Replacement");
        this.reelNames2.add("Shape_6_Minor_Replacement");
        this.reelNames2.add("Shape_6_Jackpot_Replacement");
        this.reelNames2.add("Shape_8_Mini_Replacement");
        this.reelNames2.add("Shape_8_Minor_Replacement");
        this.reelNames2.add("Shape_8_Jackpot_Replacement");
        this.reelNames2.add("Shape_9_Minor_Replacement");
        this.reelNames2.add("Shape_9_Jackpot_Replacement");
        this.reelNames2.add("Shape_10_Minor_Replacement");
        this.reelNames2.add("Shape_10_Jackpot_Replacement");
        this.reelNames2.add("Shape_12_Minor_Replacement");
        this.reelNames2.add("Shape_12_Jackpot_Replacement");
        this.reelNames2.add("Shape_15_Jackpot_Replacement");

        // === Award tables ===
        this.weightedReelNames.add("Dynamite_Feature_Awards");
        // Only award tables for shapes 1 to 3 are registered, so getShapeAward matches no other
        // type.
        this.weightedReelNames.add("Shape_1_Award");
        this.weightedReelNames.add("Shape_2_Award");
        this.weightedReelNames.add("Shape_3_Award");
        this.weightedReelNames.add("Jackpot_Values");
    }

    /**
     * Maps shape values to reel positions.
     *
     * <p>Where a stop is given for the entry, the position is that stop minus one and
     * the given symbols are stored for it. Otherwise the shape's pick reel value is
     * offset by a fixed amount per shape value (4, 6, 8, 9, 10, 12, 15); other values
     * add no position.
     */
    public Array<Integer> expandPositions(Array<Integer> shapeValues, int[] stops, int[][] symbols) {
        Array<Integer> positions = new Array();

        for (int i = 0; i < shapeValues.size; i++) {
            int shapeValue = shapeValues.get(i);
            // Only the first stops.length entries use stops. The rest fall back to the pick reel.
            if (stops != null && i < stops.length) {
                // Stops are 1-based, so stop 1 gives position 0. A stop of 0 gives -1, and
                // indexing symbolGrid with it throws when symbols are given.
                int position = stops[i] - 1;
                positions.add(position);

                // Set symbols if provided
                if (symbols != null) {
                    this.symbolGrid[position][0] = symbols[i];
                }
            } else {
                // The pick reel is read before the switch, so even a value with no case performs
                // the lookup.
                int internalRange = this.getShapeReelPick(shapeValue);
                // The offset grows by 2 for each step through the list. For example, value 9 with
                // pick 3 gives 11. Values with no case add nothing, so positions can end up
                // shorter than shapeValues and stop lining up with it by index.
                switch (shapeValue) {
                    case 4:
                        positions.add(internalRange + 2);
                        break;
                    case 6:
                        positions.add(internalRange + 4);
                        break;
                    case 8:
                        positions.add(internalRange + 6);
                        break;
                    case 9:
                        positions.add(internalRange + 8);
                        break;
                    case 10:
                        positions.add(internalRange + 10);
                        break;
                    case 12:
                        positions.add(internalRange + 12);
                        break;
                    case 15:
                        positions.add(internalRange + 14);
                        break;
                }
            }
        }

        return positions;
    }

    /**
     * Gets the award value for a specific shape.
     *
     * @param shapeType Shape type
     * @return First value of the shape's award table
     */
    public int getShapeAward(final int shapeType) {
        // Returns only the first symbol (index 0) of the award strip.
        return this.getStripSymbol("Shape_" + shapeType + "_Award", 0);
    }

    /**
     * @return Jackpot values table
     */
    public int[] getJackpotValues() {
        // Fetched on every call, unlike the Dynamite awards.
        return this.getValues("Jackpot_Values");
    }

    /**
     * Gets a Dynamite feature award value.
     *
     * @param index Award index
     * @return Award value
     */
    public int getDynamiteAward(final int index) {
        // Loaded once on the first call and reused after that. An index outside the table throws.
        if (this.dynamiteAwards == null) {
            this.dynamiteAwards = this.getValues("Dynamite_Feature_Awards");
        }
        return this.dynamiteAwards[index];
    }

}
