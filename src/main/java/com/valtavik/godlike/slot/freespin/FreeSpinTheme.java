package com.valtavik.godlike.slot.freespin;

import com.badlogic.gdx.assets.AssetManager;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.bonus.view.SymbolStyle;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

/**
 * Asset map of this theme: its number font and the free-spin begin and end dialogs.
 */
public class FreeSpinTheme extends SymbolStyle {
    protected String freeSpinSmallSpine;
    protected String freeSpinBigSpine;
    protected String freeSpinButtonSpine;

    @Override
    public void load(ThemeData data, AssetManager stage) {
        // The font path must be set before the base class loads it.
        fontName = data.path + "fonts/NumBonus.fnt";
        super.load(data, stage);
        freeSpinSmallSpine = data.path + "spines/freespin_small.json";
        freeSpinBigSpine = data.path + "spines/freespin_big.json";
        freeSpinButtonSpine = data.path + "spines/freespin_anniu.json";
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterDialog(0, freeSpinSmallSpine, freeSpinButtonSpine, theme.getManager(), theme.dialogFreeBegin);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return new ScatterDialog(1, freeSpinBigSpine, freeSpinButtonSpine, theme.getManager(), theme.dialogFreeEnd);
    }
}
