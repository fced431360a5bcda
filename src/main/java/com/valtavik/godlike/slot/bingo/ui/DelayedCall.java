/*
 * Runnable that, when run, hands its stored millisecond value to the owning scene's addBalance.
 */
package com.valtavik.godlike.slot.bingo.ui;

class DelayedCall implements Runnable {

    final BingoReelScene owner;
    final long timeMillis;


    DelayedCall(BingoReelScene owner, long timeMillis) {
        this.owner = owner;
        this.timeMillis = timeMillis;
    }

    @Override
    public void run() {
        owner.addBalance(timeMillis);
    }
}
