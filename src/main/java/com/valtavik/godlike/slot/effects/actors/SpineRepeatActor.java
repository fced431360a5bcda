/*
 * Draws one shared Spine skeleton several times per frame, once at each point in positions, so
 * every copy shows the same animation in lockstep. act scales the root bone to the actor, and it
 * advances and applies the animation only while at least one position is stored. draw moves the
 * skeleton to each point, recomputes its world transform and renders it, optionally clipped to an
 * actor-sized rectangle there.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SpineRepeatActor extends OriginScaledWidget {
    protected float baseScaleX;
    protected float baseScaleY;

    boolean clipping;

    /**
     * Draw points are the bottom-left corners of each copy; the skeleton origin is placed width/2
     * to the right of each.
     */
    Array<Vector2> positions = new Array<>();
    private SkeletonRenderer renderer;
    private Skeleton skeleton;
    AnimationState animationState;

    public SpineRepeatActor(SkeletonRenderer renderer, SkeletonContext context) {
        this.renderer = renderer;
        this.skeleton = context.skeleton;
        animationState = context.animationState;
        baseScaleX = skeleton.getRootBone().getScaleX();
        baseScaleY = skeleton.getRootBone().getScaleY();
    }

    public void clearPositions(){
        positions.clear();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(!isVisible()) return;
        skeleton.getRootBone().setScale(baseScaleX * getScaleX(), baseScaleY * getScaleY());
        // With no positions nothing is drawn, so the animation is neither advanced nor applied.
        if(positions.size>0){
            animationState.update(delta);
            animationState.apply(skeleton);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = skeleton.getColor();
        float oldAlpha = color.a;
        // Only parentAlpha is folded into the skeleton colour here, not the actor's colour alpha;
        // the colour is restored after the loop.
        skeleton.getColor().a *= parentAlpha;
        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();

        // The same skeleton is drawn once at every stored position.
        for (Vector2 drawPos:positions) {
            skeleton.setPosition(drawPos.x+getWidth()/2, drawPos.y);
            skeleton.updateWorldTransform();
            if (clipping) {
                batch.flush();
                // Each copy is clipped to an actor-sized rectangle at its own point. The flushes
                // keep other sprites out of that scissor, and clipEnd runs only when clipBegin
                // pushed one; the copy is drawn either way.
                boolean sync = clipBegin(drawPos.x, drawPos.y, getWidth(), getHeight());
                if (batch instanceof PolygonSpriteBatch){
                    renderer.draw((PolygonSpriteBatch) batch, skeleton);
                } else {
                    renderer.draw(batch, skeleton);
                }
                batch.flush();
                if (sync) clipEnd();
            } else {
                if (batch instanceof PolygonSpriteBatch){
                    renderer.draw((PolygonSpriteBatch) batch, skeleton);
                } else {
                    renderer.draw(batch, skeleton);
                }
            }
        }


        batch.setBlendFunction(blendSrc, blendDst);
        color.a = oldAlpha;
    }
    public AnimationState getAnimationState() {
        return animationState;
    }
}
