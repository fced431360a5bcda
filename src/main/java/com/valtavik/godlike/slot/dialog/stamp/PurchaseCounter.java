/*
 * Derives the player's recent purchase count from a server response. It counts entries in the
 * "purchase" list that are timed at or after the profile's bonus start time, and stores the
 * result, capped at 4, on the shared player profile.
 */
package com.valtavik.godlike.slot.dialog.stamp;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.qs.utils.json.PythonDict;

public class PurchaseCounter {
    // Counts purchases made since the bonus start time (up to 4), only while within 30 days of it.
    public static void updatePurchaseCount(PythonDict params) {
        long currentTime = PlayerProfile.instance.getServerTime();
        Array<PythonDict> purchaseData = params.geta("purchase");
        int purchaseCount = 0;
        // 2592000 is 30 × 86400, so the server time and purchase times are compared in seconds. A
        // bonus time of 0 leaves the count at 0.
        if (PlayerProfile.instance.purchaseBonusTime != 0 && currentTime - PlayerProfile.instance.purchaseBonusTime < 2592000) {
            // Walks the list from its last entry backward, and stops early once four qualifying
            // entries are found.
            for (int i = purchaseData.size - 1; i >= 0; i--) {
                PythonDict purchase = purchaseData.get(i);
                if (purchase.getLong("time") < PlayerProfile.instance.purchaseBonusTime) {
                    continue;
                }
                if (++purchaseCount == 4) {
                    break;
                }
            }
        }
        PlayerProfile.instance.purchaseCount = purchaseCount;
    }
}
