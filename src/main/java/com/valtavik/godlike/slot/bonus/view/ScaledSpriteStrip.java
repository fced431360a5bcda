/*
 * Places each reel sprite at its column position and stretches it vertically to the panel's reel
 * offset, shifting it down by a value taken from the SymbolStyle offsetSteps table. updateSprites
 * must run first because it stores the panel and the sprite height that interpolateOffset reads.
 * interpolateOffset then slides the vertical shift from the last committed value toward a new
 * step.
 */
package com.valtavik.godlike.slot.bonus.view;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ScaledSpriteStrip extends SpinReelsView {
    protected float targetOffset;
    /**
     * Starts at offsetSteps[0] and changes only when interpolateOffset receives a progress of
     * exactly 1.
     */
    protected float currentOffset;
    protected ReelsController panel;
    protected float spriteHeight;

    public ScaledSpriteStrip(final ThemeData theme, final AssetManager stage) {
        super(theme, stage);
        currentOffset = ((SymbolStyle)AssetMap.getInstance()).offsetSteps[0];
    }

    public void updateSprites(final ReelsController panel) {
        this.panel = panel;
        // The height of column 0 of the current reel is the divisor in each vertical scale, so
        // every column is stretched by the same ratio.
        spriteHeight = panel.getCurrentReel().getColumn(0).getHeight();

        for (int col = 0; col < reels.length; col++) {
            reels[col].setCenteredPosition(
                    colPositions[col],
                    ((ReelsPanel) panel).getReelHalfHeight(col) - ((SymbolStyle) AssetMap.getInstance()).offsetSteps[0]);
            reels[col].setScale(1.0f, ((ReelsPanel) panel).getReelOffset() / spriteHeight);
        }
    }

    public void interpolateOffset(final int index, final float progress, final SpinReel progressReel) {
        // An index of 3, 4 or 5 selects steps 0, 1 or 2; other values are out of range.
        targetOffset = ((SymbolStyle)AssetMap.getInstance()).offsetSteps[index - 3];
        float interpolatedOffset;

        if (progress == 0) {
            interpolatedOffset = currentOffset;
        } else {
            if (progress == 1) {
                interpolatedOffset = targetOffset;
                currentOffset = interpolatedOffset;
            } else {
                // Linear blend: with current 8, target 25 and progress 0.5 the offset is 8 + 17 *
                // 0.5 = 16.5, but currentOffset stays 8 until progress reaches 1.
                interpolatedOffset = currentOffset + (targetOffset - currentOffset) * progress;
            }
        }

        for (int col = 0; col < reels.length; col++) {
            reels[col].setCenteredPosition(
                    colPositions[col],
                    ((ReelsPanel) panel).getReelHalfHeight(col) - interpolatedOffset);
            reels[col].setScale(1.0f, ((ReelsPanel) panel).getReelOffset() / spriteHeight);
        }
    }
}
