/*
 * Checks the short number formats of SlotUtils: abbreviated amounts rounded to one decimal, and a
 * given count of decimals for thousands and millions.
 */
package com.valtavik.godlike.slot.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SlotUtilsTest {

    @Test
    public void abbreviatedAmountsRoundTheTenthsHalfUp() {
        // The hundredths digit 1 keeps the tenths; 5 rounds them up.
        assertEquals("1M", SlotUtils.formatAbbreviated(1_010_000L));
        // 1.25 million: hundredths 5 round 1.2 up to 1.3. For 1.01 million the tenths digit is 0
        // and is dropped, giving 1M.
        assertEquals("1.3M", SlotUtils.formatAbbreviated(1_250_000L));
    }

    @Test
    public void oneDigitAfterThePointKeepsTheTenths() {
        assertEquals("1.5M", SlotUtils.formatShortNumberDigits(1_500_000L, 1));
        assertEquals("2.5K", SlotUtils.formatShortNumberDigits(2_500L, 1));
    }
}
