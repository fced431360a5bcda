/*
 * Switches the inherited bonus background between its normal and bonus looks as bonus-mode events
 * arrive, and passes any other event name to the parent handler. On entry it schedules a delayed
 * cross-fade from the normal spine to the bonus spine. On the pre-exit or exit event it fades the
 * particles and background images back to normal. Each exit fade runs only while its normal actor
 * is hidden and featureState is not 1.
 */
package com.valtavik.godlike.slot.board.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.model.SlotGameState;

public class BonusEventHandler extends BonusBackground {
    public BonusEventHandler(ThemeData themeData, float width, float height) {
        super(themeData, width, height);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BonusModeEnter": {
                getPicMap();
                Actor bonusSpine = this.bonusSpine;
                // The fade is queued only while the bonus spine is hidden, so an enter event that
                // arrives when the bonus look is already showing adds no second timer.
                if (bonusSpine != null && !bonusSpine.isVisible()) {
                    // Switch to the bonus look once the intro has played
                    this.gameDataTable.addAction(Actions.delay(4.5f, Actions.run(() ->
                            ActionEffects.crossFade(this.normalSpine, 1.5f, this.bonusSpine, 1.5f, 0.5f))));
                }
                // Returning true marks the event as handled, so the parent's onTouch never sees
                // it.
                return true;
            }
            case "BonusModeExitPre":
            // Both exit events share one block, so whichever arrives first can start the fades
            // back to normal.
            case "BonusModeExit": {
                getPicMap();
                Actor normalSpine = this.normalSpine;
                // The spine branch calls getReelCount instead of a cross-fade, and only when both
                // spines exist and the normal one is hidden.
                if (normalSpine != null && this.bonusSpine != null && !normalSpine.isVisible()
                        && SlotGameState.instance.featureState != 1) {
                    getReelCount();
                }
                if (this.bonusParticle != null) {
                    Actor normalOverlay = this.normalParticle;
                    if (normalOverlay != null && !normalOverlay.isVisible() && SlotGameState.instance.featureState != 1) {
                        ActionEffects.crossFade(this.bonusParticle, 1.5f, this.normalParticle, 1.5f, 0.5f);
                    }
                }
                Actor normalLogo = this.baseBg;
                if (normalLogo != null && this.bonusBg != null && !normalLogo.isVisible()
                        && SlotGameState.instance.featureState != 1) {
                    ActionEffects.crossFade(this.bonusBg, 1.5f, this.baseBg, 1.5f, 1.5f);
                }
                return true;
            }
            default:
                // Every event name not listed above keeps the parent's behaviour.
                return super.onTouch(event);
        }
    }
}
