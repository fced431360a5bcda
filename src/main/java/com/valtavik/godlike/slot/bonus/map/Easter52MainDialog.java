package com.valtavik.godlike.slot.bonus.map;

import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Asset map of the easter theme: free-spin dialogs from the theme's dialog layouts and the symbol
 * checks the map bonus uses.
 */
public class Easter52MainDialog extends AssetMap {

    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterDialog(0, theme.path + "spines/freespin_in.json", theme.path + "spines/freespin.atlas",
                theme.path + "spines/freespin_anniu.json", theme.getManager(), theme.dialogFreeBegin);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return new ScatterDialog(1, theme.path + "spines/freespin.json", theme.path + "spines/freespin.atlas",
                theme.path + "spines/freespin_anniu.json", theme.getManager(), theme.dialogFreeEnd) {
            @Override
            protected void onCreated() {
                // BonusWinPresenter sends FreeModeEnd once its transition on FreeModeEndPre has played.
                sendEndEvent = false;
            }
        };
    }

    @Override
    public boolean isBonus(int symbol) {
        return symbol >= 20 && symbol <= 39;
    }

    /**
     * True when the symbol's label adds its value instead of waiting for a jackpot animation.
     */
    public boolean isLabelAdditive(int symbol) {
        PicData pic = getPic(symbol);
        return pic != null && pic.labelAdditive;
    }

    /**
     * True when the symbol's label is a multiplier, not a value scaled by the bet.
     */
    public boolean isMultiplierSymbol(int symbol) {
        PicData pic = getPic(symbol);
        return pic != null && !pic.labelBetMulti;
    }
}
