package com.valtavik.godlike.slot.bonus6;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;

/**
 * Asset map of the Aladdin theme. Symbol 16 is the bonus step that moves the collect bar; the
 * free-spin dialogs are read from the theme's freespin spines.
 */
public class BonusTransitionFactory extends AssetMap {
    public static final int BONUS_STEP_SYMBOL = 16;

    public boolean isBonusStep(int symbol) {
        return symbol % 1000 == BONUS_STEP_SYMBOL;
    }

    private String dialogJson() {
        return theme.path + "spines/freespin.json";
    }

    private String dialogAtlas() {
        return theme.path + "spines/freespin.atlas";
    }

    private String buttonJson() {
        return theme.path + "spines/freespin_anniu.json";
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterDialog(0, dialogJson(), dialogAtlas(), buttonJson(), theme);
    }

    @Override
    public FreeSpinDialog reset2() {
        return new ScatterDialog(1, dialogJson(), dialogAtlas(), buttonJson(), theme);
    }

    /**
     * Shown when the turntable awards more free spins during free spins. Closing it returns to
     * the result display, which carries on with the spins.
     */
    public FreeSpinDialog createRetriggerDialog() {
        return new ScatterDialog(2, dialogJson(), dialogAtlas(), buttonJson(), theme) {
            @Override
            public void onHidden() {
                EventBus.hideDialog("BackToStateShow");
                super.onHidden();
            }
        };
    }
}
