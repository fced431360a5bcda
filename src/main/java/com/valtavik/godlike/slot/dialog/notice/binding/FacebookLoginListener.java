/*
 * Receives the platform's Facebook login result and turns it into a bind request. On a successful
 * login, beginEvent posts to the render thread a "facebook_bind" request carrying the Facebook id,
 * with FacebookBindCallback handling the reply. If sending throws, it closes the loading overlay
 * and shows notice 3. On failure, endEvent closes the overlay, passes the error code on, shows
 * notice 10 or 3 on the render thread, and then refreshes the platform.
 */
package com.valtavik.godlike.slot.dialog.notice.binding;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.state.touch.EventSink;

class FacebookLoginListener implements  EventSink {
    FacebookLoginListener(BindingRemindDialog bindingRemindDialog) {
    }

    @Override
    public void beginEvent(int tag, final String facebookId) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception thrown while sending is caught here, so the overlay is still
                    // closed and the player sees notice 3 instead of a stuck loading screen.
                    GameServerApi.sendWithParam("facebook_bind", "facebook", facebookId, new FacebookBindCallback(FacebookLoginListener.this, facebookId));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getInstance().closeLoading();
                    EventBus.getInstance().showDialog(new NoticeDialog(3, null));
                }
            }
        });
    }

    @Override
    public void endEvent(int errorCode, final String diagText) {
        EventBus.getInstance().closeLoading();
        // The error code is passed on before the notice dialog is queued.
        EventBus.getInstance().judgeErrorCode(errorCode);
        Gdx.app.postRunnable(() -> {
            if ("User logged in as different Facebook user.".equals(diagText)) {
                //登陆的Facebook账号与这个游戏绑定的账户不是同一个
                EventBus.getInstance().showDialog(new NoticeDialog(10, null));
            } else {
                EventBus.getInstance().showDialog(new NoticeDialog(3, null));
            }
        });
        // The refresh runs right away on the calling thread, before the posted dialog appears.
        PlatformHolder.getInstance().refresh();
    }
}
