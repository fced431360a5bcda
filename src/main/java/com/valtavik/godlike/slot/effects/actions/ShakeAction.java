/*
 * A TemporalAction that jitters its actor around the position it had when the action was attached.
 * The random offset is scaled by sin(time·180°), so the shake grows to full strength at the
 * midpoint and dies to zero at the end.
 */
package com.valtavik.godlike.slot.effects.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class ShakeAction extends TemporalAction {
    public float amplitude = 3f;

    public Vector2 origin = new Vector2();

    public ShakeAction(float amplitude, float duration) {
        super(duration);
        this.amplitude = amplitude;
    }

    @Override
    public void update(float time) {
        // random()-0.5 lies in [-0.5, 0.5), so the largest offset is half the amplitude. With
        // amplitude 3 at time 0.5, that is ±1.5.
        float dx = amplitude * MathUtils.sinDeg(time * 180f) * (MathUtils.random() - 0.5f);
        float dy = amplitude * MathUtils.sinDeg(time * 180f) * (MathUtils.random() - 0.5f);

        // Position is set from origin each frame rather than added, so offsets don't accumulate.
        // At time 1, sin(180°) is 0 and the actor ends on origin.
        actor.setPosition(origin.x + dx, origin.y + dy);
    }

    @Override
    public void setActor(Actor actor) {
        super.setActor(actor);
        // origin is captured once, here. Any move made to the actor by other code while the shake
        // runs is overwritten.
        if (actor!=null)
            origin.set(actor.getX(),actor.getY());
    }
}
