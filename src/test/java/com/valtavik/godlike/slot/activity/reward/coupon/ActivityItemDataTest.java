/*
 * Checks that a coupon localization with a dash suffix sets the lower button label to that suffix
 * in upper case and makes the label visible.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.data.proguard.ProductCoupon;

import org.junit.Test;

public class ActivityItemDataTest {
    @Test
    public void aDashSuffixShowsTheLowerLabel() {
        ProductCoupon coupon = new ProductCoupon();
        coupon.localization = "sale-vip";
        coupon.event = "a/b/anim.png";
        ActivityItemData data = new ActivityItemData(coupon);
        assertEquals("VIP", data.buttonNameDown);
        assertTrue(data.buttonNameDownVisible);
    }
}
