package com.valtavik.godlike.slot.bingo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;

/**
 * Wheel face with five value labels that spins and stops on a target slot.
 */
public class NumberRingActor extends Group {
    protected Group ring;
    private int targetIndex;

    /**
     * value needs at least five entries, and the layout needs labels number0 to number4. index is
     * the slot to stop on, or an id above 117.
     */
    public NumberRingActor(final Group g, int index, long[] value) {
        ring = g;
        setSize(ring.getWidth(), ring.getHeight());
        for (int n = 0; n < 5; n = n + 1) {
            final Label t = (Label) g.findActor("number" + n);
            t.setText(SlotUtils.formatShortNumber(value[n]));
            // wrap the label in a group centred on it so it keeps its rotation around its own centre
            Group gg = new Group();
            gg.setPosition(t.getX(), t.getY(), Align.center);
            gg.setSize(t.getWidth(), t.getHeight());
            gg.setOrigin(Align.center);
            gg.addActor(t);
            t.setPosition(0.0F, 0.0F);
            g.addActor((Actor) gg);
            gg.setRotation(t.getRotation());
        }
        targetIndex = index;
        addActor((Actor) ring);
    }

    public void rotateToSlot() {
        // three turns back, then the angle of the target slot
        float direction = targetIndex > 117 ? (-1080 + (targetIndex - 117) * 72) : (-1080 + targetIndex * 72 + 36);
        ring.addAction(Actions.sequence(Actions.rotateTo(direction, 1.2f, Interpolation.pow2Out)));
    }

    @Override
    public void draw(Batch b, float a) {
        if (getStage() == null) return;
        try {
            b.flush();
            // Only the area from 150 below the vertical centre up to the top edge is drawn.
            // clipEnd runs only when clipBegin returned true.
            boolean clipped = clipBegin(getX(), getY() + getHeight() / 2 - 150, getWidth(), getHeight() / 2 + 150);
            super.draw(b, a);
            b.flush();
            if (clipped) clipEnd();
        } catch (Exception e) {

        }
    }

    public void spinTurns(int turns) {
        // The ring is first set to turns * 1080 degrees. For example, 3 gives 3240.
        ring.setRotation(turns * 360 * 3);
        ring.addAction(Actions.sequence(Actions.rotateTo(0.0F, turns)));
    }
}
