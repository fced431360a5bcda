/*
 * getRequestCategory maps a request name to how many times it is retried: 2 for login and spin, 1
 * for shop_open and mail_open. Every other name gets 0, and names must match exactly, case
 * included.
 */
package com.valtavik.godlike.slot.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequestCategoryTest {
    @Test
    public void loginAndSpinAreRetriedTwiceShopAndMailOnce() {
        assertEquals(2, RequestCategory.getRequestCategory("login"));
        assertEquals(2, RequestCategory.getRequestCategory("spin"));
        assertEquals(1, RequestCategory.getRequestCategory("shop_open"));
        assertEquals(1, RequestCategory.getRequestCategory("mail_open"));
    }

    @Test
    public void otherRequestsAreNotRetried() {
        assertEquals(0, RequestCategory.getRequestCategory("check_purchase"));
        // Names match exactly, case included.
        assertEquals(0, RequestCategory.getRequestCategory("Spin"));
    }
}
