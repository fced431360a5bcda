/*
 * Handles the outcome of a Facebook login attempt reported through an event sink. beginEvent
 * queues either a fresh Facebook login or a Facebook bind on the loading screen. endEvent reports
 * the error code, refreshes the platform, queues a notice dialog and sends the loading screen back
 * to its checkUUID state.
 */
package com.valtavik.godlike.slot.loading;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.state.touch.EventSink;

class FacebookLoginListener implements EventSink {
    final LoadingScreen loadingScreen;

    FacebookLoginListener(LoadingScreen loadingScreen) {
        this.loadingScreen = loadingScreen;
    }

    @Override
    public void beginEvent(int showState, String reportString) {
        // No stored uuid yet: log in with Facebook, otherwise bind Facebook to the existing account
        if (SlotUtils.isBlank(PlayerPrefs.instance.getUuid())) {
            // postRunnable runs the login on the libGDX render thread at the next frame, not
            // inside this callback.
            Gdx.app.postRunnable(() -> this.loadingScreen.loginWith(reportString, PlayerProfile.LoginType.Facebook));
        } else {
            Gdx.app.postRunnable(() -> this.loadingScreen.bindFacebook(reportString));
        }
    }

    @Override
    public void endEvent(int playerChips, String message) {
        EventBus.getInstance().judgeErrorCode(playerChips);
        PlatformHolder.getInstance().refresh();
        Gdx.app.postRunnable(() -> {
            // No notice is added while a dialog named DialogWarning is already up.
            if (!this.loadingScreen.isDialogShowing("DialogWarning")) {
                if ("User logged in as different Facebook user.".equals(message)) {
                    this.loadingScreen.showDialog(new NoticeDialog(10, null));
                } else {
                    this.loadingScreen.showDialog(new NoticeDialog(3, null));
                }
            }
        });
        // This runs at once, so the state is already checkUUID when the queued dialog code runs.
        this.loadingScreen.setState(LoadingScreen.LoadState.checkUUID);
    }
}
