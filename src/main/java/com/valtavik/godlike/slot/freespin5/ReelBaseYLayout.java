/*
 * Lowers the wrapped table from the Y captured at construction as the viewport grows wider than
 * the standard height. The offset is always taken from that stored base, so repeated resizes do
 * not add up.
 */
package com.valtavik.godlike.slot.freespin5;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.ActorWrapper;

public class ReelBaseYLayout extends ActorWrapper {
    private final float baseY;

    public ReelBaseYLayout(Group paintController) {
        super(paintController);
        baseY = gameDataTable.getY();
    }

    @Override
    public void onViewportChanged(float baseScale, float currentWidth, float currentHeight, float standardHeight) {
        // For example, width 1280 and standard height 720 give (1280 - 720) / 2 * 0.75 = 210.
        float deltaScale = (currentWidth - standardHeight) / 2 * 0.75f;
        gameDataTable.setY(baseY - deltaScale);
    }
}
