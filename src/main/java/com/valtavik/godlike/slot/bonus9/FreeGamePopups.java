package com.valtavik.godlike.slot.bonus9;

import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;

/**
 * Asset map of the Cupid theme. The free-game begin and end popups use the theme's freespin
 * spines.
 */
public class FreeGamePopups extends AssetMap {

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
}
