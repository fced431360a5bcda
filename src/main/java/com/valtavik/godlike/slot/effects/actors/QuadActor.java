/*
 * Draws a single textured quadrilateral from four freely placed corners and their texture
 * coordinates, ignoring the actor's own position, size and rotation. The corners are written into
 * one 20-float vertex array in SpriteBatch layout, with x, y, packed colour, u and v for each
 * corner, and tinted by the actor colour times the parent alpha. The corners must go around the
 * quad in order, because the batch draws it as the triangles 0-1-2 and 2-3-0.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class QuadActor extends OriginScaledWidget {
    protected Texture texture;
    /**
     * Reused on every draw call.
     */
    private final float[] vertices = new float[20];
    public float[] xCoords = new float[4];
    public float[] yCoords = new float[4];
    public float[] uCoords = new float[4];
    public float[] vCoords = new float[4];

    public QuadActor(Texture texture) {
        setTexture(texture);
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture == null) {
            return;
        }

        // Copied because the batch returns its own colour object, which the setColor below
        // changes.
        Color prevColor = batch.getColor().cpy();
        Color color = getColor();
        float alpha = parentAlpha * color.a;
        batch.setColor(color.r, color.g, color.b, alpha);

        vertices[SpriteBatch.X1] = xCoords[0];
        vertices[SpriteBatch.Y1] = yCoords[0];
        // The packed colour now holds the tint set above, the same for all four corners.
        vertices[SpriteBatch.C1] = batch.getPackedColor();
        vertices[SpriteBatch.U1] = uCoords[0];
        vertices[SpriteBatch.V1] = vCoords[0];

        vertices[SpriteBatch.X2] = xCoords[1];
        vertices[SpriteBatch.Y2] = yCoords[1];
        vertices[SpriteBatch.C2] = batch.getPackedColor();
        vertices[SpriteBatch.U2] = uCoords[1];
        vertices[SpriteBatch.V2] = vCoords[1];

        vertices[SpriteBatch.X3] = xCoords[2];
        vertices[SpriteBatch.Y3] = yCoords[2];
        vertices[SpriteBatch.C3] = batch.getPackedColor();
        vertices[SpriteBatch.U3] = uCoords[2];
        vertices[SpriteBatch.V3] = vCoords[2];

        vertices[SpriteBatch.X4] = xCoords[3];
        vertices[SpriteBatch.Y4] = yCoords[3];
        vertices[SpriteBatch.C4] = batch.getPackedColor();
        vertices[SpriteBatch.U4] = uCoords[3];
        vertices[SpriteBatch.V4] = vCoords[3];

        batch.draw(texture, vertices, 0, 20);

        // restore
        batch.setColor(prevColor);
    }
}
