/*
 * Per-level configuration record for the player level table. It holds experience thresholds, coin
 * rewards, VIP points and lobby, piggy, shop and quest values. It is filled either field by field
 * through the empty constructor or from a PythonDict. toString renders it as pretty JSON through
 * SlotUtils.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonDict;

public class DataLevelBean {
    public int level;//：整数     等级
    public long exp_to_next;//：整数     此级升下级所需累积经验值
    public long award_coin;//：整数     升到此级的全部累积奖励
    public int vip_point;//：整数     本级的vip点数

    public int maxbet_line;//：整数     maxbet解锁压线
    public long lobby_bonus;
    public long lobby_spin;
    public long piggy_default;
    public long piggy_max;
    public long video_reward;
    public String level_show;
    public long freecoins_shop;
    public float daily_wheel;
    public long shop_coin;
    public float initial_bet;
    public long hat;
    public String lounge_point;
    public long free_coin;
    public int quest_coins;
    public int quest_reward;
    public int quest_times;

    public DataLevelBean() {

    }

    @Override
    public String toString() {
        // Uses SlotUtils.toPrettyJson, so every public field appears in the output, including
        // those the PythonDict constructor leaves unset.
        return SlotUtils.toPrettyJson(this);
    }

    /**
     * Each key is read with an explicit fallback of 0 or "", so a missing entry yields that
     * default instead of null. maxbet_line is read, but quest_coins, quest_reward and quest_times
     * are never read here and stay 0.
     */
    public DataLevelBean(PythonDict p) {
        level = p.getInteger("level", 0);
        exp_to_next = p.getLong("exp_to_next", 0);
        award_coin = p.getLong("award_coin", 0);
        vip_point = p.getInteger("vip_point", 0);
        maxbet_line = p.getInteger("maxbet_line", 0);
        lobby_bonus = p.getLong("lobby_bonus", 0);
        lobby_spin = p.getLong("lobby_spin", 0);
        piggy_default = p.getLong("piggy_default", 0);
        piggy_max = p.getLong("piggy_max", 0);
        video_reward = p.getLong("video_reward", 0);
        level_show = p.getString("level_show", "");
        // freecoins_shop is a long but is read with getInteger, so the stored value is an int
        // widened to long.
        freecoins_shop = p.getInteger("freecoins_shop", 0);
        daily_wheel = p.getFloat("daily_wheel", 0);
        shop_coin = p.getLong("shop_coin", 0);
        initial_bet = p.getFloat("initial_bet", 0);
        hat = p.getLong("hat", 0);
        lounge_point = p.getString("lounge_point", "");
        free_coin = p.getLong("free_coin", 0);
    }
}
