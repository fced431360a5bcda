/*
 * Handles the server response to a feature spin. On success it reloads the player profile from
 * "character", stores "coinwin" into MapGameData when present, reports the feature spin with that
 * win, and refreshes the top coin display. Errors use the default listener handling.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.qs.utils.json.PythonDict;

class ResultDataHandler extends DefaultResponseListener {
    ResultDataHandler(CollectHandler collectHandler) {
    }

    @Override
    public void onSuccess(String url, PythonDict ret) {
        PlayerProfile.getInstance().loadProfile(ret.getd("character"));

        // When "coinwin" is absent, the previous MapGameData value is kept, and that older value
        // is what gets reported below.
        if (ret.containsKey("coinwin")) {
            MapGameData.getInstance().coinWin = ret.getLong("coinwin");
        }

        EventReporter.reportFeatureSpin(1, MapGameData.getInstance().coinWin);

        TopLayer.getInstance().refreshCoins();
    }

    @Override
    public void onError(String url, int code, String errMsg, ServerError err) {
        super.onError(url, code, errMsg, err);
    }
}
