/*
 * Plays the one-shot "coin_win" animation on one coin of a SuperBonusReels, then attaches a
 * CoinWinListener that puts that same coin back into its idle loop.
 */
package com.valtavik.godlike.slot.clover.freespin;

class CoinWinAction implements Runnable {
    final SuperBonusReels reels;
    final int index;

    CoinWinAction(SuperBonusReels superBonusReels, int i) {
        this.reels = superBonusReels;
        this.index = i;
    }

    @Override
    public void run() {
        this.reels.coinSpines[this.index].getSkeletonWidget().getAnimationState().setAnimation(0, "coin_win", false);
        this.reels.coinSpines[this.index].getSkeletonWidget().getAnimationState().addListener(new CoinWinListener(this));
    }
}
