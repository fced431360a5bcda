/*
 * Manages the slot background by putting the base background and a themed Spine actor into one
 * panel group that ignores touch, then swapping that panel with the bonus background when bonus
 * events arrive. Entering bonus cross-fades from the panel to the bonus background and adds a
 * particle effect to the game data table and restarts it. Leaving bonus cross-fades back and
 * removes the particle effect. On viewport changes the Spine actor is fitted to a 2340 by 1080
 * reference size and the panel is recentered.
 */
package com.valtavik.godlike.slot.bonus.panel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.background.bonus.BackgroundSwitcher;

/**
 * Background controller — extends BackgroundSwitcher.
 * Cross-fades to the bonus background with a particle effect when bonus mode begins,
 * and back to the normal background when it ends.
 */
public class BonusModeController extends BackgroundSwitcher {
    private final SpineActor2 bgSpine;
    private final Group panelGroup;
    private final EffectActor particleEffect;

    /**
     * The superclass constructor must already have created baseBg and gameDataTable, because both
     * are used right after super. The panel takes baseBg's size, so baseBg and the Spine actor are
     * centered at half that width and height.
     */
    public BonusModeController(Group gameView, ThemeData themeData) {
        super(gameView);
        this.panelGroup = new Group();
        // With touch disabled, neither the panel nor its children take input.
        this.panelGroup.setTouchable(Touchable.disabled);
        this.panelGroup.setSize(this.baseBg.getWidth(), this.baseBg.getHeight());
        this.baseBg.setPosition(this.panelGroup.getWidth() / 2.0f, this.panelGroup.getHeight() / 2.0f, Align.center);
        this.panelGroup.addActor(this.baseBg);
        this.bgSpine = AssetLoader.loadSpineWithTheme(themeData.bgSpineNormal, themeData);
        this.bgSpine.setTrack(-1);
        this.bgSpine.setPosition(this.panelGroup.getWidth() / 2.0f, this.panelGroup.getHeight() / 2.0f, Align.center);
        this.panelGroup.addActor(this.bgSpine);
        this.bgSpine.clearAnimation();
        this.gameDataTable.addActor(this.panelGroup);
        this.particleEffect = new EffectActor(AssetLoader.loadLazyResWithTheme(FreeSpinTheme.heartParticlePath, themeData));
        EventBus.getInstance().centerActor(this.particleEffect, true, true);
    }

    @Override
    public void onAction(int i) {
        // The superclass handles the value first. A positive value then forces bonusBg hidden and
        // baseBg visible, while zero or a negative value leaves whatever the superclass chose.
        super.onAction(i);
        if (i > 0) {
            bonusBg.setVisible(false);
            baseBg.setVisible(true);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BonusModeEnter":
            case "ChangeBg2":
                // The visibility check turns repeated enter events into no-ops once bonusBg is
                // showing, so the fade and particle restart are not repeated. Both event names
                // still return true, so they count as handled.
                if (bonusBg != null && !bonusBg.isVisible()) {
                    ActionEffects.crossFade(this.panelGroup, 1.5f, this.bonusBg, 1.5f, 0.5f);
                    this.gameDataTable.addActor(this.particleEffect);
                    this.particleEffect.restart();
                }
                return true;
            case "BonusModeExit":
            case "ChangeBg1":
                // The fade back only runs while the panel is hidden, which means a bonus fade has
                // happened. It uses shorter timings than the entry fade.
                if (!this.panelGroup.isVisible() && bonusBg != null) {
                    ActionEffects.crossFade(this.bonusBg, 0.5f, this.panelGroup, 0.5f, 0.5f);
                    this.particleEffect.remove();
                }
                return true;
        }
        // Any other event name is reported as unhandled.
        return false;
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        // The Spine actor is fitted against the fixed 2340x1080 reference before the panel is
        // centered in the new width and height.
        EventBus.getInstance().fitActorToViewport(this.bgSpine, 2340.0f, 1080.0f, true, true);
        setPositionCentered(this.panelGroup, width, height);
    }
}
