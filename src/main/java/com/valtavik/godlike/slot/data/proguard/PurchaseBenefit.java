/*
 * Plain holder for one benefit's id, type, multiplier and active time.
 */
package com.valtavik.godlike.slot.data.proguard;

public class PurchaseBenefit {
    public String id;
    public int type;
    public float multiplier;
    public int active_time;
}
