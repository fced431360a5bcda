/*
 * Specializes the bonus board so each cell uses one region looked up from
 * FreeSpinTheme.bonusBgPath, and so bonus readiness plays a fixed sound. That path is only set
 * once FreeSpinTheme.load has run.
 */
package com.valtavik.godlike.slot.bonus.panel;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bonus2.BonusBoard;
import com.valtavik.godlike.slot.bonus2.ConnectorLayer;

/**
 * Free spin-specific extension of BonusBoard.
 * Supplies the bonus background region and plays a dedicated sound
 * when the bonus is ready.
 */
public class SpinHintPanel extends BonusBoard
{
    private final TextureRegion bgTexture;

    public SpinHintPanel(ThemeData themeData, AssetManager stage, ConnectorLayer lineNode, ReelSymbolPanel reelSetNode)
    {
        super(themeData, stage, lineNode, reelSetNode);

        // The region is looked up once here, and getCellRegion returns that same object on every
        // call.
        TextureRegion region = themeData.findRegionCommonAtlas(FreeSpinTheme.bonusBgPath);
        this.bgTexture = region;
    }

    @Override
    public TextureRegion getCellRegion()
    {
        return this.bgTexture;
    }

    @Override
    public void onBonusReady()
    {
        EventBus.getInstance().playSound(1, 17);
    }
}
