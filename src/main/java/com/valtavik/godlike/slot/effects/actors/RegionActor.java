/*
 * Draws a texture region as a poolable actor, choosing the draw path by the region's runtime type.
 * setRegion sizes the actor from the region, draw applies the actor's tint and as much of its
 * position, size, scale and rotation as each path allows, and reset prepares the actor for reuse
 * from a pool.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.valtavik.godlike.slot.analytics.RegionDrawer;

public class RegionActor extends OriginScaledWidget implements Pool.Poolable {
    protected TextureRegion region;

    /**
     * Draws nothing until a region is set.
     */
    public RegionActor() {
    }

    public RegionActor(Texture texture) {
        this(new TextureRegion(texture));
    }

    public TextureRegion getRegion() {
        return region;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        if (region == null) {
            return;
        }
        // Atlas regions use their original, untrimmed size, so trimmed images keep the size they
        // had before packing.
        if (region instanceof TextureAtlas.AtlasRegion) {
            TextureAtlas.AtlasRegion ar = (TextureAtlas.AtlasRegion) region;
            this.setSize(ar.originalWidth, ar.originalHeight);
        } else {
            this.setSize(region.getRegionWidth(), region.getRegionHeight());
        }
    }

    public void setRegion(Texture texture) {
        this.setRegion(new TextureRegion(texture));
    }

    public RegionActor(TextureRegion region) {
        this.setRegion(region);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region == null) {
            return;
        }

        Color prevColor = batch.getColor().cpy();
        Color color = getColor();
        float alpha = color.a * parentAlpha;
        // A sprite keeps its own size, origin, scale and rotation, and only the actor's position
        // and tint are applied to it.
        if (region instanceof Sprite) {
            Sprite s = (Sprite) region;
            s.setColor(color.r, color.g, color.b, alpha);
            s.setPosition(getX(), getY());
            s.draw(batch);
        } else if (region instanceof  TextureAtlas.AtlasRegion) {
            batch.setColor(color.r, color.g, color.b, alpha);
            RegionDrawer.drawRegion(batch, (TextureAtlas.AtlasRegion) region,
                    getX(), getY(), originRatioX, originRatioY,
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(), getRotation());
        } else {
            batch.setColor(color.r, color.g, color.b, alpha);
            // Plain regions get the actor's full transform, with the origin taken from getOriginX
            // and getOriginY.
            batch.draw(region, getX(), getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }

        // restore
        batch.setColor(prevColor);
    }

    @Override
    public void reset() {
        try {
            remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearActions();
        originRatioX = 0.5f;
        originRatioY = 0.5f;
    }
}
