/*
 * Draws up to three optional texture regions as one actor, with a white tint and the parent's
 * alpha. The center region is centered in the actor's bounds, the base region sits at the actor's
 * position, and the top region is shifted left and up. Each region uses the actor's origin, scale
 * and rotation. The size comes from the base region, or from the center region when there is no
 * base; with neither, the size keeps its Actor default.
 */
package com.valtavik.godlike.slot.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LayeredRegionActor extends Actor {

    private final TextureRegion centerRegion;

    private final TextureRegion baseRegion;

    private final TextureRegion topRegion;

    public LayeredRegionActor(TextureRegion centerRegion, TextureRegion baseRegion, TextureRegion topRegion) {
        this.centerRegion = centerRegion;
        this.baseRegion = baseRegion;
        this.topRegion = topRegion;
        if (baseRegion != null) {
            setSize(baseRegion.getRegionWidth(), baseRegion.getRegionHeight());
        } else if (centerRegion != null) {
            setSize(centerRegion.getRegionWidth(), centerRegion.getRegionHeight());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch color is copied here and restored at the end, so the forced tint does not leak
        // into later draws. The actor's own color is not applied.
        Color color = batch.getColor().cpy();
        batch.setColor(1, 1, 1, parentAlpha);
        if (centerRegion != null) {
            // Centering uses unscaled sizes: a 200-wide actor with an 80-wide region puts the
            // region at x + 60.
            float centerX = getX() + (getWidth() - centerRegion.getRegionWidth()) / 2f;
            float centerY = getY() + (getHeight() - centerRegion.getRegionHeight()) / 2f;

            batch.draw(centerRegion,
                centerX, centerY,
                getOriginX(), getOriginY(),
                centerRegion.getRegionWidth(), centerRegion.getRegionHeight(),
                getScaleX(), getScaleY(),
                getRotation()
            );
        }
        // The base region is drawn after the center region, so it covers the center where the two
        // overlap.
        if (baseRegion != null) {
            batch.draw(baseRegion,
                getX(), getY(),
                getOriginX(), getOriginY(),
                baseRegion.getRegionWidth(), baseRegion.getRegionHeight(),
                getScaleX(), getScaleY(),
                getRotation()
            );
        }
        if (topRegion != null) {
            // The top region is shifted left by a third of its own width and raised 120 units; a
            // 90-wide region starts at x - 30, y + 120. It is drawn last, so it sits on top.
            batch.draw(topRegion,
                getX() - topRegion.getRegionWidth() / 3f, getY() + 120f,
                getOriginX(), getOriginY(),
                topRegion.getRegionWidth(), topRegion.getRegionHeight(),
                getScaleX(), getScaleY(),
                getRotation()
            );
        }
        batch.setColor(color);
    }
}
