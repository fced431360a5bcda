/*
 * Shows the free-spins end dialog: a Spine background with a counting total-win label and an OK
 * button attached to its bones. The label counts up to ThemeConfig.jackpotAmount at double speed.
 * The first OK press only skips the count, and a later press hides the dialog. A five-second delay
 * action, scheduled in the constructor, finishes the count and hides the dialog on its own. hide()
 * removes that action, so a manual close is not followed by a second timed hide.
 */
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

public class FreeEndDialog extends CoinRewardDialog {

    FittedCountLabel winLabel;
    private DelayAction autoCloseAction;

    public FreeEndDialog(ThemeData manager) {
        super(manager.getManager(), manager.dialogFreeEnd, true);
        setMainSpineInGroup(manager.getManager(), JackpotThemeScreen.jackpotPath, content.findActor("spineBg"));

        // The layout's textTotalWin Label is replaced by a counting label. The OK handler, the
        // bone attachment and the auto-close action all share it through this field.
        winLabel = SlotUtils.convertToScaledLabel((Label) content.findActor("textTotalWin"), 900, true);

        SpineActor2 okBtn = AssetLoader.loadSpineWithTheme(JackpotThemeScreen.jackpotCanPath, manager);
        // This is a two-stage click. While the count is running, a press jumps it to its final
        // value. Once it has finished, a press hides the dialog and clears the button's listeners,
        // so later presses do nothing.
        SlotUtils.addClickAnimation(okBtn, 0.9f, () -> {
            if (winLabel.isFinished()) {
                hide();
                okBtn.clearListeners();
            } else {
                winLabel.finish();
            }
        });

        mainSpine.attachSpineToSlot("anniu", okBtn, "anniu");
        mainSpine.attachToBoneWithOffset("textnumber1", winLabel, 0, 10);
        winLabel.animateTo(ThemeConfig.jackpotAmount).setSpeedMultiplier(2f);
        // This runs after winLabel exists, because the delayed action calls winLabel.finish().
        scheduleAutoClose();
        addAsset(JackpotThemeScreen.jackpotPath);
    }

    @Override
    public void hide() {
        // autoCloseAction stays null until scheduleAutoClose runs. Removing it stops the timer
        // from calling hide() again after a manual close.
        if (autoCloseAction != null) {
            removeAction(autoCloseAction);
        }
        super.hide();
    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    @Override
    public void show() {
        // This uses the static show instead of the inherited show. It then plays a sound and the
        // "in" animation followed by "show".
        super.showStatic();
        EventBus.getInstance().playSound(1, 14);
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
    }

    // Closes the dialog by itself after five seconds.
    protected void scheduleAutoClose() {
        autoCloseAction = new DelayAction();
        autoCloseAction.setDuration(5f);
        autoCloseAction.setAction(Actions.run(() -> {
            winLabel.finish();
            // Input is disabled before hiding, so a click during the close cannot reach the OK
            // handler.
            setTouchable(Touchable.disabled);
            hide();
        }));
        addAction(autoCloseAction);
    }
}
