/*
 * Holds the server state of one push mission: its reward, collect flag, stage, end time and a
 * table of per-stage bonus multipliers. The stage counts from 1. The bonus text describes the
 * multiplier of the current stage, and the bonus percent describes the one for the stage after it.
 */
package com.valtavik.godlike.slot.model;

import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class PushMissionData {

    private final long reward;

    private final long baseReward;
    private int collected;

    private final int stage;
    private final Long collectTime;
    /**
     * Multipliers indexed by stage minus one. A value of 1 means no bonus.
     */
    private final float[] bonusRates;
    private final long endTime;

    public PushMissionData(PythonDict jsonData) {
        reward = jsonData.getLong("reward");
        baseReward = jsonData.getLong("base_reward");
        collected = jsonData.getInteger("collected");
        stage = jsonData.getInteger("stage");
        collectTime = jsonData.getLong("collect_time");
        bonusRates = jsonData.getFloatArray("bonus");
        endTime = jsonData.getLong("end_time");
    }

    public long getReward() {
        return reward;
    }

    public int getCollectState() {
        return collected;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getBaseReward() {
        return baseReward;
    }

    public int getStage() {
        return stage;
    }

    public String getBonusText() {
        // Index stage minus one must be in range, so stage must be between 1 and the table length.
        // With rates {1, 1.5, 2} and stage 2, the text is "50%".
        if (bonusRates[stage - 1] == 1) return "";
        return (int) ((bonusRates[stage - 1] * 100) - 100) + "%";
    }

    public int getBonusPercent() {
        // Looks one stage ahead. With rates {1, 1.5, 2}, stage 2 gives 100, and stage 3 gives 0
        // because it is the last stage.
        if (stage == bonusRates.length || bonusRates[stage] == 1) return 0;
        return (int) ((bonusRates[stage] * 100) - 100);
    }

    @Override
    public String toString() {
        String appender = "\nreward:  " + reward + "\tbase_reward:  " + baseReward + "\t" +
                "collected:  " + collected + "\tstage:  " + stage + "\tcollect_time:  " + collectTime + "\t" +
                "bonus:  " + Arrays.toString(bonusRates) + "\tend_time:  " + endTime;
        // Appends the fields to the default Object string, which carries class name and hash.
        return super.toString() + appender;
    }

    public void setCollected(int collected) {
        // The only field that changes after construction.
        this.collected = collected;
    }
}
