package com.valtavik.godlike.slot.bingo;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.analytics.SlotUtils;

/**
 * Wheel face with five value labels that spins and stops on a target slot.
 */
public class NumberRingActor extends ooOOO00o_2 {
    protected ooOOO00o_2 ring;
    private int targetIndex;

    /**
     * value needs at least five entries, and the layout needs labels number0 to number4. index is
     * the slot to stop on, or an id above 117.
     */
    public NumberRingActor(final ooOOO00o_2 g, int index, long[] value) {
        ring = g;
        setSize(ring.getWidth(), ring.getHeight());
        for (int n = 0; n < 5; n = n + 1) {
            final oooOoo t = (oooOoo) g.Ooooo("number" + n);
            t.Ooooo(SlotUtils.formatShortNumber(value[n]));
            // wrap the label in a group centred on it so it keeps its rotation around its own centre
            ooOOO00o_2 gg = new ooOOO00o_2();
            gg.setPosition(t.getX(), t.getY(), 1);
            gg.setSize(t.getWidth(), t.getHeight());
            gg.setOrigin(1);
            gg.Ooooo(t);
            t.setPosition(0.0F, 0.0F);
            g.Ooooo((OOoOO0_2) gg);
            gg.setRotation(t.getRotation());
        }
        targetIndex = index;
        Ooooo((OOoOO0_2) ring);
    }

    public void rotateToSlot() {
        // three turns back, then the angle of the target slot
        float direction = targetIndex > 117 ? (-1080 + (targetIndex - 117) * 72) : (-1080 + targetIndex * 72 + 36);
        ring.addAction(Ooooo_2.OoOOO00(Ooooo_2.OOoOO0(direction, 1.2f, Interpolation.pow2Out)));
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
        ring.addAction(Ooooo_2.OoOOO00(Ooooo_2.ooOOO000(0.0F, turns)));
    }
}
