/*
 * Reel view that places a glow spine, sized 720×1560 at the background actor's position, inside
 * gameDataTable. "BonusModeEnter" plays its "show" animation once, and every event still goes on
 * to the superclass. Each settled reel plays sound 17. On a viewport change the table is shifted
 * down from its starting Y and the glow is refitted to the world size.
 */
package com.valtavik.godlike.slot.bonus.effect.spine;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;

public class ZeusGlowEffect extends SpinReelsView {
    SpineActor2 glowSpine;
    /**
     * Field initializers run after the superclass constructor, so this captures the table's Y
     * before any viewport shift; onViewportChanged offsets from it.
     */
    float baseY = gameDataTable.getY();

    public ZeusGlowEffect(ThemeData theme, AssetManager gameStage, ZeusBackgroundLayer background) {
        super(theme, gameStage);
        this.glowSpine = AssetLoader.loadSpineWithTheme("themes/ultimatezeus1/spines/zeus_glow.json", theme);
        glowSpine.setSize(720, 1560);
        glowSpine.setPosition(
                background.getActor().getX(),
                background.getActor().getY());
        gameDataTable.addActor(glowSpine);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        if (event.name.equals("BonusModeEnter")) {
            this.glowSpine.setAnimation("show", false);
        }

        return super.onTouch(event);
    }

    @Override
    protected void onReelSettled(int columnIndex) {
        EventBus.getInstance().playSound(1, 17);
    }

    @Override
    public void onViewportChanged(float worldWidth, float worldHeight, float potraitRatio, float landscapeRatio) {
        // Moves the table down by three quarters of half the height excess: worldHeight 1560 with
        // landscapeRatio 1280 gives 280 / 2 × 0.75 = 105.
        gameDataTable.setY(baseY - (worldHeight - landscapeRatio) / 2 * 0.75f);
        fitToSize(glowSpine, worldWidth, worldHeight);
    }

}
