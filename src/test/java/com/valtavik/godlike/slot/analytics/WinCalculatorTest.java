/*
 * Checks WinCalculator's line wins and ways wins on small hand-built grids. Under the shared pay
 * table, the wild pays 20 for two and 100 for three, symbol 1 pays 10 and 50, and symbol 2 pays 5
 * and 30. The grids are indexed by reel first, then row.
 */
package com.valtavik.godlike.slot.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.model.IntArrayHolder;
import com.valtavik.godlike.slot.model.SpinResult;

import java.util.HashMap;

import org.junit.Test;

public class WinCalculatorTest {
    private static final int WILD = 0;

    private static HashMap<Integer, IntArrayHolder> payTable() {
        HashMap<Integer, IntArrayHolder> table = new HashMap<Integer, IntArrayHolder>();
        // Entry i pays for i + 1 matching symbols, so a single symbol pays 0.
        table.put(WILD, new IntArrayHolder(3, new int[] {0, 20, 100}));
        table.put(1, new IntArrayHolder(3, new int[] {0, 10, 50}));
        table.put(2, new IntArrayHolder(3, new int[] {0, 5, 30}));
        return table;
    }

    @Test
    public void lineWinsTakeTheBestPrefixAndLeadingWildsJoinTheFirstSymbol() {
        // Reels are columns: symbolInfo[reel][row]. Line 0 runs along row 0, line 1 along row 1.
        int[][] grid = {{WILD, 2}, {WILD, 2}, {1, 1}};
        // Each line lists one row index per reel.
        int[][] lines = {{0, 0, 0}, {1, 1, 1}};
        ArrayMap<Integer, SpinResult> wins = WinCalculator.calcWildWins(grid, WILD, payTable(), lines);

        SpinResult wildLine = wins.get(0);
        // Row 0 reads wild, wild, 1. The wilds join symbol 1, so the line pays symbol 1's
        // three-symbol rate of 50 rather than the wilds' 20 for two.
        assertEquals(1, wildLine.type);
        assertEquals(3, wildLine.num);
        assertEquals(2, wildLine.wildCount);
        assertEquals(50, wildLine.payRate);
        // 2 2 1: the run of 2s pays 5 for two, and the 1 ends it.
        SpinResult brokenLine = wins.get(1);
        assertEquals(2, brokenLine.type);
        assertEquals(2, brokenLine.num);
        assertEquals(5, brokenLine.payRate);
    }

    @Test
    public void lineEndsAtASymbolMissingFromThePayTable() {
        // Symbol 7 has no pay table entry, so the line stops after one 1. One symbol pays 0, so
        // there is no win.
        int[][] grid = {{1}, {7}, {1}};
        ArrayMap<Integer, SpinResult> wins = WinCalculator.calcWildWins(grid, WILD, payTable(), new int[][] {{0, 0, 0}});
        assertFalse(wins.containsKey(0));
    }

    @Test
    public void waysMultiplyTheMatchesOnEachReelUpToTheFirstMiss() {
        // Symbol 1 matches 2 cells on the first reel, the wild on the second and 3 cells on the
        // third: 2 × 1 × 3 gives 6 ways of three, the count held in wildCount.
        int[][] grid = {{1, 1}, {WILD, 2}, {1, 1, 1}};
        ArrayMap<Integer, SpinResult> wins = WinCalculator.calcCountWins(grid, WILD, payTable());
        SpinResult ones = null;
        for (SpinResult result : wins.values()) {
            if (result.type == 1) ones = result;
        }
        assertEquals(3, ones.num);
        assertEquals(2 * 1 * 3, ones.wildCount);
        // This is symbol 1's three-symbol rate.
        assertEquals(50, ones.payRate);
        for (SpinResult result : wins.values()) {
            // 2 is missing from the first reel, so it makes no way.
            assertFalse(result.type == 2);
        }
    }
}
