/*
 * Reacts to the server's reply to a coupon request made from the inbox dialog. On success, the
 * character profile and then the coupon list are reloaded from the response before the dialog's
 * coupon action is queued, so that action sees the refreshed data. On error, the loading overlay
 * closes and the dialog's collecting flag is cleared.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

/**
 * Response listener for a ProductCoupon request.
 * Reloads the player's character data and coupon list, then resumes the coupon action on the inbox dialog.
 */
class CouponPurchaseListener extends DefaultResponseListener {
    final InboxDialog owner;
    final Group group;
    final ProductCoupon coupon;

    CouponPurchaseListener(InboxDialog owner, Group parent, ProductCoupon target) {
        this.owner = owner;
        this.group = parent;
        this.coupon = target;
    }

    @Override
    public void onSuccess(String endpoint, PythonDict response) {
        PlayerProfile.getInstance().loadProfile((PythonDict) response.get("character"));
        PlayerProfile.getInstance().loadCoupons(response.geta("couponlist"));
        EventBus.getInstance().runAfterLoading(() -> owner.handleCouponAction(group, coupon));
    }

    @Override
    public void onError(String endpoint, int errorCode, String message, ServerError serverError) {
        super.onError(endpoint, errorCode, message, serverError);
        EventBus.getInstance().closeLoading();
        // Only the error path clears collecting here; the success path leaves it untouched.
        owner.collecting = false;
    }
}
