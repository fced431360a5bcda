package com.valtavik.godlike.slot.bonus.wheel2;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;

/**
 * Asset map of the jackpot theme: free-spin begin and end dialogs from the theme's dialog layouts.
 */
public class JackpotAssetMap extends AssetMap {

    @Override
    public void load(ThemeData theme, AssetManager manager) {
        SkeletonKeys.reelFrame = theme.path + "spines/reel_frame.json";
        super.load(theme, manager);
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return new FreeSpinDialog(0, theme.getManager(), theme.dialogFreeBegin);
    }

    @Override
    public FreeSpinDialog reset2() {
        return new FreeSpinDialog(1, theme.getManager(), theme.dialogFreeEnd);
    }
}
