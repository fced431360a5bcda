/*
 * Holds a bonus round's lock grid, a feature grid and a feature count, with both grids sized rows
 * × cols and zero-filled at construction. The grids are filled either from a parsed dictionary or
 * by copying arrays in. getFeatureGrid returns null until setFeatureGrid has run once with a
 * non-null source.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class BonusLockState {
    private final int[][] lockGrid;
    private final int[][] featureGrid;
    private boolean locked = false;
    private int featureCount = 0;

    public BonusLockState(int rowCount, int colCount) {
        this.lockGrid = SlotUtils.newIntMatrix(rowCount, colCount, 0);
        this.featureGrid = SlotUtils.newIntMatrix(rowCount, colCount, 0);
    }

    /**
     * This returns the live array, so any writes by callers change this state directly.
     */
    public int[][] getLockGrid() {
        return this.lockGrid;
    }

    public int[][] getFeatureGrid() {
        return this.locked ? this.featureGrid : null;
    }

    public void load(PythonDict data) {
        // Reads the "featurecount" and "lock" keys. "lock" must hold at least one row list per
        // grid row, and no row list may be longer than the column count.
        this.featureCount = data.getInteger("featurecount");
        Array lockArray = data.geta("lock");
        for (int i = 0; i < this.lockGrid.length; i++) {
            Array row = (PythonArray) lockArray.get(i);
            for (int k = 0; k < row.size; k++) {
                this.lockGrid[i][k] = ((Number) row.get(k)).intValue();
            }
        }
    }

    public void setLockGrid(int[][] source) {
        // Nothing is clipped here: source may have fewer rows than the grid, but no source row may
        // be longer than a grid row.
        for (int i = 0; i < source.length; i++) {
            System.arraycopy(source[i], 0, this.lockGrid[i], 0, source[i].length);
        }
    }

    public void setFeatureGrid(int[][] source) {
        if (source == null) return;
        // Both matrices are printed before the copy, so the second print shows the previous
        // feature values.
        SlotUtils.printMatrix(source);
        SlotUtils.printMatrix(this.featureGrid);
        // Only the overlap of the two grids is copied. Cells outside source keep their old values,
        // and null source rows are skipped.
        for (int i = 0; i < this.featureGrid.length && i < source.length; i++) {
            if (source[i] != null) {
                for (int k = 0; k < source[i].length && k < this.featureGrid[i].length; k++) {
                    this.featureGrid[i][k] = source[i][k];
                }
            }
        }
        this.locked = true;
    }

    public int getFeatureCount() {
        return this.featureCount;
    }

    public void setFeatureCount(int count) {
        this.featureCount = count;
    }
}
