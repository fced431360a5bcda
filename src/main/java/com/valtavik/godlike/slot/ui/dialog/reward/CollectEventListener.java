/*
 * Handles the server reply to the collect request sent from a RewardDialog's button. On success it
 * reloads the player profile, marks today's slot as collected, reports the amount and plays a coin
 * burst before hiding the dialog. Both outcomes close the loading overlay that was opened before
 * the request.
 */
package com.valtavik.godlike.slot.ui.dialog.reward;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

class CollectEventListener extends DefaultResponseListener {
    final OldRewardDialog.RewardDialog dialog;
    final boolean last;
    final int index;
    final Group group;
    final Vector2 position;

    CollectEventListener(OldRewardDialog.RewardDialog dialog, boolean last, int index, Group group, Vector2 position) {
        this.dialog = dialog;
        this.last = last;
        this.index = index;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onSuccess(String route, PythonDict response) {
        PlayerProfile.getInstance().loadProfile((PythonDict) response.get("character"));

        OldRewardDialog.RewardData data = OldRewardDialog.rewardData;
        data.collected[data.currentIndex] = 1;

        // On the last day the reported amount is base times the accumulated multiplier, e.g. base
        // 1000 and index 3 gives 3000. Other days report the precomputed day reward.
        EventReporter.reportItemCollected(
                36,
                "coin",
                "coin",
                last ? data.baseReward * index : data.reward
        );

        // Stripping the button's listeners stops a second collect request for the same day.
        group.clearListeners();

        EventBus.getInstance().closeLoading();
        dialog.playCoinBurstWithCallback(position.x, position.y, () -> {
            dialog.hide();
        });
    }

    @Override
    public void onError(String route, int code, String message, ServerError error) {
        // Listeners stay in place on failure, so the player can press the button again to retry.
        super.onError(route, code, message, error);

        EventBus.getInstance().closeLoading();
    }
}
