/*
 * Bundles a Spine skeleton with the data, mixing data and animation state built from it, plus a
 * root-bone scale and an origin. load builds a fresh Skeleton, AnimationStateData and
 * AnimationState from the SkeletonData and records the root bone's current scale. Callers may
 * change scaleX/scaleY and then call applyScale to write them onto the root bone. copy rebuilds
 * from the same data and origin, so the copy has its own skeleton and state but reads the scale
 * again from the new skeleton instead of keeping a changed one.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class SkeletonContext implements Cloneable {
    public SkeletonData skeletonData;
    public AnimationStateData animationStateData;
    public Skeleton skeleton;
    public AnimationState animationState;
    public float scaleX;
    public float scaleY;
    public boolean needsUpdate = false;
    public float originX, originY;

    /**
     * Leaves every reference null; until load runs, applyScale does nothing.
     */
    public SkeletonContext() {
    }

    public SkeletonContext applyScale() {
        if (skeleton != null) {
            skeleton.getRootBone().setScale(scaleX, scaleY);
        }
        return this;
    }

    public void load(SkeletonData jsonSkeletonData) {
        this.skeletonData = jsonSkeletonData;
        skeleton = new Skeleton(jsonSkeletonData);
        this.animationStateData = new AnimationStateData(skeletonData);
        this.animationState = new AnimationState(animationStateData);
        // The scale starts as the root bone's scale in the newly built skeleton, so applyScale
        // right after load changes nothing.
        scaleX = skeleton.getRootBone().getScaleX();
        scaleY = skeleton.getRootBone().getScaleY();
    }

    public SkeletonContext(SkeletonData jsonSkeletonData, float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
        load(jsonSkeletonData);
    }

    public SkeletonContext copy() {
        // needsUpdate and any edited scale are not carried over; only data and origin are.
        return new SkeletonContext(skeletonData, originX, originY);
    }

    public SkeletonContext(SkeletonData jsonSkeletonData) {
        load(jsonSkeletonData);
    }

    public SkeletonData getSkeletonData() {
        return skeletonData;
    }
}
