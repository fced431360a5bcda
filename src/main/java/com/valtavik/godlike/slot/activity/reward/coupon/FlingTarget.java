/*
 * Receives vertical drag and fling callbacks from FlingHandler.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

public interface FlingTarget {
    void onFling(float velocity);

    void onTouchDown();

    void onDrag(float offset);

    void onRelease(boolean flung, float offset);
}
