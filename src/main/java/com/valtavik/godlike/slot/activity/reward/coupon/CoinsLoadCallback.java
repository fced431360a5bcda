/*
 * Handles the server reply to a coupon coin claim. On success it closes the loading overlay,
 * reports the coins, reloads the player profile, animates the coin counter and burst, shows the
 * claimed item and records the coupon as claimed in preferences. On error it defers to the base
 * listener and then closes the overlay.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.qs.utils.json.PythonDict;

class CoinsLoadCallback extends DefaultResponseListener {
    final CouponItemList screen;
    final SpineActor2 item;
    final String label;
    final int index;

    @Override
    public void onSuccess(String str, PythonDict dict) {
        EventBus.getInstance().closeLoading();

        // A reply without "coins" counts as 0, so the counter below then starts at the full new
        // balance.
        long coins = dict.getLong("coins", 0L);
        EventReporter.reportItemCollected(18, "coin", "coin", coins);

        PlayerProfile.instance.loadProfile(dict.getd("character"));
        // loadProfile runs first, so subtracting coins gives the balance before the claim; with a
        // new balance of 5,000 and coins 1,000 the counter starts at 4,000.
        screen.panel.refreshCoinLabelAt(PlayerProfile.instance.getCoins() - coins,
                375.0f, 0.0f);

        screen.panel.playCoinBurst(1207.5f, 157.5f);

        screen.showItem(item, label);
        // index selects the coupon whose prefKey is marked claimed.
        PlayerPrefs.Preferences.setActivityCenterRewardClaimed(screen.panel.getCoupons()[index].prefKey, true);
    }

    @Override
    public void onError(String category, int errorCode, String msg, ServerError httpError) {
        super.onError(category, errorCode, msg, httpError);
        EventBus.getInstance().closeLoading();
    }

    CoinsLoadCallback(CouponItemList screen, SpineActor2 item, String label, int index) {
        this.screen = screen;
        this.item = item;
        this.label = label;
        this.index = index;
    }
}
