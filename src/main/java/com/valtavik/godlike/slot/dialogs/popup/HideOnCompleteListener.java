/*
 * Spine listener that hides the owner dialog's left slice once an animation completes, clearing
 * that skeleton's listeners first so this listener also stops receiving later events.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.esotericsoftware.spine.AnimationState;

class HideOnCompleteListener extends AnimationState.AnimationStateAdapter {
    final DailyMissionDialog owner;

    HideOnCompleteListener(DailyMissionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        super.complete(entry);
        owner.sliceSpineLeft.getSkeletonWidget().getAnimationState().clearListeners();
        owner.sliceSpineLeft.setVisible(false);
    }
}
