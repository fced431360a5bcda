/*
 * Static helpers that queue scene2d actions on an actor to fade it in or out, cross-fade two
 * actors, pop one in with a scale overshoot, or shrink and fade one away. Each method only adds
 * actions and returns at once. The actor's own act calls later run those actions, so nothing
 * animates until the actor is acted on by its stage.
 */
package com.valtavik.godlike.slot.effects.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;

public class ActionEffects {
    public static void fadeIn(Actor target, float fadeTime) {
        if (target == null) return;

        target.setVisible(true);
        // The color is forced to opaque white with alpha 0, so the fade always starts from fully
        // transparent and any earlier tint is dropped.
        target.setColor(1f, 1f, 1f, 0f);
        target.addAction(Actions.alpha(1f, fadeTime));
    }

    public static void fadeOut(Actor target, float fadeTime) {
        fadeOut(target, fadeTime, true);
    }

    public static void fadeOut(Actor target, float fadeTime, boolean removeOnDone) {
        if (target == null) return;

        if (removeOnDone) {
            // The visible(false) step runs only after the alpha action ends, so the actor stays in
            // its parent but stops drawing.
            target.addAction(Actions.sequence(Actions.alpha(0f, fadeTime), Actions.visible(false)));
        } else {
            target.addAction(Actions.alpha(0f, fadeTime));
        }
    }

    public static void crossFade(Actor source, float fadeOutTime, float outDelay, Actor target, float fadeInTime, float inDelay) {
        // Alpha is zeroed at once so the target stays invisible through inDelay. The two fades are
        // separate actions on separate actors, timed only by their own delays.
        target.getColor().a = 0f;
        target.setVisible(true);

        target.addAction(Actions.delay(inDelay, Actions.fadeIn(fadeInTime)));

        source.addAction(Actions.sequence(Actions.delay(outDelay), Actions.fadeOut(fadeOutTime), Actions.visible(false)));
    }

    /**
     * shortcut for crossfade without a delay before the fade out
     */
    public static void crossFade(Actor source, float fadeOutTime, Actor target, float fadeInTime, float inDelay) {
        crossFade(source, fadeOutTime, 0, target, fadeInTime, inDelay);
    }

    public static void popIn(Actor actor, float fromScale, float pop_in_time, float fade_in_time) {
        popIn(actor, fromScale, 1, pop_in_time, fade_in_time);
    }

    public static void popIn(Actor actor, float fromScale, float toScale, float pop_in_time, float fade_in_time) {
        if (actor == null) return;

        actor.setScale(fromScale, fromScale);
        actor.setColor(1f, 1f, 1f, 0f);
        // Scale and alpha are two independent actions running side by side, so pop_in_time and
        // fade_in_time may differ. swingOut briefly overshoots toScale before settling on it.
        actor.addAction(Actions.scaleTo(toScale, toScale, pop_in_time, Interpolation.swingOut));
        actor.addAction(Actions.alpha(1f, fade_in_time));
    }

    public static void hideAnimated(Actor source, Runnable onFinish) {
        // With these defaults the whole hide takes 0.30s and the fade fills its last 0.20s.
        hideAnimated(source, 0.30F, 0.2F, onFinish);
    }

    public static void hideAnimated(Actor source, final float duration, final float fadeTime, final Runnable onFinish) {
        if (source == null) return;

        // Example with duration 0.3 and fadeTime 0.2: alpha waits 0.1 then fades over 0.2, while
        // scale grows to 1.1x over 0.1 then shrinks to 0.2x over 0.2. Both branches end at 0.3,
        // and onFinish runs after the shrink. Scale targets use the scale at call time.
        source.addAction(Actions.parallel(Actions.sequence(Actions.delay(duration - fadeTime), Actions.alpha(0f, fadeTime)),
                Actions.sequence(Actions.scaleTo(source.getScaleX() * 1.1F, source.getScaleY() * 1.1F, duration / 3f, Interpolation.fastSlow),
                        Actions.scaleTo(source.getScaleX() * 0.2F, source.getScaleY() * 0.2f, duration * 2f / 3f, Interpolation.slowFast), Actions.run(() -> {
                            if (onFinish != null) onFinish.run();
                        }))));

    }

}
