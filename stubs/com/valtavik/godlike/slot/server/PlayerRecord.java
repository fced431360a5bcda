// Stand-in for the game's server: one player's account and balance as the server keeps it.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

/**
 * The persisted state is the dict itself, so the server can save all players as one JSON object.
 */
class PlayerRecord {
    static final int[] BET_UNITS = {1, 2, 3, 5, 10, 20, 30, 50, 100, 200, 300, 500, 1000};
    static final long START_COINS = 1000000L;
    static final long WELCOME_COINS = 2000000L;
    static final long FACEBOOK_COINS = 500000L;

    final PythonDict data;

    PlayerRecord(PythonDict data) {
        this.data = data;
    }

    static PlayerRecord create(String id, String psd, int registerType, int installVersion, long now) {
        PythonDict d = new PythonDict();
        d.put("id", id);
        d.put("psd", psd);
        d.put("register_type", registerType);
        d.put("installVersionCode", installVersion);
        d.put("time_register", now);
        d.put("coins", START_COINS);
        d.put("level", 1);
        d.put("exp", 0L);
        d.put("vip_level", 1);
        d.put("vip_exp", 0);
        d.put("name", "Guest" + id);
        return new PlayerRecord(d);
    }

    String id() {
        return data.getString("id");
    }

    long coins() {
        return data.getLong("coins");
    }

    void addCoins(long delta) {
        data.put("coins", Math.max(0L, coins() + delta));
    }

    int level() {
        return data.getInteger("level", 1);
    }

    long getLong(String key) {
        return data.getLong(key, 0L);
    }

    void add(String key, long delta) {
        data.put(key, data.getLong(key, 0L) + delta);
    }

    /**
     * The mail coupons the player holds, each as the client reads it (ProductCoupon); a slot free-spin coupon
     * (hyperlink_slot) names its theme in arg1 and the free spins it has left in arg2.
     */
    PythonArray coupons() {
        PythonArray coupons = data.geta("coupons");
        if (coupons == null) {
            coupons = new PythonArray();
            data.put("coupons", coupons);
        }
        return coupons;
    }

