/*
 * Runs on the big-win dialog after a tap and polls each frame until the bottom bar's win counter
 * has finished. It then shrinks both spines to zero over the delay, drops the particle actor at
 * once, and schedules the dialog's removal and disposal after that same delay.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;

/**
 * Waits until the slot screen allows dismissal, then animates the spines,
 * drops the particles and removes the dialog after the given delay.
 */
class BigWinDismissAction
extends Action {
    final BigWinDialog dialog;
    final SpineActor2 jackpotSpine;
    final float delay;
    final SpineActor2 niceWinSpine;
    final EffectActor particles;

    BigWinDismissAction(BigWinDialog bigWinDialog, SpineActor2 spineActor2, float f, SpineActor2 spineActor22, EffectActor effectActor) {
        this.dialog = bigWinDialog;
        this.jackpotSpine = spineActor2;
        this.delay = f;
        this.niceWinSpine = spineActor22;
        this.particles = effectActor;
    }

    @Override
    public boolean act(float f) {
        // Returning false keeps the action attached, so this check repeats every frame until the
        // counter finishes.
        if (!((SlotScreen)EventBus.getInstance()).getBottomBar().winNumLabel.isFinished()) {
            return false;
        }
        // The delay passed in by the dialog is 0.3, so both spines shrink to nothing over 0.3
        // seconds.
        this.jackpotSpine.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.0f, 0.0f, this.delay));
        this.niceWinSpine.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.0f, 0.0f, this.delay));
        this.particles.remove();
        // The removal waits the same delay as the scale-down, so the spines finish shrinking
        // before the dialog leaves the stage.
        this.dialog.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(this.delay,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            this.dialog.remove();
            this.dialog.dispose();
        })));
        // Returning true ends this action, so the shrink and removal are scheduled only once.
        return true;
    }
}
