package com.valtavik.godlike.slot.board;

/**
 * Cascade steps of this theme's evaluator: start marks the exploding cells in the reel table,
 * prepare drops the surviving symbols and refills the emptied cells.
 */
public interface ExplodeEffect {
    void start();

    void prepare();
}
