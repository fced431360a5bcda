/*
 * Holds the player's VIP state: fixed point thresholds for six levels, read once from lounge data
 * at construction, plus values refreshed from a server dictionary by update(). Day counts come
 * from second-based times divided by 86400 and rounded up. privilegeUpdated flags whether the
 * latest update raised the privilege count or reached a seven-day payout. The remaining members
 * are plain getters, with the multiplier set from outside and starting at 1.
 */
package com.valtavik.godlike.slot.dialog.vip;

import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.data.proguard.LoungePoints;
import com.qs.utils.json.PythonDict;

import java.util.List;

public class VipInfo {
    /**
     * Level ids are 1-based and each maps to list index id - 1, so the lounge list must hold at
     * least six entries.
     */
    private final static int[] levelIds = new int[]{
            1,2,3,4,5,6
    };

    private int vipPoint = 0;
    private long vipTime = 0L;
    private int privilegeNum = 0;
    private long piggyTime = 0L;
    private int piggyDays = 0;
    private long piggyMoney = 0L;
    private int privilegeDay = 0;
    private long privilegeMoney = 0L;
    private int[] levelPoints = new int[6];
    private double multiplier;
    private float progress;
    private int totalNum;
    private int spanDays;
    private boolean privilegeUpdated;

    public VipInfo(){
        List<LoungePoints> list = StreamUtils2.getLoungePoints();
        for (int i=0;i<levelIds.length;i++) {
            levelPoints[i] = (int)list.get(levelIds[i] -1).points;
        }
        multiplier = 1;
        progress = 0;
        totalNum = 0;
        spanDays = 0;
    }

    public long getPiggyMoney() {
        return piggyMoney;
    }

    public float getProgress() {
        return progress;
    }

    public int getVipPoint() {
        return vipPoint;
    }

    public int getSpanDays() {
        return spanDays;
    }

    public void update(PythonDict pythonDict) {
        vipPoint = pythonDict.getInteger("vippoint");
        vipTime = pythonDict.getLong("viptime", 0L);
        int oldPrivilegeNum = privilegeNum;
        privilegeNum = pythonDict.getInteger("vip_privilege_num", 0);
        piggyTime = pythonDict.getLong("piggy_time", 0L);
        if (piggyTime != 0) {
            // Remaining whole days, rounded up
            piggyDays = (int) Math.ceil((piggyTime - PlayerProfile.getInstance().getServerTime()) / 86400.);
        }
        piggyMoney = pythonDict.getLong("piggy_money", 0L);
        privilegeDay = pythonDict.getInteger("vip_privilege_day", 0);
        privilegeMoney = pythonDict.getLong("vip_privilege_money", 0L);
        progress = (float) vipPoint / VipManager.getInstance().getTimeoutMillis();
        totalNum = pythonDict.getInteger("total_num", 0);
        // Example: a span of 172800 gives 2, a span of 1 gives 1, and a missing span gives 0.
        spanDays = (int) Math.ceil(pythonDict.getInteger("time_span", 0) / 86400.);
        // The count is compared with the value from the previous call, so the first update flags
        // any positive count.
        privilegeUpdated = privilegeNum > oldPrivilegeNum || (privilegeDay >= 7 && privilegeMoney > 0L);
    }

    public long getPiggyTime() {
        return piggyTime;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getDayCount() {
        return piggyDays;
    }

    public int getDaysLeft() {
        return privilegeDay;
    }

    public boolean isPrivilegeUpdated() {
        return privilegeUpdated;
    }

    public int[] getLevelPoints() {
        return levelPoints;
    }

    public long getVipTime() {
        return vipTime;
    }

    public long getPrivilegeMoney() {
        return privilegeMoney;
    }

    public int getPrivilegeNum() {
        return privilegeNum;
    }

    public double getBonusRate() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }
}