    /**
     * The held slot free-spin coupon of that id for that theme, while it has spins left; null otherwise.
     */
    PythonDict slotCoupon(String id, int themeId) {
        for (int i = 0; i < coupons().size; i++) {
            PythonDict coupon = coupons().getd(i);
            if (coupon.getString("id", "").equals(id) && "hyperlink_slot".equals(coupon.getString("hyperlink"))
                    && coupon.getInteger("arg1", 0) == themeId && coupon.getInteger("arg2", 0) > 0) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * Theme counters live in one dict per theme id.
     */
    PythonDict theme(int themeId) {
        PythonDict themes = data.getd("themes");
        if (themes == null) {
            themes = new PythonDict();
            data.put("themes", themes);
        }
        PythonDict t = themes.getd(String.valueOf(themeId));
        if (t == null) {
            t = new PythonDict();
            themes.put(String.valueOf(themeId), t);
        }
        return t;
    }

    /**
     * Adds experience and walks up the level table; each level reached pays its award_coin.
     * Returns the number of levels gained.
     */
    int addExp(long amount) {
        data.put("exp", data.getLong("exp", 0L) + amount);
        int gained = 0;
        while (data.getLong("exp", 0L) >= expToNext(level())) {
            int next = level() + 1;
            data.put("level", next);
            addCoins(awardCoin(next));
            data.put("vip_exp", data.getInteger("vip_exp", 0) + next);
            gained++;
        }
        return gained;
    }

    /**
     * The daily mission from level 7 on: spin a number of times in any game. Its progress (arg1) counts the spins
     * made since it was set.
     */
    PythonDict dailyMission() {
        if (level() < 7) {
            return null;
        }
        PythonDict kept = data.getd("daily_mission");
        if (kept == null) {
            int id = data.getInteger("missions_done", 0) + 1;
            kept = new PythonDict();
            kept.put("id", id);
            kept.put("group", 1);
            kept.put("type", 1);
            kept.put("para1", 5L * id);
            kept.put("para2", 0L);
            kept.put("reward_coins", lobbyBonus(level()) * 3);
            kept.put("reward_vippoint", 1);
            kept.put("reward_missionpoint", 10);
            kept.put("start_spins", getLong("spins"));
            kept.put("time_set", GameServerStub.now());
            data.put("daily_mission", kept);
        }
        PythonDict mission = new PythonDict();
        for (int i = 0; i < kept.size; i++) {
            mission.put(kept.getKeyAt(i), kept.getValueAt(i));
        }
        mission.put("arg1", Math.min(kept.getLong("para1"), getLong("spins") - kept.getLong("start_spins")));
        mission.put("arg2", 0L);
        return mission;
    }

    /**
     * The week's mission points ladder: two steps, each collected once.
     */
    PythonDict pointsMission() {
        PythonDict ladder = new PythonDict();
        for (int step = 1; step <= 2; step++) {
            PythonDict d = new PythonDict();
            d.put("points", 50 * step);
            d.put("reward_coins", lobbyBonus(level()) * 10 * step);
            d.put("collected", data.getInteger("points_collected" + step, 0));
            ladder.put(String.valueOf(step), d);
        }
        return ladder;
    }

    /**
     * The level rush as LevelRushInfo reads it: a run's end time, its start (time_last) and level, the runs so far, the
     * checkpoint reached (stage_now, 1..3, 4 when all three are passed), each checkpoint's level and coins.
     */
    PythonDict levelRush() {
        PythonDict kept = data.getd("level_rush");
        PythonDict rush = new PythonDict();
        for (int i = 0; kept != null && i < kept.size; i++) {
            rush.put(kept.getKeyAt(i), kept.getValueAt(i));
        }
        return rush;
    }

    static long expToNext(int level) {
        return 500L * level * (level + 1);
    }

    static long awardCoin(int level) {
        return 20000L * level;
    }

    static long lobbyBonus(int level) {
        return 5000L + 1000L * level;
    }

    /**
     * One row of the level table, in the shape DataLevelBean reads.
     */
    static PythonDict levelData(int level) {
        PythonDict d = new PythonDict();
        d.put("level", level);
        d.put("exp_to_next", expToNext(level));
        d.put("award_coin", awardCoin(level));
        d.put("vip_point", level);
        d.put("maxbet_line", unlockedUnits(level));
        d.put("lobby_bonus", lobbyBonus(level));
        d.put("lobby_spin", lobbyBonus(level) * 2);
        d.put("piggy_default", 10000L * level);
        d.put("piggy_max", 100000L * level);
        d.put("video_reward", 2000L * level);
        d.put("level_show", level % 5 == 0 ? "level_show_medium" : "level_show_small");
        d.put("freecoins_shop", 5000L * level);
        d.put("daily_wheel", 1);
        d.put("shop_coin", 120000L + 12000L * level);
        d.put("initial_bet", 1);
        d.put("free_coin", 1000L * level);
        return d;
    }

    static int unlockedUnits(int level) {
        return Math.min(BET_UNITS.length, 4 + (level - 1) / 2);
    }

    /**
     * Total bets open at this level for a theme of the given line count.
     */
    static PythonArray betGroup(int level, int lines) {
        PythonArray bets = new PythonArray();
        for (int i = 0; i < unlockedUnits(level); i++) {
            bets.add((long) lines * BET_UNITS[i] * 100L);
        }
        return bets;
    }

    static PythonArray expGroup(int level) {
        PythonArray exps = new PythonArray();
        for (int i = 0; i < unlockedUnits(level); i++) {
            exps.add(BET_UNITS[i] * 100L);
        }
        return exps;
    }

    static PythonDict betGroupDic(int level) {
        PythonDict normal = new PythonDict();
        PythonDict vip = new PythonDict();
        normal.put(String.valueOf(level), betGroup(level, 1));
        PythonArray vipBets = new PythonArray();
        for (Object bet : betGroup(level, 2)) {
            vipBets.add(bet);
        }
        vip.put(String.valueOf(level), vipBets);
        PythonDict dic = new PythonDict();
        dic.put("normal", normal);
        dic.put("vip", vip);
        return dic;
    }

    /**
     * The daily wheel's 18 segments, in units of the level's lobby bonus (rewardinfo "coinwin").
     */
    static PythonArray wheel() {
        PythonArray values = new PythonArray();
        int[] steps = {2, 5, 3, 10, 4, 20, 6, 50, 3, 8, 4, 15, 5, 30, 6, 10, 8, 100};
        for (int step : steps) {
            values.add((long) step);
        }
        return values;
    }

    PythonDict rewardInfo() {
        PythonDict r = new PythonDict();
        r.put("spin_multi", 1);
        r.put("wheelcount", data.getInteger("wheelcount", 0));
        r.put("lobbycount", data.getInteger("lobbycount", 0));
        PythonArray ts = new PythonArray();
        ts.add(data.getLong("lobby_ts0", 0L));
        ts.add(data.getLong("lobby_ts1", 0L));
        r.put("lobby_ts", ts);
        r.put("wheel", wheel());
        r.put("adder", 0);
        r.put("wheel_purchase_multi", 1);
        r.put("coinwin", lobbyBonus(level()));
        r.put("gold_price", 199);
        r.put("wheel_stop", data.getInteger("wheel_stop", 1));
        r.put("wheel_stop_purchase", data.getInteger("wheel_stop_purchase", 1));
        return r;
    }

    private static PythonDict buff(long time) {
        PythonDict b = new PythonDict();
        b.put("time", time);
        b.put("multi", 1);
        return b;
    }

    /**
     * The profile with the coins before a win that the client credits itself once it has shown it (BottomBar on
     * ShowWin, a round's or free game's end), so that it is not counted twice.
     */
    PythonDict characterBefore(long win) {
        data.put("unshown_win", win);
        PythonDict c = character(GameServerStub.now());
        c.put("coins", coins() - win);
        return c;
    }

    /**
     * The profile as PlayerProfile.loadProfile reads it.
     */
    PythonDict character(long now) {
        PythonDict c = new PythonDict();
        c.put("coins", coins());
        c.put("installVersionCode", data.getInteger("installVersionCode", 0));
        c.put("time_now", now);
        c.put("level", level());
        c.put("exp", data.getLong("exp", 0L));
        c.put("vip_level", data.getInteger("vip_level", 1));
        c.put("vip_exp", data.getInteger("vip_exp", 0));
        c.put("time_shop_bonus", data.getLong("time_shop_bonus", 0L));
        c.put("time_purchase_bonus", data.getLong("time_purchase_bonus", 0L));
        PythonDict ddna = new PythonDict();
        ddna.put("totalSpin", data.getInteger("spins", 0));
        ddna.put("totalFreeSpin", data.getInteger("free_spins", 0));
        ddna.put("totalBet", data.getLong("total_bet", 0L));
        c.put("DDNA", ddna);
        PythonDict purchase = new PythonDict();
        purchase.put("consumemoney", data.getLong("consumemoney", 0L));
        purchase.put("count", 0);
        c.put("purchase_info", purchase);
        c.put("shop_multi", 1);
        c.put("time_register", data.getLong("time_register", 0L));
        c.put("time_delete", data.getLong("time_delete", -1L));
        c.put("days_in_row", data.getInteger("days_in_row", 1));
        c.put("name", data.getString("name"));
        c.put("mission_points", data.getInteger("mission_points", 0));
        PythonDict mission = dailyMission();
        c.put("time_mission", mission == null ? 0L : mission.getLong("time_set"));
        c.put("buff_doubleexp", buff(0));
        c.put("buff_gamefever", buff(0));
        c.put("buff_levelcoin", buff(0));
        c.put("activity_messages", levelRush());
        c.put("register_type", data.getInteger("register_type", 0));
        c.put("fbid", data.getString("fbid", ""));
        c.put("purchase_messages", new PythonArray());
        c.put("piggy_bank", data.getLong("piggy_bank", 0L));
        c.put("piggy_bank_level", 1);
        c.put("piggy_bank_max", data.getLong("piggy_bank", 0L) >= levelData(level()).getLong("piggy_max"));
        c.put("free_piggy", data.getLong("free_piggy", 0L));
        c.put("free_piggy_collected", data.getBoolean("free_piggy_collected", false));
        c.put("rewardinfo", rewardInfo());
        c.put("time_quest", data.getLong("time_quest", 0L));
        return c;
    }
}
