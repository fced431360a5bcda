/*
 * Handles the server's reply to the "facebook_bind" request. On success it reports the bind and
 * closes the loading overlay. If the reply carries a "reward", it also reports the coins
 * collected, stores reward type 1 and broadcasts "bindingSuccess". It then reloads the player
 * profile from "character" whether or not a reward was paid. On error it runs the default
 * handling, closes the overlay and shows notice 9 on the render thread.
 */
package com.valtavik.godlike.slot.dialog.notice.binding;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

class FacebookBindCallback extends DefaultResponseListener {

    /**
     * Used only to tag the analytics report on success.
     */
    final String facebookId;

    FacebookBindCallback(FacebookLoginListener facebookLoginListener, String facebookId) {
        this.facebookId = facebookId;
    }

    @Override
    public void onSuccess(String resultState, PythonDict data) {
        EventReporter.reportFacebook(facebookId, 3);

        EventBus.getInstance().closeLoading();
        if (data.containsKey("reward")) {
            EventReporter.reportItemCollected(9, "coin", "coin", data.getLong("reward"));

            // BindingRemindDialog checks for this value, and BindingRewardDialog changes it to 2
            // when the reward is collected.
            PlayerPrefs.instance.setFaceBookBindingRewardType(1);

            EventBus.sendMessage("bindingSuccess");
        }
        // This runs for every successful reply, so the profile is refreshed even when no reward
        // was paid.
        PlayerProfile.getInstance().resetAndLoad(data.getd("character"));
    }

    @Override
    public void onError(String url, int resultCode, String response, ServerError error) {
        super.onError(url, resultCode, response, error);
        EventBus.getInstance().closeLoading();
        // Gdx.app.postRunnable runs the dialog creation on the render thread at the next frame.
        Gdx.app.postRunnable(()->{
            EventBus.getInstance().showDialog(new NoticeDialog(9, null));
        });
    }
}
