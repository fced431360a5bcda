package com.valtavik.godlike.slot.bonus9;

import com.valtavik.godlike.slot.background.bonus.ScatterDialogMap;

/**
 * Asset map of the Cupid theme. The free-game begin and end popups use the theme's freespin
 * spines.
 */
public class FreeGamePopups extends ScatterDialogMap {
    public FreeGamePopups() {
        super("freespin");
    }

    @Override
    public boolean isBonus(int symbol) {
        return super.isBonus(symbol) || findLine(symbol) != -1;
    }

    @Override
    public int findLine(int symbol) {
        switch (symbol) {
            case 12:
                return 3;
            case 13:
                return 4;
            case 14:
                return 2;
            case 15:
                return 1;
            case 16:
                return 0;
            default:
                return -1;
        }
    }
}
