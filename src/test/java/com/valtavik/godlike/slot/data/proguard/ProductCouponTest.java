/*
 * Checks that a ProductCoupon builds from a row whose inbox has no folder separator and whose
 * player_level is empty, keeping the row's id.
 */
package com.valtavik.godlike.slot.data.proguard;

import static org.junit.Assert.assertEquals;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import org.junit.Test;

@SuppressWarnings("unchecked")
public class ProductCouponTest {
    @Test
    public void inboxWithoutFolderSeparatorIsBuilt() {
        PythonDict row = new PythonDict();
        row.put("id", "c1");
        row.put("player_level", new PythonArray());
        row.put("inbox", "coupon_a");
        assertEquals("c1", new ProductCoupon(row).id);
    }
}
