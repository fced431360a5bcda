package com.valtavik.godlike.slot.freespin5;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;

import com.valtavik.godlike.slot.core.ViewportLayout;

public class ReelBaseYLayout extends ViewportLayout {
    private final float baseY;

    public ReelBaseYLayout(ooOOO00o_2 paintController) {
        super(paintController);
        baseY = actor.getY();
    }

    @Override
    public void onViewportChanged(float baseScale, float currentWidth, float currentHeight, float standardHeight) {
        // The offset is always taken from the starting y, so 1200 against 1080 moves the actor
        // down by 45.
        float deltaScale = (currentWidth - standardHeight) / 2 * 0.75f;
        actor.setY(baseY - deltaScale);
    }
}
