package com.valtavik.godlike.slot.background.bonus;

/**
 * A grid of shown cells: getCell gives 1 for a shown cell and 0 otherwise, setSymbolShown shows
 * or hides one.
 */
public interface CellGrid {
    int getCell(int row, int col);

    boolean setSymbolShown(int row, int col, boolean show);
}
