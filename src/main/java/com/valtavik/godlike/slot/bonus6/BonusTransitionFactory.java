package com.valtavik.godlike.slot.bonus6;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.background.bonus.ScatterDialogMap;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

/**
 * Asset map of the Aladdin theme. Symbol 16 is the bonus step that moves the collect bar; the
 * free-spin dialogs are read from the theme's freespin spines.
 */
public class BonusTransitionFactory extends ScatterDialogMap {
    public static final int BONUS_STEP_SYMBOL = 16;

    public BonusTransitionFactory() {
        super("freespin");
    }

    public boolean isBonusStep(int symbol) {
        return symbol % 1000 == BONUS_STEP_SYMBOL;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return super.createEndDialog();
    }

    /**
     * Shown when the turntable awards more free spins during free spins. Closing it returns to
     * the result display, which carries on with the spins.
     */
    public FreeSpinDialog createRetriggerDialog() {
        return new ScatterDialog(2, dialogJson(), dialogAtlas(), buttonJson(), theme) {
            @Override
            public void onHidden() {
                EventBus.sendMessage("BackToStateShow");
                super.onHidden();
            }
        };
    }
}
