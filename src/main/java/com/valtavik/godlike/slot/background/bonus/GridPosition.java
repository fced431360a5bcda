/*
 * Holds a column and row pair, and toString prints both for logs.
 */
package com.valtavik.godlike.slot.background.bonus;

public class GridPosition {
    public int col, row;

    public GridPosition(int col, int row) {
        this.col = col;
        this.row = row;
    }

    @Override
    public String toString() {
        return "Col: " + col + " Row: " + row;
    }
}
