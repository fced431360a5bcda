package com.valtavik.godlike.slot.freespin;

import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * The lightning feature of a spin: how many cells it strikes, which cells ({reel, row} pairs),
 * the symbol they turn into, and how the result is written back to the game state.
 */
public interface MysterySymbolSpin {
    /** Number of struck cells. */
    int isWinReady();

    /** The struck cells as {reel, row} pairs. */
    int[][] loadSpinSound();

    /** The symbol the struck cells turn into. */
    int finishSpinCycle();

    /** Writes the struck cells into the state's reel table. */
    void exportState(SlotGameState state);
}
