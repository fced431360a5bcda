/*
 * A stamp collect dialog that, when its bonus closes, passes the shop item it was built with to
 * the owning ShopCollectDialog's grantBenefits.
 */
package com.valtavik.godlike.slot.dialog.shop;

import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.valtavik.godlike.slot.shop.dialog.StampCollectDialog;

class PurchaseAction extends StampCollectDialog {
    final ShopCollectDialog outer;
    final PurchaseShopData shopData;

    PurchaseAction(ShopCollectDialog li, boolean animStamp, PurchaseShopData data) {
        super(animStamp);
        outer = li;
        shopData = data;
    }

    @Override
    public void onBonusClosed() {
        outer.grantBenefits(shopData);
    }
}
