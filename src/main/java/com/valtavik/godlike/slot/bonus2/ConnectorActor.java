package com.valtavik.godlike.slot.bonus2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valtavik.godlike.slot.effects.actors.OriginScaledWidget;

/**
 * One piece of the outline drawn around a locked cluster: an edge or a corner.
 */
public class ConnectorActor extends OriginScaledWidget {
    /** 1 bottom edge, 2 right edge, 3 top edge, 4 left edge, 0 once taken as the first piece. */
    public int direction;
    public boolean corner;
    public int kind;
    protected TextureRegion texture;
    protected boolean flipX;
    protected boolean flipY;

    public void setTexture(TextureRegion texture) {
        this.texture = texture;
        if (texture != null) {
            setSize(texture.getRegionWidth(), texture.getRegionHeight());
        }
    }

    /** A vertical piece on the right edge is drawn mirrored. */
    public void setVerticalFlag(boolean right) {
        flipX = right;
        kind = right ? 2 : 4;
    }

    /** A horizontal piece on the bottom edge is drawn mirrored. */
    public void setHorizontalFlag(boolean bottom) {
        flipY = bottom;
        kind = bottom ? 1 : 3;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture == null) {
            return;
        }
        float prev = batch.getPackedColor();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                flipX ? -getScaleX() : getScaleX(), flipY ? -getScaleY() : getScaleY(), getRotation());
        batch.setPackedColor(prev);
    }
}
