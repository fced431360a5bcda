/*
 * Listener that waits for an animation on the owning dialog's right background spine to complete,
 * then detaches all listeners from that spine's animation state and hides the spine.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.esotericsoftware.spine.AnimationState;

/**
 * Hides the right background spine once its animation has completed.
 */
class HideOnCompleteListener2
        extends AnimationState.AnimationStateAdapter {
    final DailyMissionDialog owner;

    HideOnCompleteListener2(DailyMissionDialog dailyMissionDialog) {
        this.owner = dailyMissionDialog;
    }

    @Override
    public void complete(AnimationState.TrackEntry trackEntry) {
        super.complete(trackEntry);
        // Clearing the listeners stops this handler from running again on later completions, and
        // also drops any other listener on that state.
        this.owner.bgSpineRight.getSkeletonWidget().getAnimationState().clearListeners();
        this.owner.bgSpineRight.setVisible(false);
    }
}
