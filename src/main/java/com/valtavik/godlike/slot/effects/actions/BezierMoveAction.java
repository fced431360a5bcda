/*
 * A TemporalAction that moves its actor along a Bezier curve, four points for cubic or three for
 * quadratic, and can turn the actor toward a point further along the path. A setCurve overload
 * must be called before the action runs, since update reads curve. The four-point overloads set
 * align but leave the rotation flag as it was. The three-point overloads set both the alignment
 * and the flag. The position and lookAhead vectors are reused as output targets, so no vector is
 * allocated per frame.
 */
package com.valtavik.godlike.slot.effects.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class BezierMoveAction extends TemporalAction {
    private Bezier<Vector2> curve;
    private int align;
    Vector2 position = new Vector2();
    private boolean lookAheadEnabled = false;
    Vector2 lastPosition = new Vector2();
    Vector2 lookAhead = new Vector2();


    @Override
    protected void update(float t) {
        // t is TemporalAction's interpolated progress from 0 to 1. valueAt writes the point into
        // position.
        position = curve.valueAt(position, t);

        if (lookAheadEnabled) {
            // This is the actor's position before this frame's move. The heading therefore runs
            // from where the actor was to a point 0.4 further along in t.
            lastPosition.set(actor.getX(align), actor.getY(align));
            float lookAheadTime = t + 0.4f;
            // Past t = 0.6 the target is pinned to the curve end, e.g. t = 0.9 gives 1.
            if (t + 0.4f > 1) lookAheadTime = 1;
            lookAhead = curve.valueAt(lookAhead, lookAheadTime);

            // turn the actor towards a point further along the curve
            if (lookAhead.x != lastPosition.x) {
                // Subtracting 90 makes an actor whose art faces +y point along the path. For
                // example, heading straight right gives atan2 of 0 and a rotation of -90.
                float angle = MathUtils.atan2(lookAhead.y - lastPosition.y, lookAhead.x - lastPosition.x) * MathUtils.radiansToDegrees - 90f;
                // Rotation moves 60% of the way to the new angle each frame, which smooths sudden
                // turns.
                actor.setRotation(MathUtils.lerp(actor.getRotation(), angle, 0.6f));
            }
        }


        // align picks which point of the actor follows the curve, for example its center rather
        // than its bottom-left corner.
        actor.setPosition(position.x, position.y, align);
    }

    public void setCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        setCurve(new Vector2(x1, y1), new Vector2(x2, y2), new Vector2(x3, y3), new Vector2(x4, y4));
    }

    public void setCurve(Vector2 v1, Vector2 v2, Vector2 v3, Vector2 v4) {
        setCurve(v1, v2, v3, v4, Align.bottomLeft);
    }

    public void setCurve(Vector2 v1, Vector2 v2, Vector2 v3, Vector2 v4, int align) {
        curve = new Bezier<>();
        curve.set(v1,v2,v3,v4);
        this.align = align;
    }

    public void setCurve(float x1, float y1, float x2, float y2, float x3, float y3, boolean enableRotation) {
        setCurve(new Vector2(x1, y1), new Vector2(x2, y2), new Vector2(x3, y3), Align.center, enableRotation);
    }

    public void setCurve(Vector2 v1, Vector2 v2, Vector2 v3, int align, boolean enableRotation) {
        curve = new Bezier<>();
        curve.set(v1,v2,v3);
        this.align = align;
        this.lookAheadEnabled = enableRotation;

    }
}
