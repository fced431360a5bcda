package com.valtavik.godlike.slot.ui.wheel;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Background frame layer that loops the "lan" and "hong" skeletons.
 *
 * <p>Tracks the vertical viewport offset so the frame remains anchored to the
 * reel centre on resize.</p>
 */
public class BonusFrameLayer extends BonusBackground {
    private float offsetY = 0.0f;

    public BonusFrameLayer(ThemeData themeData, float viewportWidth, float viewportHeight) {
        super(themeData, viewportWidth, viewportHeight);
        // Loop the default animation on both skeletons.
        this.normalSpine.queueAnimation("lan", "default", true);
        this.bonusSpine.queueAnimation("hong", "default", true);
        // The frame is 20 units larger than the reel area and starts 140 units
        // below the reel centre.
        this.frame.setSize(themeData.reelsSize.x + 20.0f, themeData.reelsSize.y + 20.0f);
        // Position and origin both use Align.center, so the frame is placed and scaled about
        // the same point.
        this.frame.setPosition(themeData.reelPosCenter.x, themeData.reelPosCenter.y - 140.0f, Align.center);
        this.frame.setOrigin(Align.center);
    }

    @Override
    public void onViewportChanged(float width, float height, float baseWidth, float baseHeight) {
        // The parent is resized first, so the frame position set below is the one that stays.
        super.onViewportChanged(width, height, baseWidth, baseHeight);
        // This uses the same half-difference as the reel grid, so the frame and the reels shift by
        // the same amount.
        this.offsetY = (height - baseHeight) / 2.0f;
        ThemeData theme = SlotGameState.instance.themeData;
        // Keep the frame anchored to the reel centre after the viewport offset shifts.
        this.frame.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y - 140.0f - this.offsetY, Align.center);
    }
}
