/*
 * Places one Spine plate sprite per reel and moves them vertically as the visible icon count
 * changes. updateSprites must run first: it stores the panel and the sprite height that
 * interpolateOffset uses. Both methods cast AssetMap's instance to SymbolStyle for row offsets and
 * offset steps, and cast the panel to ReelsPanel for heights.
 */
package com.valtavik.godlike.slot.theme.view;

import com.valtavik.godlike.slot.bonus.view.ReelsPanel;
import com.valtavik.godlike.slot.bonus.view.ScaledSpriteStrip;
import com.valtavik.godlike.slot.bonus.view.SymbolStyle;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Tweens plate layers between states.
 */
public class PlateTweenState extends ScaledSpriteStrip {
    /**
     * Creates the plate tween.
     *
     * @param themeData theme data
     * @param stage     UI stage
     */
    public PlateTweenState(ThemeData themeData, AssetManager stage) {
        super(themeData, stage);
    }

    @Override
    public void updateSprites(ReelsController reelsController) {
        panel = reelsController;
        // Column 0 sets the reference height for all sprites, and each sprite's y scale is plate
        // height divided by it.
        spriteHeight = reelsController.getCurrentReel().getColumn(0).getHeight();
        for (int i = 0; i < reels.length; i++) {
            SpineActor widget = reels[i];
            float positionUnit = colPositions[i] + ((SymbolStyle) AssetMap.getInstance()).sumRowOffsets(i);
            float reelHeight = ((ReelsPanel) reelsController).getReelHalfHeight(i)
                    - ((SymbolStyle) AssetMap.getInstance()).offsetSteps[0];
            widget.setCenteredPosition(positionUnit, reelHeight);
            reels[i].setScale(1.0f, ((ReelsPanel) reelsController).getReelOffset() / spriteHeight);
        }
    }

    /**
     * factor 0 keeps currentOffset and factor 1 snaps to the target and stores it; anything else
     * interpolates without storing, e.g. current 4, target 34, factor 0.5 gives 19. A tween must
     * end at exactly 1.0, or the next one starts from the old offset.
     */
    @Override
    public void interpolateOffset(int countOfIcons, float factor, SpinReel tiledDrawable) {
        float offset;
        targetOffset = ((SymbolStyle) AssetMap.getInstance()).offsetSteps[countOfIcons - 3];
        if (factor == 0.0F) {
            offset = currentOffset;
        } else if (factor == 1.0F) {
            offset = targetOffset;
            currentOffset = offset;
        } else {
            float deltaOffset = targetOffset - currentOffset;
            offset = currentOffset + deltaOffset * factor;
        }
        for (int i = 0; i < reels.length; i++) {
            SpineActor widget = reels[i];
            float positionUnit = colPositions[i] + ((SymbolStyle) AssetMap.getInstance()).sumRowOffsets(i);
            float reelHeight = ((ReelsPanel) panel).getReelHalfHeight(i) - offset;
            widget.setCenteredPosition(positionUnit, reelHeight);
            reels[i].setScale(1.0f, ((ReelsPanel) panel).getReelOffset() / spriteHeight);
        }
    }
}
