/*
 * Handles the server reply to collecting the piggy bank's free coins. On success it updates the
 * dialog's labels and visibility from the reloaded profile and marks the free coins as collected.
 * On error it defers to the base listener and closes the loading overlay.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonDict;

class CoinsCollectCallback extends DefaultResponseListener {
    final PiggyBankDialog controller;
    final Label coinsLabel;

    @Override
    public void onSuccess(String str, PythonDict dict) {
        super.onSuccess(str, dict);

        EventBus.getInstance().closeLoading();
        
        // This runs before loadProfile, so the coin label starts from the balance held before this
        // collect.
        this.controller.refreshCoinLabel(PlayerProfile.instance.getCoins());

        PlayerProfile.instance.loadProfile(dict.getd("character"));
        this.controller.refreshTagVisibility();

        // The flag is set before the bubble and timer refreshes so that both see the collected
        // state.
        PlayerProfile.getInstance().lobbyState.setFreeCollected(true);
        this.controller.refreshBubbleVisibility();
        this.controller.refreshTimerVisibility();

        this.coinsLabel.setText(SlotUtils.formatWithThousands(PlayerProfile.getInstance().
                lobbyState.getCoins()));
    }

    @Override
    public void onError(String category, int errorCode, String msg, ServerError httpError) {
        super.onError(category, errorCode, msg, httpError);
        EventBus.getInstance().closeLoading();
    }

    CoinsCollectCallback(PiggyBankDialog piggyBankDialog, Label label) {
        controller = piggyBankDialog;
        coinsLabel = label;
    }
}
