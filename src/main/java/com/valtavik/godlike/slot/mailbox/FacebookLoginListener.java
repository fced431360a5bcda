/*
 * Receives the outcome of the platform Facebook login started from PlayerInfoDialog. beginEvent
 * posts a facebook_bind request with the user id to the render thread, using a
 * FacebookBindListener that reaches back to the same dialog. endEvent closes loading, hands the
 * code to judgeErrorCode, queues one of two notices and refreshes the platform holder.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.state.touch.EventSink;

class FacebookLoginListener implements EventSink {
    final PlayerInfoDialog dialog;

    FacebookLoginListener(PlayerInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beginEvent(int code, String userId) {
        Gdx.app.postRunnable(() -> { 
            try {
                GameServerApi.sendWithParam("facebook_bind", "facebook", userId,
                        new FacebookBindListener(this, userId));
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void endEvent(int eventCode, String detail) {
        EventBus.getInstance().closeLoading();
        EventBus.getInstance().judgeErrorCode(eventCode);
        Gdx.app.postRunnable(() -> {
            // Only this exact detail text picks notice 10; any other text, null included, gives
            // notice 3.
            if ("User logged in as different Facebook user.".equals(detail)) {
                EventBus.getInstance().showDialog(new NoticeDialog(10, null));
            } else {
                EventBus.getInstance().showDialog(new NoticeDialog(3, null));
            }

        });
        PlatformHolder.getInstance().refresh();
    }
}
