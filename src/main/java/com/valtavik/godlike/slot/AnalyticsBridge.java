/*
 * Connects PurchaseHandler callbacks to the launcher activity: listener setup, purchase requests
 * and removal of verified purchases are passed to it, and revenue is recorded through the BI
 * library's no-check call.
 */
package com.valtavik.godlike.slot;

import com.doodlemobile.doodle_bi.DoodleBI;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.audio.PurchaseHandler;

public class AnalyticsBridge extends PurchaseHandler {


    AndroidLauncher activity;
    public AnalyticsBridge(AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseUpdated() {
        activity.setupProductListeners();
    }

    @Override
    public void trackPurchase(String productId, String orderId, String token) {
        activity.requestPurchase(productId, orderId, token);
    }


    @Override
    public void onVerifySuccess(PythonDict productInfo, String purchaseId, String receipt) {
        // The parent's verification handling runs first, and only then is the launcher asked to
        // remove the purchase by its id.
        super.onVerifySuccess(productInfo, purchaseId, receipt);
        activity.postRemovePurchase(purchaseId);
    }



    @Override
    public void reportRevenue(float price, int amount) {
        DoodleBI.recordInAppPurchaseNoCheck(price, amount);
    }
}
