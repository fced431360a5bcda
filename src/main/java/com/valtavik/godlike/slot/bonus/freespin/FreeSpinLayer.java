package com.valtavik.godlike.slot.bonus.freespin;

import com.valtavik.godlike.slot.bonus.effect.PicMultiplierView;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

/**
 * Asset map of the piggy theme: the hold-bonus symbol setup of PicMultiplierView, with free-spin
 * begin and end dialogs from the theme's dialog layouts.
 */
public class FreeSpinLayer extends PicMultiplierView {

    @Override
    public FreeSpinDialog canDismiss() {
        return new FreeSpinDialog(0, theme.getManager(), theme.dialogFreeBegin);
    }

    @Override
    public FreeSpinDialog reset2() {
        return new FreeSpinDialog(1, theme.getManager(), theme.dialogFreeEnd);
    }
}
