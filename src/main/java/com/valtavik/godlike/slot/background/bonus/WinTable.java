/*
 * Loads one spin's win data. The "win" key gives the total, and every other key is a 1-based line
 * number whose value becomes a SpinResult.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.model.SpinResult;
import com.qs.utils.json.PythonDict;

public class WinTable {
    public long totalWin;
    public ArrayMap<Integer, SpinResult> winLines;

    public WinTable() {
        winLines = new ArrayMap<Integer, SpinResult>();
    }

    public long loadWinTable(PythonDict data) {
        reset();
        for ( String line:data.keys()) {
            if (line.equals("win"))
                totalWin = data.getLong("win");
            else {
                // Key "1" maps to 0, and "0" is also clamped to 0, where put replaces any earlier
                // entry. A non-numeric key throws.
                int index = Integer.parseInt(line) - 1;
                if (index < 0)
                    index = 0;
                SpinResult result = new SpinResult(data.getd(line));
                winLines.put(index, result);
            }
        }
        return totalWin;
    }


    public void reset() {
        totalWin = 0;
        winLines.clear();
    }
}
