package com.valtavik.godlike.slot.activity.reward.coupon;

import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.state.touch.EventSink;
import com.qs.utils.json.PythonDict;

/**
 * Receives the platform login started from an event coupon row and binds the account on the
 * server.
 */
class EnterGameAction implements EventSink {
    final CouponItemList list;

    EnterGameAction(CouponItemList list) {
        this.list = list;
    }

    @Override
    public void beginEvent(int code, final String facebookId) {
        Gdx.app.postRunnable(() -> {
            try {
                GameServerApi.sendWithParam("facebook_bind", "facebook", facebookId, new DefaultResponseListener() {
                    @Override
                    public void onSuccess(String tag, PythonDict data) {
                        EventReporter.reportFacebook(facebookId, 4);
                        EventBus.getInstance().closeLoading();
                        if (data.containsKey("reward")) {
                            EventReporter.reportItemCollected(9, "coin", "coin", data.getLong("reward"));
                            PlayerPrefs.instance.setFaceBookBindingRewardType(1);
                            EventBus.hideDialog("bindingSuccess");
                        }
                        PlayerProfile.getInstance().resetAndLoad(data.getd("character"));
                    }

                    @Override
                    public void onError(String tag, int errorCode, String message, ServerError error) {
                        super.onError(tag, errorCode, message, error);
                        EventBus.getInstance().closeLoading();
                        Gdx.app.postRunnable(() -> EventBus.getInstance().showDialog(new NoticeDialog(10, null)));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void endEvent(int errorCode, final String detail) {
        EventBus.getInstance().closeLoading();
        EventBus.getInstance().judgeErrorCode(errorCode);
        Gdx.app.postRunnable(() -> {
            if ("User logged in as different Facebook user.".equals(detail)) {
                EventBus.getInstance().showDialog(new NoticeDialog(10, null));
            } else {
                EventBus.getInstance().showDialog(new NoticeDialog(3, null));
            }
        });
        PlatformHolder.getInstance().refresh();
    }
}
