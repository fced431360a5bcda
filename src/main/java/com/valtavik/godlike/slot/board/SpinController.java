package com.valtavik.godlike.slot.board;

/**
 * What the reels need from the spin state once a cascade has settled.
 */
public interface SpinController {
    int getRemaining();

    void advanceSpin();
}
