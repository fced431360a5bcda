/*
 * Listens to a win panel's Spine animation for a "reshow" event. It then removes every listener on
 * that animation state, including itself, and drops the panel label when
 * BingoTheme.symbols[row][col] is 117.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class ReshowListener extends AnimationState.AnimationStateAdapter {
    final WinNumberPanel panel;
    final int row;
    final int col;

    ReshowListener(BingoReelScene scene, WinNumberPanel panel, int row, int col) {
        super();
        this.panel = panel;
        this.row = row;
        this.col = col;
    }

    @Override
    public void event(AnimationState.TrackEntry trackEntry, Event event) {
        super.event(trackEntry, event);
        if ("reshow".equals(event.getData().getName())) {
            // Because the listeners are cleared here, a later "reshow" event is not handled again.
            panel.getSkeletonWidget().getAnimationState().clearListeners();
            if (BingoTheme.symbols[row][col] == 117) {
                panel.removeLabel();
            }
        }
    }
}
