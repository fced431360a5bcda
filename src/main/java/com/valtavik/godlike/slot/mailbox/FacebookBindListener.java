/*
 * Handles the server's reply to the facebook_bind request sent by FacebookLoginListener. On
 * success it reports the bind, closes loading, handles an optional reward, reloads the profile
 * from the response's character data and switches the player info dialog to its linked state. On
 * error it closes loading and shows a notice.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.qs.utils.json.PythonDict;

class FacebookBindListener extends DefaultResponseListener {
    final FacebookLoginListener parent;
    final String userId;

    FacebookBindListener(FacebookLoginListener parent, String userId) {
        this.parent = parent;
        this.userId = userId;
    }

    @Override
    public void onSuccess(String endpoint, PythonDict response) {
        EventReporter.reportFacebook(this.userId, 2);
        EventBus.getInstance().closeLoading();
        // Only a response with "reward" sets reward type 1.
        if (response.containsKey("reward")) {
            PlayerPrefs.instance.setFaceBookBindingRewardType(1);
            EventBus.sendMessage("bindingSuccess");
        }
        
        // The profile reload and the switch to the linked state run whether or not a reward was
        // present.
        PlayerProfile.getInstance().resetAndLoad(response.getd("character"));
        this.parent.dialog.showFacebookLinked();
    }

    @Override
    public void onError(String endpoint, int errorCode, String message, ServerError serverError) {
        super.onError(endpoint, errorCode, message, serverError);
        EventBus.getInstance().closeLoading();
        // The notice is posted to the render thread rather than shown from inside the callback.
        Gdx.app.postRunnable(() -> {
            EventBus.getInstance().showDialog(new NoticeDialog(10, null));
        });
    }
}
