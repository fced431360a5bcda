/*
 * Plain data record holding a string key with a double base factor.
 */
package com.valtavik.godlike.slot.data.proguard;

public class BonusCenterLocal {
    public String key;
    public double base_factor;
}
