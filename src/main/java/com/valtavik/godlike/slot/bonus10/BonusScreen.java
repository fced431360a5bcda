/*
 * Bonus-round screen that swaps the normal reel layer for the bonus stage and back, driven by
 * named events. BonusModeEnter plays the symbol grid's exit effect, and the effect's completion
 * callback posts BonusModePrepare. That event puts the stage layer in place of reelsController and
 * fades it in. BonusModeExitPre reverses the swap and returns to normal spin mode. onSpinResult
 * seeds the free-spin count for bonus type 2, and every event is passed on to SlotScreen.onEvent
 * after it is handled here.
 */
package com.valtavik.godlike.slot.bonus10;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

public abstract class BonusScreen extends SlotScreen {
    /**
     * Static flag shared by every instance; the only write here clears it on SpinPress.
     */
    public static boolean inBonus;
    protected DynamiteBonusReels stage;
    protected BonusMeter meterLayer;

    public BonusScreen(boolean portrait, String name) {
        super(portrait, name);
        spinOffsetY = 16.0f;
        triggerYOffset = 0.0f;
    }

    @Override
    public void playPreTriggerSound() {
        playSound(1, 20);
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new ShapeTheme(themeData.mathLoader);
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();

        if (SlotGameState.instance.bonusType == 2) {
            // For bonus type 2 the free-spin count comes from the current record's "bonusfree"
            // entry, which defaults to 0 when absent, and the cap is fixed at 5.
            BonusMode.getInstance().freeSpins = SlotGameState.instance.currentRecord.getInteger("bonusfree", 0);
            BonusMode.getInstance().maxFreeSpins = 5;
        }

    }

    @Override
    public void animateSpine(SpineActor2 spineActor2, String s) {
        // The meter fades out over 1 second, waits 1.2 seconds, then fades back in over 1 second,
        // about 3.2 seconds in all; the reels run the same sequence, so both stay in step.
        meterLayer.getActor().addAction(Actions.sequence(
                Actions.alpha(0.0f, 1.0f),
                Actions.delay(1.2f, Actions.alpha(1.0f, 1.0f)))
        );

        reelsController.getActor().addAction(Actions.sequence(
                Actions.alpha(0.0f, 1.0f),
                Actions.delay(1.2f, Actions.alpha(1.0f, 1.0f)))
        );
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "SpinPress":
                inBonus = false;
                break;
            case "BonusModePrepare":
                BonusMode.getInstance().init();
                // The stage layer is inserted at the reels' position before the reels are removed,
                // so it keeps their place in the layer order.
                insertLayerAfter(reelsController, stage);
                removeLayer(reelsController);

                // Clearing pending actions and forcing alpha to 0 first makes fadeIn start from
                // fully transparent, even if an earlier fade was still running.
                stage.getActor().clearActions();
                stage.getActor().setColor(1, 1, 1, 0);
                stage.getActor().addAction(Actions.fadeIn(0.3f));

                break;

            case "BonusModeEnter":
                // symbolGrid must be a DynamiteBonus2 here or the cast throws.
                DynamiteBonus2 bonus = (DynamiteBonus2) symbolGrid;
                // Runs when the exit effect completes: it applies the table, fades the reels out
                // after half a second, and posts BonusModePrepare, which performs the layer swap
                // handled above.
                Runnable onComplete = () -> {
                    SlotGameState.instance.applyTable();
                    reelsController.getActor().clearActions();
                    reelsController.getActor().addAction(Actions.delay(0.5f, Actions.fadeOut(0.5f)));

                    EventBus.sendMessage("BonusModePrepare");
                    EventBus.sendMessage("ChangeBg2");
                };
                bonus.playExitEffect(onComplete, 0, false, false);

                break;

            case "BonusModeExitPre":
                SlotGameState.instance.spinMode = GameMode.Normal;

                // Saved state is restored only in phase 0.
                if (SlotGameState.instance.phase == 0) {
                    SlotGameState.instance.restoreSavedState();
                }

                // The reel index is read from reelsController before it is swapped back in.
                SlotGameState.instance.stage = reelsController.getCurrentReelIndex();

                insertLayerAfter(stage, reelsController);
                removeLayer(stage);

                reelsController.getActor().clearActions();
                reelsController.getActor().setColor(1, 1, 1, 0);
                reelsController.getActor().addAction(Actions.fadeIn(0.3f));

                break;

            case "BonusModeExit":
                // Only phase 1 ends bonusRunning on exit.
                if (SlotGameState.instance.phase == 1) {
                    SlotGameState.instance.bonusRunning = false;
                }
        }

        // Every event, handled or not, continues on to SlotScreen.
        return super.onEvent(event);
    }
}
