/*
 * Draws a progress bar whose children are clipped from the left edge out to the filled width, so
 * the optional fill actor seems to slide in from the left. Setting the base progress re-runs the
 * layout, which computes that width.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class ClippedProgressBar extends ProgressBarWidget {
    protected Actor fill;

    public ClippedProgressBar(Actor emptyBar, Actor fill, float width) {
        super(true, emptyBar, width);
        removeSpines();
        if (fill != null) {
            this.fill = fill;
            this.addActor(fill);
        }
    }

    @Override
    public void layoutBars() {
        // Progress below one step is drawn as empty
        if (progress < progressStep)
        {
            progress = 0;
        }

        // Example: width 200 and progress 0.25 give fillWidth 50, used both for the fill's right
        // edge and for the clip width.
        fillWidth = getWidth() * progress;
        if (fillImage != null) {
            fillImage.setPosition(0, 0);
        }

        if (fill != null) {
            fill.setPosition(fillWidth, 0, Align.right);
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        batch.flush();

        final boolean clipped = clipBegin(0, 0, fillWidth, getHeight());
        super.drawChildren(batch, parentAlpha);
        // This flush sends the children's draws while the clip is still active; without it they
        // would be drawn unclipped after clipEnd.
        batch.flush();

        if (clipped) {
            clipEnd();
        }
    }

    @Override
    public void setBaseProgress(float progress) {
        this.progress = progress;
        layoutBars();
    }
}
