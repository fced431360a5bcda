/*
 * Builds the reel grid at a scale of 1 and backs it with the expectation skeleton.
 */
package com.valtavik.godlike.slot.bingo;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bingo.ui.BingoReelGrid;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.esotericsoftware.spine.SkeletonData;

public class BingoSpineGrid extends BingoReelGrid {

    public BingoSpineGrid(ThemeData td, com.badlogic.gdx.assets.AssetManager assetManager, ReelsController controller) {
        super(td, assetManager, controller);
        for (int c = 0; c < td.col; c++) {
            for (int r = 0; r < td.row; r++) {
                // reels4 is indexed column first, then row, so every cell of the td.col by td.row
                // grid is reset.
                reels4[c][r].setScale(1);
            }
        }
    }

    @Override
    protected SkeletonData loadSkeletonData(ThemeData td, com.badlogic.gdx.assets.AssetManager assetManager) {
        // idleAnimation is set inside the loader, before the skeleton data is returned.
        idleAnimation = "animation";

        return (SkeletonData) assetManager.get(td.path + "spines/expectation.json");
    }

    @Override
    public void onViewportChanged(float left, float right, float top, float bottom) {
    }
}
