/*
 * Shows a full-screen 1080 by 1920 loading spine with autoHide turned off. fadeOut is the way to
 * close it: it fades the content over 0.2 seconds, removes the dialog through EventBus, then runs
 * the optional callback.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;

public class LoadingDialog extends CoinRewardDialog {
    public LoadingDialog(boolean portrait) {
        super(1080.0f, 1920.0f, portrait);

        loadMainSpine("dialogs/spines/loading.json", portrait);
        assetPath = "DialogLoading";

        mainSpine.setTrack(-1);

        autoHide = false;
    }

    // waits briefly, then removes the dialog and runs the callback
    public void fadeOut(Runnable callback) {
        content.clearActions();
        content.addAction(Actions.sequence(Actions.fadeOut(0.2f),Actions.run(() -> {
            EventBus.getInstance().removeDialog(this);
            if (callback != null) {
                callback.run();
            }
            // Alpha is reset after removal, so a reused instance is fully opaque the next time it
            // is shown.
            content.getColor().a = 1;
        })));
    }
}
