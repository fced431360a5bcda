package com.valtavik.godlike.slot.dialog;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.FittedCountLabel;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Free-spin summary that rolls up MammothData.totalWin and closes on the OK button or after five
 * seconds.
 */
public class FreeEndDialog extends CoinRewardDialog {

    FittedCountLabel winLabel;
    private DelayAction autoCloseAction;

    public FreeEndDialog(ThemeData manager) {
        super(manager.getManager(), manager.dialogFreeEnd, true);
        attachSpine(manager.getManager(), MammothAssets.freeEndSpine, content.findActor("spineBg"));

        winLabel = SlotUtils.convertToScaledLabel((Label) content.findActor("textTotalWin"), 900, true);

        SpineActor2 okBtn = AssetLoader.loadSpineWithTheme(MammothAssets.okButtonSpine, manager);
        SlotUtils.addClickAnimation(okBtn, 0.9f, () -> {
            // While the number is still rolling, the first tap jumps it to the final value and a
            // later tap closes. Listeners are cleared after closing so further taps cannot call
            // close again.
            if (winLabel.isFinished()) {
                close();
                okBtn.clearListeners();
            } else {
                winLabel.finish();
            }
        });

        layoutRoot.attachToSlot("anniu", okBtn, "anniu");
        layoutRoot.attachToBone("textnumber1", winLabel, 0, 10);
        winLabel.rollTo(MammothData.totalWin).setRollDuration(2f);
        // The timer starts in the constructor, not in onShow, so the five seconds include any time
        // before the dialog is shown.
        scheduleAutoClose();
        trackAsset(MammothAssets.freeEndSpine);
    }

    @Override
    public void close() {
        // Cancels the pending auto-close so a manual close is not followed by a second close from
        // the timer.
        if (autoCloseAction != null) {
            removeAction(autoCloseAction);
        }
        super.close();
    }

    @Override
    public void onClosed() {
        super.onClosed();
    }

    @Override
    public void onShow() {
        super.initContent();
        EventBus.getInstance().playSound(1, 14);
        SlotUtils.playSpineAnimation(layoutRoot, "in", "show", true);
    }

    // Closes the dialog by itself after five seconds.
    protected void scheduleAutoClose() {
        autoCloseAction = new DelayAction();
        autoCloseAction.setDuration(5f);
        autoCloseAction.setAction(Actions.run(() -> {
            winLabel.finish();
            // Touch is disabled before closing so a tap during the close cannot trigger the button
            // handler.
            setTouchable(Touchable.disabled);
            close();
        }));
        addAction(autoCloseAction);
    }
}
