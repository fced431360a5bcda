/*
 * Adds a third Spine actor, a mask, alongside the parent background's normal and bonus Spine
 * actors, and swaps between them on two events. "addReelMask" cross-fades over 0.5 from the
 * current background (bonus while freeSpinFlag is 1, normal otherwise) to the mask, and
 * "continueReel" runs the same fade the other way. Any other event goes to the parent handler. On
 * viewport changes all three actors are fitted to a 1920x1080 frame and centered.
 */
package com.valtavik.godlike.slot.feature;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ReelMaskStage extends BonusBackground {
    private final SpineActor2 mask;

    public ReelMaskStage(ThemeData themeData, float width, float height) {
        super(themeData, width, height);

        // The mask goes into the same table as the two backgrounds and starts hidden, so only the
        // fade events bring it into view.
        mask = AssetLoader.loadSpineWithTheme(FeatureAssets.bg2SpinePath, themeData);
        gameDataTable.addActor(mask);
        mask.setTrack(-1);
        mask.setVisible(false);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "addReelMask":
                // Actions on all three actors are cleared first so a new event interrupts a
                // running fade instead of stacking on it. lineCounter is used when freeSpinFlag
                // is 1, otherwise bonusCount.
                bonusSpine.clearActions();
                normalSpine.clearActions();
                mask.clearActions();
                ActionEffects.crossFade(SlotGameState.instance.freeSpinFlag == 1 ? bonusSpine : normalSpine, 1f,
                        mask, 1f, 0.5f);
                return true;
            case "continueReel":
                bonusSpine.clearActions();
                normalSpine.clearActions();
                mask.clearActions();
                // Mirror of addReelMask, so both cases must choose the background with the same
                // freeSpinFlag test or the fade would return to the wrong actor.
                ActionEffects.crossFade(mask, 1f,
                        SlotGameState.instance.freeSpinFlag == 1 ? bonusSpine : normalSpine, 1f, 0.5f);
                return true;
            default: return super.onTouch(event);
        }
    }

    @Override
    public void onViewportChanged(float x, float y, float w, float h) {
        // All three actors use one 1920x1080 reference and the same centering, so the mask stays
        // aligned with whichever background it covers.
        EventBus.getInstance().fitActorToViewport(normalSpine, 1920f, 1080f, true, true);
        EventBus.getInstance().fitActorToViewport(bonusSpine, 1920f, 1080f, true, true);
        EventBus.getInstance().fitActorToViewport(mask, 1920f, 1080f, true, true);
        EventBus.getInstance().centerActor(normalSpine, true, true);
        EventBus.getInstance().centerActor(bonusSpine, true, true);
        EventBus.getInstance().centerActor(mask, true, true);
    }
}
