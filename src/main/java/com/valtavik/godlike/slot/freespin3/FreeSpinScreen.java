/*
 * Subclasses PonyReelLayout without adding behaviour, passing the theme, asset manager and reels
 * controller unchanged to its constructor.
 */
package com.valtavik.godlike.slot.freespin3;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.ReelsController;

public class FreeSpinScreen extends com.valtavik.godlike.slot.freespin2.PonyReelLayout {

    public FreeSpinScreen(ThemeData theme, AssetManager manager, ReelsController controller) {
        super(theme, manager, controller);
    }
}
