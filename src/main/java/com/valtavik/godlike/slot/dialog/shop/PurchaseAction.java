package com.valtavik.godlike.slot.dialog.shop;

import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.valtavik.godlike.slot.shop.dialog.StampCollectDialog;

class PurchaseAction extends StampCollectDialog {
    final ShopPanel.ShopItemListener outer;
    final PurchaseShopData shopData;

    PurchaseAction(ShopPanel.ShopItemListener li, boolean animStamp, PurchaseShopData data) {
        super(animStamp);
        outer = li;
        shopData = data;
    }

    /**
     * The purchase of shopData starts only when the bonus dialog closes.
     */
    @Override
    public void onBonusClosed() {
        outer.owner.purchase(shopData);
    }
}
