/*
 * Finishes CollectScene's close once its out animation completes. It clears busy, reports one
 * stamp collected and shows the stamp dialog, then calls onHidden and the onFinished callback when
 * one is set.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.shop.dialog.StampCollectDialog;
import com.esotericsoftware.spine.AnimationState;

class StampAnimationListener extends AnimationState.AnimationStateAdapter {
    final CollectScene owner;

    StampAnimationListener(CollectScene collectScene) {
        this.owner = collectScene;
    }

    @Override
    public void complete(AnimationState.TrackEntry trackEntry) {
        this.owner.busy = false;

        EventReporter.reportItemCollected(7, "item", "stamp", 1L);

        // The dialog receives the inverse of the owner's ignoreInput.
        EventBus.getInstance().showDialog(new StampCollectDialog(!owner.ignoreInput));
        this.owner.onHidden();
        if (this.owner.onFinished != null) {
            this.owner.onFinished.run();
        }
    }
}
