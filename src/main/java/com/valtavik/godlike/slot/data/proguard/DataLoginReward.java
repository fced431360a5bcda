/*
 * Describes one login reward entry: its id, type and order, plus the coins, VIP points and other
 * bonuses it grants. It is built either empty or from a PythonDict whose keys partly differ from
 * the field names.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.qs.utils.json.PythonDict;

public class DataLoginReward {
    public String id;
    public int type;
    public int order;
    public long award_coin;
    public int vip_point;
    public String level_up;
    public String game_fever;
    public String card_Package;
    public int vip_Room;
    public int wild_card;

    public DataLoginReward() {

    }

    /**
     * Only award_coin and vip_point have fallbacks of 0; the other keys are read without defaults.
     * Three fields take differently named keys: card_Package from "fortune_pack", vip_Room from
     * "lounge_point" and wild_card from "wildcard".
     */
    public DataLoginReward(PythonDict p) {
        id  = p.getString("id");
        type  = p.getInteger("type");
        order  = p.getInteger("order");
        award_coin = p.getLong("award_coin", 0);
        vip_point = p.getInteger("vip_point", 0);
        level_up  = p.getString("level_up");
        game_fever  = p.getString("game_fever");
        card_Package  = p.getString("fortune_pack");
        vip_Room = p.getInteger("lounge_point");
        wild_card = p.getInteger("wildcard");
    }

}
