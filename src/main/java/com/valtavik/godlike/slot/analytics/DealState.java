package com.valtavik.godlike.slot.analytics;

/**
 * Whether the top bar currently shows the deal (sale) button in place of the coin button.
 */
public class DealState {
    public static boolean showing = false;
}
