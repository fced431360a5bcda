/*
 * Builds a three-entry table, fixes the shared random source to return 0, and checks that rolling
 * yields 7 rather than 4, whose paired number is 0.
 */
package com.valtavik.godlike.slot.outcome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WeightTableTest {
    @Test
    public void aZeroWeightEntryIsNeverRolled() {
        WeightTable table = new WeightTable(new int[][]{{4, 0}, {7, 3}, {9, 1}});
        RandomSource.getInstance().setProvider(n -> 0);
        assertEquals(7, table.rollValue());
    }
}
