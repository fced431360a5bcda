/*
 * A widget that draws a NinePatch stretched to the actor's size times its scale. It is tinted by
 * the actor's color multiplied by the parent alpha. Giving a patch through a constructor or
 * setPatch resizes the actor to the patch's total size. setTexture rebuilds the patch from the new
 * texture and keeps the split sizes, but it leaves the actor's size unchanged.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class NinePatchActor extends OriginScaledWidget {
    public NinePatch patch;

    public NinePatchActor() {
    }


    public NinePatch getPatch() {
        return patch;
    }

    public void setPatch(NinePatch patch) {
        this.patch = patch;
        // A null patch leaves the current size as it is, and draw then renders nothing.
        if (patch!=null)
            setSize(patch.getTotalWidth(), patch.getTotalHeight());

    }


    /**
     * Swaps the patch's image for the whole of the given texture, keeping the split sizes.
     */
    public void setTexture(Texture texture) {
        if (patch == null) return;
        // The split sizes are truncated to int for the NinePatch constructor. Color or padding set
        // on the old patch is not carried into the new one.
        patch = new NinePatch(new TextureRegion(texture), (int) patch.getLeftWidth(), (int) patch.getRightWidth(),
                (int) patch.getTopHeight(), (int) patch.getBottomHeight());
    }

    public NinePatchActor(NinePatch patch) {
        this.patch = patch;
        if (patch!=null)
            setSize(patch.getTotalWidth(), patch.getTotalHeight());
    }

    public NinePatchActor(Texture texture, int left, int right, int top, int bottom) {
        this(new NinePatch(texture, left, right, top, bottom));
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (patch==null) return;
        // The batch's color is copied because setColor can change that same object in place.
        // Without the copy, prev would hold the tint and the restore would do nothing.
        Color prev = batch.getColor().cpy();
        var color = getColor();

        batch.setColor(color.r,color.g,color.b, parentAlpha*color.a);
        // Width and height are multiplied by scale, but the patch is drawn from the bottom-left x
        // and y. The patch therefore grows up and to the right.
        patch.draw(batch, getX(), getY(), getWidth()* getScaleX(), getHeight()* getScaleY());


        batch.setColor(prev);

    }

}
