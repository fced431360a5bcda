/*
 * Holds the state of a level-based reward track in one shared instance: per-tier level thresholds
 * and coin amounts, parallel free and paid reward state arrays, an end time, and progress toward
 * the next tier. init builds the tiers and sums their coin totals, while loadFromDict, also
 * reached through listenForLevelUp, refreshes the end time, state arrays and paid flag from server
 * data. refreshState recomputes the current tier, the count of open rewards and the progress from
 * the player's level, and advanceTier steps forward once progress reaches its maximum. The state
 * arrays are indexed alongside tiers, so each needs at least tiers.length entries before
 * refreshState, unlockAll or advanceTier run.
 */
package com.valtavik.godlike.slot.gradingreward;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class LevelUpData {
    /**
     * One step of the track, read from a server dict: the player level that reaches it and its
     * free and paid coin amounts.
     */
    public static class Tier {
        public long coinReward;
        public long payCoinReward;
        public int level;

        public Tier(PythonDict dict) {
            level = dict.getInteger("level");
            coinReward = dict.getLong("coin_reward");
            payCoinReward = dict.getLong("pay_coin_reward");
        }
    }

    private static LevelUpData instance = null;
    /**
     * 0 and 1 are excluded by isEndTimeValid, and unlockAll writes 1. listenForLevelUp treats -1
     * as the case that closes loading instead of running its callback.
     */
    public long levelUpEndTime;
    public int[] levelUpRewards;
    public int[] payLevelUpRewards;
    public Tier[] tiers;
    /**
     * Index of the first tier whose level is above the player's, or tiers.length once every tier
     * is reached.
     */
    public int currentTierIndex;
    /**
     * Reward slots at reached tiers not yet in state 2, counting free slots always and paid slots
     * only when levelUpPayed is set.
     */
    public int claimedCount;
    /**
     * Levels gained since the previous tier's threshold; progressMax is the gap between that
     * threshold and the next one.
     */
    public float progress;
    public float progressMax;
    public boolean levelUpPayed = false;

    public long totalCoinReward;
    public long totalPayCoinReward;

    private LevelUpData() {
    }

    public static LevelUpData getInstance() {
        if (instance == null) {
            instance = new LevelUpData();
        }
        return instance;
    }

    public boolean hasNextTier() {
        return currentTierIndex < tiers.length;
    }

    /**
     * Example: progress 3 and max 4 give 0.75. A max of zero or less returns 0 instead of
     * dividing, and progress past the max is capped at 1.
     */
    public float getProgressRatio() {
        if (progressMax <= 0) {
            return 0.0F;
        } else if (progress > progressMax) {
            return 1.0F;
        } else {
            return progress / progressMax;
        }
    }

    public boolean isLevelUpOpen() {
        return isEndTimeValid() || isFullyClaimed();
    }

    /**
     * Tiers are left untouched, so the new arrays must still line up with the tiers built by init.
     * The paid flag defaults to false when absent.
     */
    public void loadFromDict(PythonDict data) {
        this.levelUpEndTime = data.getLong("levelup_endtime");
        this.levelUpRewards = data.getIntArray("LevelUpReward");
        this.payLevelUpRewards = data.getIntArray("pay_LevelUpReward");
        this.levelUpPayed = data.getBoolean("levelup_payed", false);
    }

    /**
     * Math.max keeps index 0 from reading tiers[-1]. Example: level 12, currentTierIndex 2,
     * tiers[1].level 10 gives progress 2. progressMax is not changed.
     */
    public void updateProgress() {
        this.progress = PlayerProfile.getInstance().getLevel() - this.tiers[Math.max(0, this.currentTierIndex - 1)].level;
    }

    // true when reward data is missing, or the last free and paid rewards are both in state 2 and nothing is left to claim
    public boolean isFullyClaimed() {
        return
                levelUpRewards == null || levelUpRewards.length <= 0 ||
                        payLevelUpRewards == null || payLevelUpRewards.length <= 0 ||
                        (levelUpRewards[levelUpRewards.length - 1] == 2 && payLevelUpRewards[payLevelUpRewards.length - 1] == 2 && claimedCount <= 0);
    }

    public boolean isEndTimeValid() {
        return levelUpEndTime != 0 && levelUpEndTime != 1 && PlayerProfile.getInstance().isPast(levelUpEndTime);
    }

    /**
     * Writing 1 to the end time makes isEndTimeValid false afterward. The loop stops at the first
     * tier above the player's level. Example: two reached tiers with free [2,0] and paid [0,0]
     * give claimedCount 3 and paid [1,1]; free states are only counted, never rewritten.
     */
    public void unlockAll() {
        levelUpEndTime = 1;
        levelUpPayed = true;
        claimedCount = 0;
        int level = PlayerProfile.getInstance().getLevel();
        for (int i = 0; i < tiers.length && level >= tiers[i].level; ++i) {
            if (this.levelUpRewards[i] != 2) {
                ++claimedCount;
            }

            if (this.payLevelUpRewards[i] != 2) {
                this.payLevelUpRewards[i] = 1;
                ++claimedCount;
            }
        }

    }

    /**
     * The arrays are stored as given, and the coin totals are added onto their current values.
     */
    public void init(long endTime, int[] rewards, int[] payRewards, boolean paid, PythonArray tiersData) {
        levelUpEndTime = endTime;
        levelUpRewards = rewards;
        payLevelUpRewards = payRewards;
        levelUpPayed = paid;
        tiers = new Tier[tiersData.size];

        for (int i = 0; i < tiers.length; i++) {
            tiers[i] = new Tier(tiersData.getd(i));
        }

        for (Tier tier : tiers) {
            totalCoinReward += tier.coinReward;
            totalPayCoinReward += tier.payCoinReward;
        }

    }

    /**
     * Returns before init has built tiers. When every slot is already in state 2, it also returns
     * early and leaves all previous values in place.
     */
    public void refreshState(boolean showReward) {
        if (tiers == null) return;

        // nothing to refresh once every free and paid reward is in state 2
        boolean allDone = true;
        for (int i = 0; i < tiers.length; i++) {
            if (levelUpRewards[i] != 2 || payLevelUpRewards[i] != 2) {
                allDone = false;
                break;
            }
        }

        if (allDone) return;

        int level = PlayerProfile.getInstance().getLevel();
        claimedCount = 0;
        currentTierIndex = tiers.length;
        progress = 0.0F;
        progressMax = 0.0F;

        int prevLevel = 0;
        int curLevel = 0;

        // Example: tiers 5, 10 and 15 at level 7. Tier 0 is counted, and tier 1 stops the loop, so
        // currentTierIndex is 1, progress is 2 and progressMax is 5. Below the first tier,
        // prevLevel stays 0 and progress equals the level.
        for (int i = 0; i < tiers.length; i++) {
            int tierLevel = tiers[i].level;
            if (level < tierLevel) {
                currentTierIndex = i;
                curLevel = tierLevel;
                break;
            }

            if (levelUpRewards[i] != 2) {
                claimedCount++;
            }

            if (levelUpPayed && payLevelUpRewards[i] != 2) {
                claimedCount++;
            }

            prevLevel = tierLevel;
        }

        // When every tier is reached, curLevel stays 0, this test fails, and progress and
        // progressMax stay 0.
        if (prevLevel < curLevel) {
            progress = level - prevLevel;
            progressMax = curLevel - prevLevel;
        }

        // The message carries true or null according to showReward.
        if (!isEndTimeValid()) {
            EventBus.sendMessage("openNoviceReward", showReward ? true : null);
        }

    }

    /**
     * On success, onSuccess runs unless the new end time is -1 or no callback was given, in which
     * case the loading indicator is closed. On error only listener runs. refreshState is not
     * called here.
     */
    public void listenForLevelUp(Runnable onSuccess, final Runnable listener) {
        GameServerApi.sendSimpleRequest("enter_newplayer_levelup", new DefaultResponseListener() {
            @Override
            public void onSuccess(String method, PythonDict params) {
                super.onSuccess(method, params);
                loadFromDict(params);
                if (levelUpEndTime != -1 && onSuccess != null) {
                    onSuccess.run();
                } else {
                    EventBus.getInstance().closeLoading();
                }

            }

            @Override
            public void onError(String method, int errorCode, String message, ServerError error) {
                super.onError(method, errorCode, message, error);
                if (listener != null) {
                    listener.run();
                }

            }
        });
    }

    /**
     * Moves at least one tier, adding 1 to claimedCount per step, or 2 when paid. It keeps
     * stepping while the level is strictly above the next threshold. Example: tiers 5, 10, 15 at
     * level 15 with index 1 stops at index 2 with progress 5 and max 5, so the next call advances
     * again.
     */
    public boolean advanceTier() {
        if (progress >= progressMax) {
            do {
                ++currentTierIndex;
                ++claimedCount;
                if (levelUpPayed) {
                    ++claimedCount;
                }
            } while (currentTierIndex < tiers.length && PlayerProfile.getInstance().getLevel() > tiers[currentTierIndex].level);

            // Past the last tier, progress and progressMax keep their old values, though true is
            // still returned.
            if (currentTierIndex < tiers.length) {
                int level = PlayerProfile.getInstance().getLevel();
                progress = level - tiers[currentTierIndex - 1].level;
                progressMax = tiers[currentTierIndex].level - tiers[currentTierIndex - 1].level;
            }

            return true;
        } else {
            return false;
        }
    }
}
