/*
 * Bonus meter whose table moves down from its constructed Y by three quarters of half the height
 * beyond minY, as the boards do.
 */
package com.valtavik.godlike.slot.bonus.effect;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

public class BonusBackdrop extends BonusMeter {

    protected final float baseY;

    public BonusBackdrop(Group root, ThemeData theme) {
        super(root, theme);
        baseY = gameDataTable.getY();
    }

    @Override
    public void onViewportChanged(float width, float height, float hw, float minY) {
        gameDataTable.setY(baseY - (height - minY) / 2f * 0.75f);
    }
}
