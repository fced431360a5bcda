/*
 * Checks how WinTable.loadWinTable reads one spin's paylines dict. It returns the dict's "win"
 * total and stores each numbered key's line as a SpinResult at index number minus one. A later
 * call replaces whatever an earlier call left in winLines.
 */
package com.valtavik.godlike.slot.background.bonus;

import static org.junit.Assert.assertEquals;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.SpinResult;

import org.junit.Test;

public class WinTableTest {
    /**
     * Builds a line dict with only type and num set, so the fields it leaves out show the zero
     * defaults.
     */
    private static PythonDict line(int type, int num) {
        PythonDict dict = new PythonDict();
        dict.put("type", type);
        dict.put("num", num);
        return dict;
    }

    @Test
    public void readsTheTotalAndStoresLinesZeroBased() {
        PythonDict paylines = new PythonDict();
        paylines.put("win", 1500L);
        PythonDict third = line(2, 4);
        third.put("payrate", 10);
        third.put("win", 500L);
        // Key "3" lands at index 2 and key "1" at index 0, so size reports the two stored lines,
        // not the highest index plus one.
        paylines.put("3", third);
        paylines.put("1", line(1, 3));

        WinTable table = new WinTable();
        assertEquals(1500L, table.loadWinTable(paylines));
        assertEquals(2, table.winLines.size);
        SpinResult result = table.winLines.get(2);
        assertEquals(4, result.num);
        assertEquals(10, result.payRate);
        assertEquals(500L, result.win);
        // Keys the server leaves out read as 0.
        assertEquals(0L, table.winLines.get(0).win);
        assertEquals(0, table.winLines.get(0).wildCount);
    }

    @Test
    public void lineNumbersBelowOneGoToTheFirstSlot() {
        PythonDict paylines = new PythonDict();
        paylines.put("0", line(5, 3));
        WinTable table = new WinTable();
        table.loadWinTable(paylines);
        assertEquals(5, table.winLines.get(0).type);
    }

    @Test
    public void eachLoadReplacesThePreviousSpin() {
        PythonDict first = new PythonDict();
        first.put("win", 300L);
        first.put("1", line(1, 3));
        first.put("2", line(2, 3));
        PythonDict second = new PythonDict();
        second.put("5", line(3, 5));

        WinTable table = new WinTable();
        table.loadWinTable(first);
        assertEquals(0L, table.loadWinTable(second));
        assertEquals(1, table.winLines.size);
        assertEquals(3, table.winLines.get(4).type);
    }
}
