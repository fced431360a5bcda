package com.valtavik.godlike.slot.effects.actors;

import OOoOO0.ooOOO0OO.OOoOO0.ooOOO000.Ooooo_2;

import com.badlogic.gdx.graphics.g2d.Batch;

public class EffectActor extends OriginScaledWidget {
    Ooooo_2 effect;
    float speed = 1f;

    public EffectActor(Ooooo_2 effect) {
        this(effect, true);
    }

    public Ooooo_2 getEffect() {
        return effect;
    }

    public EffectActor(Ooooo_2 effect, boolean start) {
        this.effect = effect;
        if (start) effect.ooOOO000();
    }

    /**
     * Leaves effect null, so setEffect must be called before act, draw or restart.
     */
    public EffectActor() {
    }


    public void restart() {
        effect.OoOOO00();
    }

    public void setEffect(Ooooo_2 effect) {
        this.effect = effect;
        effect.ooOOO000();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A hidden actor does not advance its effect. delta is scaled by speed.
        if (isVisible()) {
            effect.Ooooo(getX(), getY());
            effect.OOoOO0(delta * speed);
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Blend functions are read before the effect draws and are reapplied afterwards, so later
        // draws keep them.
        var dst = batch.getBlendDstFunc();
        var src = batch.getBlendSrcFunc();
        effect.Ooooo(batch);
        batch.setBlendFunction(src, dst);
    }
}
