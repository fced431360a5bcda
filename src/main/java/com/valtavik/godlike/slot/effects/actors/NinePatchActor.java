package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;

public class NinePatchActor extends OriginScaledWidget {
    public NinePatch patch;

    public NinePatchActor() {
    }


    public NinePatch getPatch() {
        return patch;
    }

    /**
     * Resets size to the patch's total size. A null patch leaves size unchanged.
     */
    public void setPatch(NinePatch patch) {
        this.patch = patch;
        if (patch!=null)
            setSize(patch.getTotalWidth(), patch.getTotalHeight());

    }


    public NinePatchActor(NinePatch patch) {
        this.patch = patch;
        if (patch!=null)
            setSize(patch.getTotalWidth(), patch.getTotalHeight());
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (patch==null) return;
        Color prev = batch.getColor();
        var color = getColor();

        // Actor alpha is multiplied by parentAlpha so fading parents fade this too.
        batch.setColor(color.r,color.g,color.b, parentAlpha*color.a);
        // Scale is applied to size from x,y with no origin offset, e.g. width 100 at scale 1.5
        // draws 150.
        patch.draw(batch, getX(), getY(), getWidth()* getScaleX(), getHeight()* getScaleY());


        batch.setColor(prev);

    }

}
