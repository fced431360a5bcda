/*
 * Holds one level rush activity record, fills it from a server dict through loadFromDict, and
 * dumps every field through toString for logging. Each call to loadFromDict overwrites all sixteen
 * fields, so one instance can be refilled from a newer dict.
 */
package com.valtavik.godlike.slot.model;

import com.qs.utils.json.PythonDict;

/**
 * Level rush activity data read from a server dict.
 */
public class LevelRushInfo {
    public int id;

    public long time;

    public long timeLast;

    public int playerLevel;

    public int activityTimes;

    public int stageNow;

    public int level1;
    public int level2;
    public int level3;

    public double awardId;
    public double awardLevel1;
    public double awardLevel2;
    public double awardLevel3;

    public long awardCoin1;
    public long awardCoin2;
    public long awardCoin3;

    public void loadFromDict(PythonDict dict) {
        // Every key has a default of 0, so a missing key sets the field to zero rather than
        // keeping its previous value; the four award level fields are read as doubles.
        this.id = dict.getInteger("id", 0);
        this.time = dict.getLong("time", 0L);
        this.timeLast = dict.getLong("time_last", 0L);
        this.playerLevel = dict.getInteger("player_level", 0);
        this.activityTimes = dict.getInteger("activity_times", 0);
        this.stageNow = dict.getInteger("stage_now", 0);
        this.level1 = dict.getInteger("level_1", 0);
        this.level2 = dict.getInteger("level_2", 0);
        this.level3 = dict.getInteger("level_3", 0);
        this.awardId = dict.getDouble("award_id", 0);
        this.awardLevel1 = dict.getDouble("award_level1", 0);
        this.awardLevel2 = dict.getDouble("award_level2", 0);
        this.awardLevel3 = dict.getDouble("award_level3", 0);
        this.awardCoin1 = dict.getLong("award_coin1", 0L);
        this.awardCoin2 = dict.getLong("award_coin2", 0L);
        this.awardCoin3 = dict.getLong("award_coin3", 0L);
    }

    @Override
    public String toString() {
        // Some labels differ from field names: timeLast prints as time_last, activityTimes as
        // nowActivity and stageNow as nowStage, which matters when searching logs.
        return "LevelRushInfo{" +
            "id=" + id +
            ", time=" + time +
            ", time_last=" + timeLast +
            ", playerLevel=" + playerLevel +
            ", nowActivity=" + activityTimes +
            ", nowStage=" + stageNow +
            ", level_1=" + level1 +
            ", level_2=" + level2 +
            ", level_3=" + level3 +
            ", award_id=" + awardId +
            ", award_level1=" + awardLevel1 +
            ", award_level2=" + awardLevel2 +
            ", award_level3=" + awardLevel3 +
            ", award_coin1=" + awardCoin1 +
            ", award_coin2=" + awardCoin2 +
            ", award_coin3=" + awardCoin3 +
            '}';
    }
}
