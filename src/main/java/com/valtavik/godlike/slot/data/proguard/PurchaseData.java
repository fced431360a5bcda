/*
 * Describes one purchasable item and lazily turns its benefit_group ids into PurchaseBenefit
 * objects through StreamUtils2.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.model.StreamUtils2;

import java.util.ArrayList;
import java.util.List;

public class PurchaseData {
    public String sku_id;
    public String id;
    public int price;
    public String[] benefit_group;
    public int wildCard;
    public int vipPoint;

    private PurchaseBenefit[] benefits;

    /**
     * Builds the array on the first call and caches it, so later changes to benefit_group are not
     * seen. Ids with no match are logged and dropped, so the result can be shorter than
     * benefit_group, which must be non-null on that first call.
     */
    public PurchaseBenefit[] getBenefits() {
        if (benefits == null) {
            List<PurchaseBenefit> pbs = new ArrayList<>();
            for (String gp : benefit_group) {
                PurchaseBenefit pb = StreamUtils2.getPurchaseBenefit(gp);
                if (pb != null) pbs.add(pb);
                else EventLogger.log("benefit not found!");
            }
            benefits = pbs.toArray(new PurchaseBenefit[0]);
        }
        return benefits;
    }
}
