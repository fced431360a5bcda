package com.valtavik.godlike.slot.dialog2;

import com.esotericsoftware.spine.AnimationState;

class CloseAnimationListener extends AnimationState.AnimationStateAdapter {
    final CoinRewardDialog owner;
    final Runnable finisher;
    private boolean done;

    /**
     * Closes the dialog once the spine it listens to completes its "out" animation.
     */
    CloseAnimationListener(CoinRewardDialog owner, Runnable finisher) {
        this.owner = owner;
        this.finisher = finisher;
    }

    @Override
    public void complete(AnimationState.TrackEntry trackEntry) {
        // The listener stays on the state until the dialog is gone, so it acts only once.
        if (this.done || !"out".equals(trackEntry.getAnimation().getName())) {
            return;
        }
        this.done = true;
        if (this.finisher != null) {
            this.finisher.run();
        }
        this.owner.onHidden();
    }
}
