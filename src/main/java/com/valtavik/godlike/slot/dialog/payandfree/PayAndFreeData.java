/*
 * Holds one shared, lazily created record of the promotion's end time and per-slot purchase flags.
 * loadFromDict fills it from a server dictionary and must run before anything reads purchaseArr,
 * which stays null until then.
 */
package com.valtavik.godlike.slot.dialog.payandfree;

import com.valtavik.godlike.slot.model.PlayerProfile;
import com.qs.utils.json.PythonDict;

public class PayAndFreeData {

    private static PayAndFreeData instance;

    public static PayAndFreeData getInstance() {
        if (instance == null) {
            instance = new PayAndFreeData();
        }
        return instance;
    }

    /**
     * 活动结束时间
     */
    public long endTime;

    /**
     * 商品是否已购买
     */
    public int[] purchaseArr;


    public void loadFromDict(PythonDict data) {
        this.endTime = data.getLong("end_time");
        // Indexed by slot, in the same order as the dialog's product ids; the dialog treats 1 as
        // bought and 0 as not bought.
        this.purchaseArr = data.getIntArray("purchase_arr");
    }

    public boolean isActive() {
        return !PlayerProfile.getInstance().isExpired(endTime);
    }
}
