/*
 * Masks a reel column with an image that slides vertically inside a clipped group. The image is
 * made taller than the group by clipMargin and lowered by the same amount, so each target y is
 * stored minus the margin. Clipping uses bounds cached whenever the group moves or resizes.
 * slideTo animates over one second, snapTo jumps at once, and hide slides back to 0.
 */
package com.valtavik.godlike.slot.clover.freespin;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.Batch;

public class Curtain extends Group {

    private float savedX, savedY;
    private float savedWidth, savedHeight;

    private Image curtainImage;
    private float clipMargin = 20;

    public Curtain(Image img, float width, float height) {
        curtainImage = img;
        // One extra unit of width, e.g. 100 becomes 101, applied to both the group and the image.
        setSize(width + 1, height);
        img.setSize(width + 1, height + clipMargin);
        // With height 300 the image is 320 tall at y -20, matching a clip rectangle that starts 20
        // below the group and is 320 tall.
        img.setY(-clipMargin);
        addActor(img);
    }

    public void hide() {
        // Same target as slideTo(0); it does not clear earlier actions.
        curtainImage.addAction(Actions.moveTo(0, 0 - clipMargin, 1f));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Clipping needs the stage, so nothing is drawn while detached.
        if (getStage() == null) {
            return;
        }
        try {
            // Flushing first keeps sprites batched earlier from being clipped. The second flush
            // pushes this group's sprites out before the scissor is removed.
            batch.flush();
            // Clip to the saved bounds, extended downward by the margin
            boolean clipped = clipBegin(savedX, savedY - clipMargin, savedWidth, savedHeight + clipMargin);
            super.draw(batch, parentAlpha);
            batch.flush();
            // clipEnd is paired only with a clipBegin that reported success.
            if (clipped) {
                clipEnd();
            }
        } catch (Exception ex) {

        }
    }

    public void slideTo(float y) {
        // Unlike snapTo, existing actions are not cleared, so an earlier slide may still be
        // running.
        curtainImage.addAction(Actions.sequence(Actions.moveTo(0, y - clipMargin, 1f)));
    }

    public void snapTo(float y) {
        // Stops any slide in progress so it cannot overwrite the snapped position.
        curtainImage.clearActions();
        curtainImage.setY(y - clipMargin);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Both hooks refresh all four cached values that draw uses for clipping.
        savedWidth = getWidth();
        savedHeight = getHeight();
        savedX = getX();
        savedY = getY();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        savedWidth = getWidth();
        savedHeight = getHeight();
        savedX = getX();
        savedY = getY();
    }
}
