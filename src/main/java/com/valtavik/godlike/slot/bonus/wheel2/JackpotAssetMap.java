package com.valtavik.godlike.slot.bonus.wheel2;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.background.bonus.ScatterDialogMap;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Asset map of the jackpot theme: free-spin begin and end dialogs built on the theme's freespin
 * spines, closed by their button.
 */
public class JackpotAssetMap extends ScatterDialogMap {

    public JackpotAssetMap() {
        super("freespin");
    }

    @Override
    public void load(ThemeData theme, AssetManager manager) {
        SkeletonKeys.reelFrame = theme.path + "spines/reel_frame.json";
        super.load(theme, manager);
    }
}
