/*
 * Hides its CloverFreeSpinDialog when a spine track completes the "show" animation; completions of
 * any other animation are ignored.
 */
package com.valtavik.godlike.slot.clover.freespin;

import com.esotericsoftware.spine.AnimationState;

class ShowAnimationListener extends AnimationState.AnimationStateAdapter {
    final CloverFreeSpinDialog dialog;

    ShowAnimationListener(CloverFreeSpinDialog cloverFreeSpinDialog) {
        dialog = cloverFreeSpinDialog;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        super.complete(entry);
        if ("show".equals(entry.getAnimation().getName())) {
            dialog.hide();
        }
    }
}
