/*
 * Shows the firework spine from FreeSpinThemeLoader.fireworkSpinePath as a looping animation at
 * (640, 360) on the bonus background's table, then takes it off after a delay. The path is a
 * static field, so FreeSpinThemeLoader.load() has to have run before construction.
 */
package com.valtavik.godlike.slot.freemode;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class SpinePopupEffect extends BonusBackground {
    private final SpineActor2 spine;

    public SpinePopupEffect(ThemeData theme, float x, float y, AssetManager parent) {
        super(theme, x, y);
        this.spine = new SpineActor2(AssetLoader.loadSkeletonFromManager(FreeSpinThemeLoader.fireworkSpinePath, parent));
        this.spine.setAnimation("animation", true);
        this.spine.setPosition(640.0f, 360.0f);
        // The delay runs on gameDataTable, not on the spine, so the spine is removed from the
        // table 3 seconds after construction even though its own animation loops.
        this.gameDataTable.addAction(Actions.delay(3.0f, Actions.run(() -> this.gameDataTable.removeActor(this.spine))));
        this.gameDataTable.addActor(this.spine);
    }
}
