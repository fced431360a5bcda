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
}
