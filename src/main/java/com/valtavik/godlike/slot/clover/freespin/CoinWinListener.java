/*
 * Returns one coin to its looping "coin_idle" animation once its "coin_win" animation completes.
 */
package com.valtavik.godlike.slot.clover.freespin;

import com.esotericsoftware.spine.AnimationState;

class CoinWinListener extends AnimationState.AnimationStateAdapter {
    final CoinWinAction action;

    CoinWinListener(CoinWinAction coinWinAction) {
        this.action = coinWinAction;
    }

    @Override
    public void complete(AnimationState.TrackEntry trackEntry) {
        super.complete(trackEntry);
        // Removing all listeners first keeps this one from running again on each completed cycle
        // of the looping idle animation.
        this.action.reels.coinSpines[this.action.index].getSkeletonWidget().getAnimationState().clearListeners();
        this.action.reels.coinSpines[this.action.index].getSkeletonWidget().getAnimationState().setAnimation(0, "coin_idle", true);
    }
}
