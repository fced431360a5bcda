package com.valtavik.godlike.slot.bonus3;

import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;

/**
 * Asset map of the Vegas Link theme. The free-spin begin and end dialogs use the theme's
 * freespin spines.
 */
public class FreeSpinConfig extends AssetMap {

    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterDialog(0, theme.path + "spines/freespin_big_a.json", theme.path + "spines/freespin_small.atlas",
                theme.path + "spines/freespin_anniu.json", theme);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return new ScatterDialog(1, theme.path + "spines/freespin_big_a.json", theme.path + "spines/freespin_small.atlas",
                theme.path + "spines/freespin_anniu.json", theme) {
            @Override
            protected void onCreated() {
                // VegasLinkLayer sends FreeModeEnd once its transition on FreeModeEndPre has played.
                sendEndEvent = false;
            }
        };
    }
}
