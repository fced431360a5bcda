package com.valtavik.godlike.slot.bonus.freespin;

import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.bonus.effect.PicMultiplierView;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

/**
 * Asset map of the piggy theme: the hold-bonus symbol setup of PicMultiplierView, with free-spin
 * begin and end dialogs from the theme's dialog layouts, their spines and the theme's button.
 */
public class FreeSpinLayer extends PicMultiplierView {

    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterDialog(0, theme.path + "spines/freespin_small.json", theme.path + "spines/freespin_small.atlas",
                theme.path + "spines/freespin_anniu.json", theme.getManager(), theme.dialogFreeBegin);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return new ScatterDialog(1, theme.path + "spines/freespin_big.json", theme.path + "spines/freespin_small.atlas",
                theme.path + "spines/freespin_anniu.json", theme.getManager(), theme.dialogFreeEnd);
    }
}
