/*
 * Bonus board whose cells all draw one box background region, looked up once from the common atlas
 * under the theme path; it plays a fixed sound when the bonus becomes ready.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bonus2.BonusBoard;
import com.valtavik.godlike.slot.bonus2.BonusEffect;
import com.valtavik.godlike.slot.bonus2.ConnectorLayer;

public class BoxPanel extends BonusBoard {

    private final TextureRegion boxBgRegion;

    public BoxPanel(ThemeData theme, AssetManager stage, ConnectorLayer connectorLayer, BonusEffect assets) {
        super(theme, stage, connectorLayer, assets);
        // The region is resolved once, so getCellRegion returns the same region for every cell.
        boxBgRegion = theme.findRegionCommonAtlas(theme.path + "pics/box_bg.png");
    }

    @Override
    public TextureRegion getCellRegion() {
        return boxBgRegion;
    }

    @Override
    public void onBonusReady() {
        EventBus.getInstance().playSound(1, 29);
    }
}
