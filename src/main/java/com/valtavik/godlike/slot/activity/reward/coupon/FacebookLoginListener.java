/*
 * Links the player's account to a Facebook login. beginEvent takes the login result string and, on
 * the render thread, sends a facebook_bind request whose reply goes to BindEventListener. endEvent
 * closes the loading overlay, checks the error code, shows a notice chosen by the message and
 * refreshes the platform holder.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.state.touch.EventSink;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;

class FacebookLoginListener implements EventSink {

    @Override
    public void endEvent(int i, String str) {
        EventBus.getInstance().closeLoading();
        EventBus.getInstance().judgeErrorCode(i);
        // postRunnable defers only the dialog to the render thread; closeLoading, judgeErrorCode
        // and refresh run at once on the calling thread.
        Gdx.app.postRunnable(() -> {
            // Only this exact message selects notice 10; any other text gets notice 3.
            if ("User logged in as different Facebook user.".equals(str)) {
                EventBus.getInstance().showDialog(new NoticeDialog(10, null));
            } else {
                EventBus.getInstance().showDialog(new NoticeDialog(3, null));
            }
        });
        PlatformHolder.getInstance().refresh();
    }

    /**
     * The coupon list argument is not stored.
     */
    FacebookLoginListener(CouponItemList couponItemList) {
    }

    @Override
    public void beginEvent(int i, String str) {
        Gdx.app.postRunnable(() -> {
            try {
                // Binds the account using str as the facebook value; a thrown exception closes the
                // loading overlay and shows notice 3.
                GameServerApi.sendWithParam("facebook_bind", "facebook", str, new BindEventListener(this, str));
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getInstance().closeLoading();
                EventBus.getInstance().showDialog(new NoticeDialog(3, null));
            }
        });
    }
}
