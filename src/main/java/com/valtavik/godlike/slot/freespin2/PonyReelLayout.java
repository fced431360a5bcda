/*
 * Builds the spin reel view and, only for theme 3, moves each reel 6 units down on the y axis
 * after the base view has created them, so other themes keep the base layout.
 */
package com.valtavik.godlike.slot.freespin2;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.badlogic.gdx.assets.AssetManager;

public class PonyReelLayout extends SpinReelsView {
    public PonyReelLayout(ThemeData themeData, AssetManager stage, ReelsController controller) {
        super(themeData, stage);
        if(themeData.themeId==3){
            for(int i=0;i<reels.length;i++){
                reels[i].moveBy(0,-6);
            }
        }
    }
}
