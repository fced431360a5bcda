/*
 * Handles the server reply to the stop request sent by a tap in WheelLayer. On success, it stores
 * the reported win in mainWin for wheelStop 0 to 2 or in freeWin for 3, and ignores it otherwise.
 * It then builds the wheel grid and, two seconds later, stops the reel. On error, it resets the
 * retry count and shows a notice dialog whose callback retries the request.
 */
package com.valtavik.godlike.slot.bonus7;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.network.SlotApi;
import com.qs.utils.json.PythonDict;

class WheelStopAction extends DefaultResponseListener {
    final WheelLayer outer;
    final ThemeData themeData;

    WheelStopAction(WheelLayer outer, ThemeData themeData) {
        this.outer = outer;
        this.themeData = themeData;
    }

    @Override
    public void onError(String error, int status, String text, ServerError js) {
        js.retryCount = 0;
        EventBus.getInstance().showDialog(new NoticeDialog(1, () -> SlotApi.retryRequest(js)));
    }
    @Override
    public void onSuccess(String code, PythonDict api) {
        if (api.containsKey("win")) {
            switch (outer.wheelState.wheelStop) {
                case 0:
                case 1:
                case 2:
                    outer.wheelState.mainWin = api.getLong("win");
                    break;
                case 3:
                    outer.wheelState.freeWin = api.getLong("win");
                    break;
            }
        }
        outer.wheelState.buildBoardGrid();
        // buildBoardGrid must run first, because stopSpin reads the session stop table and symbol
        // ids that it replaces.
        outer.addAction((Actions.delay(2f, Actions.run(()-> {
            outer.reel.stopSpin(themeData.stopDuration, themeData.bSlowDown, SlotGameState.instance.stopTable, SlotGameState.instance.symbolIds);
        }))));
    }

}
