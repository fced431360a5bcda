package com.valtavik.godlike.slot.bonus.effect;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

public class BonusBackdrop extends BonusMeter {

    protected final float baseY;

    public BonusBackdrop(ooOOO00o_2 root, ThemeData theme) {
        super(root, theme);
        // Captured once so each viewport change offsets from the original Y, not from an earlier
        // shift.
        baseY = actor.getY();
    }

    @Override
    public void onViewportChanged(float width, float height, float hw, float minY) {
        actor.setY(baseY - (height - minY) / 2f * 0.75f);
    }
}
