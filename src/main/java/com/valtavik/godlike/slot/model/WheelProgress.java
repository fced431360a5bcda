/*
 * Tracks a two-tier reward wheel. Thresholds, coin rewards and collected flags come from sub-dicts
 * "1" and "2", and a progress value is mapped onto a first-tier stage and a second-tier claim
 * state. Both the constructor and load fill this config and then call updateProgress, so the
 * derived states match it. Moving into an unclaimed second tier can also report an analytics event
 * while the mission-spin flag is set.
 */
package com.valtavik.godlike.slot.model;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.qs.utils.json.PythonDict;

public class WheelProgress {
    private long reward1Coins;
    private long reward2Coins;

    private int progress; // 总进度

    private int firstCollected;
    private int secondCollected;

    private int stage; // 当前阶段：0 未达到第一阈值，1 第一阶段未领取，2 第一阶段已领取

    private int threshold1;
    private int threshold2;

    private int claimState; // 领取状态：0 未达到第二阈值，1 第二阶段未领取，2 第二阶段已领取

    public WheelProgress(PythonDict dict, int progress) {
        PythonDict sub1 = dict.getd("1");
        PythonDict sub2 = dict.getd("2");

        threshold1 = sub1.getInteger("points");
        threshold2 = sub2.getInteger("points");

        this.reward1Coins = sub1.getLong("reward_coins");
        this.reward2Coins = sub2.getLong("reward_coins");

        this.setFirstCollected(sub1.getInteger("collected"));
        this.setSecondCollected(sub2.getInteger("collected"));

        // Must run after the thresholds and collected flags are set, because updateProgress reads
        // them.
        updateProgress(progress);
    }

    public int getClaimState() {
        return claimState;
    }

    public void setFirstCollected(int firstCollected) {
        this.firstCollected = firstCollected;
    }

    public long getReward1Coins() {
        return reward1Coins;
    }

    public void load(PythonDict json) {
        PythonDict sub1 = json.getd("1");
        PythonDict sub2 = json.getd("2");

        threshold1 = sub1.getInteger("points");
        threshold2 = sub2.getInteger("points");

        this.reward1Coins = sub1.getLong("reward_coins");
        this.reward2Coins = sub2.getLong("reward_coins");

        this.setFirstCollected(sub1.getInteger("collected"));
        this.setSecondCollected(sub2.getInteger("collected"));

        // Recomputes the states from the progress already held, so a reload keeps the last
        // progress value.
        updateProgress(progress);
    }

    public void setClaimState(int claimState) {
        this.claimState = claimState;
        // Clearing the flag stops repeat reports until it is set again.
        if (this.claimState == 1 && PlayerPrefs.instance.isMissionSpin()) {
            EventReporter.reportItemCollected(4, "item", "lobbyWheel", 1L);
            PlayerPrefs.instance.setMissionSpin(false);
        }
    }

    public int getThreshold2() {
        return threshold2;
    }

    public int getProgress() {
        return progress;
    }

    public void updateProgress(int newProgress) {
        this.progress = newProgress;
        // Example with thresholds 10 and 30, first tier collected and second not: progress 5 gives
        // stage 0 and claim 0, progress 20 gives stage 2 and claim 0, and progress 35 gives stage
        // 2 and claim 1.
        if (progress < threshold1) {
            setStage(0);
            setClaimState(0);
        } else if (progress < threshold2) {
            if (firstCollected == 0) {
                setStage(1);
            } else {
                setStage(2);
            }
            setClaimState(0);
        } else {
            if (firstCollected == 0) {
                setStage(1);
            } else {
                setStage(2);
            }

            // At the second tier, any nonzero collected value counts as already claimed.
            if (secondCollected == 0) {
                setClaimState(1);
            } else {
                setClaimState(2);
            }
        }
    }

    public void setSecondCollected(int secondCollected) {
        this.secondCollected = secondCollected;
    }

    public long getReward2Coins() {
        return reward2Coins;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
