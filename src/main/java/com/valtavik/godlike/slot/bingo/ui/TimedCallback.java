/*
 * A Runnable that, when run, passes its stored amount to the owning scene's addBalance.
 */
package com.valtavik.godlike.slot.bingo.ui;

class TimedCallback implements Runnable {
    final BingoReelScene owner;
    final long time;

    TimedCallback(BingoReelScene owner, long time) {
        this.owner = owner;
        this.time = time;
    }

    @Override
    public void run() {
        this.owner.addBalance(this.time);
    }
}
