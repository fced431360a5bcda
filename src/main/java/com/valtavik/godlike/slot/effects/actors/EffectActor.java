/*
 * A widget that carries an Effect. act places the effect at the actor's position and advances it
 * by delta times speed. draw renders the effect and then restores the batch blend function. The
 * no-argument constructor leaves effect null, so setEffect must come before act or draw.
 */
package com.valtavik.godlike.slot.effects.actors;

import app.texture.Effect;

import com.badlogic.gdx.graphics.g2d.Batch;

public class EffectActor extends OriginScaledWidget {
    Effect effect;
    float speed = 1f;

    public EffectActor(Effect effect) {
        this(effect, true);
    }

    public Effect getEffect() {
        return effect;
    }

    public EffectActor(Effect effect, boolean start) {
        this.effect = effect;
        // Passing false lets the caller start the effect later.
        if (start) effect.start();
    }

    public EffectActor() {
    }


    public void restart() {
        effect.reset();
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Hidden actors don't advance the effect, so it pauses while hidden.
        if (isVisible()) {
            effect.setPosition(getX(), getY());
            effect.update(delta * speed);
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Both blend factors are saved before the effect draws, and they are put back after it.
        // Later actors then draw with the batch's earlier blending.
        var dst = batch.getBlendDstFunc();
        var src = batch.getBlendSrcFunc();
        effect.draw(batch);
        batch.setBlendFunction(src, dst);
    }
}
