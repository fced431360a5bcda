/*
 * Handles the server's reply to an account-binding request. On success it reports the event and
 * closes the loading overlay. If the reply has a "reward" key, it also records binding reward type
 * 1 and broadcasts "bindingSuccess". It then reloads the profile from "character". On error it
 * runs the default handling, closes the overlay and queues a NoticeDialog on the render thread.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.qs.utils.json.PythonDict;

class BindEventListener extends DefaultResponseListener {
    final String eventName;

    BindEventListener(FacebookLoginListener eventName, String e) {
        this.eventName = e;
    }

    @Override
    public void onSuccess(String action, PythonDict params) {
        EventReporter.reportFacebook(eventName, 4);
        EventBus.getInstance().closeLoading();
        // Setting the binding reward type to a nonzero value makes
        // DialogActivity.countAvailableCoupons and DialogActivity.init drop coupon "804" from then
        // on.
        if (params.containsKey("reward")) {
            PlayerPrefs.Preferences.setFaceBookBindingRewardType(1);
            EventBus.sendMessage("bindingSuccess");
        }
        // The profile reload runs whether or not a reward was granted.
        PlayerProfile.getInstance().loadProfile(params.getd("character"));
    }

    @Override
    public void onError(String action, int errorCode, String message, ServerError error) {
        super.onError(action, errorCode, message, error);
        EventBus.getInstance().closeLoading();
        // postRunnable defers the dialog to the render thread, because this callback may arrive on
        // a network thread.
        Gdx.app.postRunnable(() -> {
            EventBus.getInstance().showDialog(new NoticeDialog(9, null));
        });
    }
}
