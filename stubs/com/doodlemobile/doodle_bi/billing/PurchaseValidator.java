// Stand-in for the doodle_bi analytics SDK's com.doodlemobile.doodle_bi.billing.PurchaseValidator: accepts a purchase only when it is signed and its data names the product.
package com.doodlemobile.doodle_bi.billing;

import org.json.JSONObject;

public class PurchaseValidator {

    public static boolean validate(String productId, String signature, String purchaseData) {
        if (productId == null || signature == null || signature.isEmpty() || purchaseData == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(purchaseData);
            return productId.equals(json.optString("productId"));
        } catch (Exception e) {
            return false;
        }
    }
}
