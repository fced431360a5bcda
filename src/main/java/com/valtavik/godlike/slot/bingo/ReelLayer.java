/*
 * Supplies the bingo reel layer. On construction it shows the first reel and applies a dark,
 * semi-transparent colour mask to every reel in reels3. Viewport changes are ignored, and row
 * positions are recomputed after the parent builds the grid.
 */
package com.valtavik.godlike.slot.bingo;

import com.badlogic.gdx.graphics.Color;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.bingo.ui.BonusModeEnterView;

public class ReelLayer extends BonusModeEnterView {
    public ReelLayer(com.badlogic.gdx.scenes.scene2d.Group layout, ThemeData themeData,
            com.badlogic.gdx.assets.AssetManager manager, BaseSpinEvaluator baseSpinEvaluator) {
        super(layout, themeData, manager, baseSpinEvaluator);
        // Only the first reel's visibility is changed here. The others keep whatever the parent
        // constructor set.
        reels[0].setVisible(true);
        // The mask is a dark, mostly blue colour at 0.6 alpha, passed component by component to
        // each reel.
        setTint(new Color(0.039215688f, 0.0f, 0.19607843f, 0.6f));
    }

    @Override
    public void onViewportChanged(float f, float f2, float f3, float f4) {

    }


    public void setTint(Color color) {
        for (SpinReel spinReel : this.reels3) {
            spinReel.setMaskColor(color.r, color.g, color.b, color.a);
        }
    }

    @Override
    protected void initGrid(ThemeData themeData) {
        super.initGrid(themeData);
        // Row centres: grid centred on reelPosCenter, padded relative to row 2 and shifted by half the area height.
        for (int i = 0; i < themeData.row; i++) {
            // Consecutive rows are spaced by cellSize.y + reelColPadding. For example, with row=3,
            // cellSize.y=100, padding=10, reelPosCenter.y=500 and reelsSize.y=300, the three rows
            // land at 480, 590 and 700.
            this.rowPositions[i] = themeData.reelPosCenter.y + ((((float) i) - (((float) themeData.row) / 2.0f)) * themeData.cellSize.y) + ((float) (i - 2)) * themeData.reelColPadding + (themeData.reelsSize.y / 2.0f);
        }
    }
}
