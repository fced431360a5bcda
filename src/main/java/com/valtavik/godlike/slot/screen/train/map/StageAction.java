/*
 * Bonus wheel dialog whose spine loading for the given free-mode screen consists only of the
 * inherited win spines.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.valtavik.godlike.slot.screen.bonus.BonusWheelScreen;
import com.valtavik.godlike.slot.screen.bonus.FreeModeScreen;

class StageAction extends BonusWheelScreen {
    StageAction(WheelTrainMapScreen wheelScreen, FreeModeScreen screen) {
        super(screen);
    }

    @Override
    protected void loadSpines(FreeModeScreen screen) {
        loadWinSpines(screen);
    }
}
