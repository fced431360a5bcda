package com.valtavik.godlike.slot.ui.wheel;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.background.bonus.ScatterDialogMap;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Asset map of the casino theme. Besides the free-spin begin and end dialogs it builds the
 * retrigger dialog and the dialog that pays a coin segment of the wheel. The dialog spines are
 * read from the theme folder, which must end with a separator.
 */
public class FreeSpinDialogs extends ScatterDialogMap {
    public FreeSpinDialogs() {
        super("tanchuang");
    }

    /**
     * Shown when the wheel awards more free spins during free spins. Mode 2 leaves the free-spin
     * state alone; closing it returns to the result display, which carries on with the spins.
     */
    public FreeSpinDialog createRetriggerDialog() {
        return new ScatterDialog(2, dialogJson(), dialogAtlas(), buttonJson(), theme) {
            @Override
            protected void onCreated() {
                if (spinNumLabel != null) {
                    spinNumLabel.setText(SlotGameState.instance.freeSpinCount);
                }
            }

            @Override
            public void onHidden() {
                EventBus.sendMessage("BackToStateShow");
                super.onHidden();
            }
        };
    }

    /**
     * Pays the coin segment the wheel stopped on. In the base game the coins are added to the
     * player at once; during free spins the win already went into the free-spin total.
     */
    public FreeSpinDialog createTurntableEndDialog(final boolean normalGame) {
        return new ScatterDialog(2, dialogJson(), dialogAtlas(), buttonJson(), theme) {
            @Override
            protected void onCreated() {
                Label winText = content.findActor("textTotalWin");
                if (winText != null) {
                    winText.setText(SlotUtils.integerFormat.format(SlotState.getInstance().lastWin));
                }
            }

            @Override
            public void onHidden() {
                long win = SlotState.getInstance().lastWin;
                EventBus.sendMessage("BackToStateShow");
                SlotGameState.instance.recordBonusWin(win);
                if (normalGame) {
                    PlayerProfile.getInstance().updateCoins(win, true);
                    if (SlotGameState.instance.pendingBonusSpins > 0) {
                        SlotGameState.setBonusActive(true);
                    }
                }
                super.onHidden();
            }
        };
    }
}
