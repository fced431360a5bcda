/*
 * Plain data record for one VIP tier: its key, name, point threshold, and the multipliers and
 * counts applied to lobby coins, level-up bonus, purchases, inbox, daily wheel and mall.
 */
package com.valtavik.godlike.slot.data.proguard;

public class DataVipPoint {
    public String key;
    public String name;
    public int points;
    public int vip_point;
    public float lobby_coin;
    public float levelup_bonus;
    public float bonus_purchase;
    public int inbox_bonus;
    public float daily_wheel;
    public int mall_free;
}
