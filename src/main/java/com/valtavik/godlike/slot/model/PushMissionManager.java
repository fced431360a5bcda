/*
 * Singleton that tracks local progress counts for the profile's current quest, one slot per quest
 * task. Game code calls addProgress, which bumps the matching slot and sends the new absolute
 * value with pushUpdate. When the server replies, the quest is reloaded, a "PushMissionUpdate"
 * event is posted, and once every slot reaches its target collectReward runs a single time. A
 * successful collect replaces the quest, reloads progress and posts "PushMissionCollect". All
 * state is read from and written back to PlayerProfile.instance.quest, so that quest must be
 * loaded before progress is read.
 */
package com.valtavik.godlike.slot.model;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;
import com.badlogic.gdx.Gdx;

public class PushMissionManager {
    private long[] progress;
    public boolean pushSent;
    private static PushMissionManager instance;
    public int questCount;
    public int[] questTypes;
    public long[] questTargets;
    public boolean collectPending;
    public String lastTitle;

    /**
     * Checks the slots in order and stops at the first slot below its target. It is true only when
     * the last slot is reached as well. For example, with three slots where only the first two are
     * met, it returns false. A true result also sets allCollected, which from then on blocks
     * addProgress.
     */
    private boolean isAllReached() {
        Quest mission = PlayerProfile.instance.quest;
        int reachedCount = mission.questTypes.length;
        boolean allReached = false;
        for (int i = 0; i < mission.questTypes.length; i++) {
            if (getInstance().getProgress(i) >= mission.getQuestPara(i)) {
                reachedCount--;
                if (reachedCount == 0) {
                    if (i == mission.questTypes.length - 1) {
                        allReached = true;
                        allCollected = true;
                        break;
                    }
                }
            } else {
                break;
            }
        }

        return allReached;
    }

    /**
     * Progress is loaded first, then the quest's slot ids and rewards are copied. The copy happens
     * only when a quest with an id exists.
     */
    private PushMissionManager() {
        loadProgress();
        Quest mission = PlayerProfile.instance.quest;
        if (mission != null && mission.questId != null) {
            questTypes = mission.slotIds;
            questTargets = mission.rewards;
            questCount = questTypes.length;
        }
    }

    public static PushMissionManager getInstance() {
        // The instance is also rebuilt while questTypes is null. A manager made before any quest
        // loaded is therefore replaced once one exists.
        if (instance == null || instance.questTypes == null) {
            instance = new PushMissionManager();
        }
        return instance;
    }

    public void collectReward() {
        final Quest quest = PlayerProfile.getInstance().quest;
        GameServerApi.sendWithTwoParams("mission_collect", "mission", quest.questId, "type", "quest",
                new DefaultResponseListener() {
                    @Override
                    public void onSuccess(String itemTag, PythonDict jsonData) {
                        try {
                            // Stage 7 reports with code 17 and every other stage with code 16.
                            // Each uses the reward at index stage minus one. Errors here are
                            // caught so a reporting failure does not stop the quest reload below.
                            if (quest.stage == 7)
                                EventReporter.reportItemCollected(17, "coin", "coin", quest.rewards[quest.stage - 1]);
                            else
                                EventReporter.reportItemCollected(16, "coin", "coin", quest.rewards[quest.stage - 1]);
                        } catch (Exception e) {
                            System.out.println("DDna CASH_QUEST_REWARD failed");
                        }

                        Quest lastQuest = PlayerProfile.instance.quest;
                        // Records whether the old quest id divided by 100 equals 21.
                        boolean changed2022 = (Integer.parseInt(lastQuest.questId) / 100 == 21);

                        // The quest is cleared first. A response without "quest" therefore leaves
                        // the profile with no quest.
                        PlayerProfile.instance.quest = null;
                        if (jsonData.containsKey("quest")) {
                            PlayerProfile.instance.loadQuest(jsonData);
                            loadProgress();
                            // True when the old and new ids disagree on that test. For example,
                            // old 2105 gives 21 and new 2201 gives 22, so the chapter counts as
                            // changed.
                            changed2022 = !((changed2022) == (Integer.parseInt(PlayerProfile.instance.quest.questId) / 100 == 21));

                            chapterChanged = changed2022;

                            // Re-arms the one-time collect for the new quest.
                            pushSent = false;
                        }
                        PlayerProfile.getInstance().loadProfile(jsonData.getd("character"));
                        EventBus.sendMessage("PushMissionCollect");
                    }

                    @Override
                    public void onError(String itemTag, int errorId, String errorMsg, ServerError error) {
                        super.onError(itemTag, errorId, errorMsg, error);
                    }

                });
    }

    /**
     * There is no bounds check, so index must be below the number of quest slots.
     */
    public long getProgress(int index) {
        return progress[index];
    }

    /**
     * With no quest this returns and keeps the previous array. Otherwise slots 0 and 1 are always
     * filled, and slot 2 only when there are three types, so a quest needs at least two types.
     */
    public void loadProgress() {
        Quest quest = PlayerProfile.instance.quest;
        if (quest == null || quest.questId == null) {
            return;
        }

        progress = new long[PlayerProfile.getInstance().quest.questTypes.length];
        progress[0] = PlayerProfile.instance.quest.quest1Arg1;
        progress[1] = PlayerProfile.instance.quest.quest2Arg1;
        if (PlayerProfile.getInstance().quest.questTypes.length == 3) {
            progress[2] = PlayerProfile.instance.quest.quest3Arg1;
        }
    }

    public void clearProgress() {
        resetProgress();
    }

    /**
     * Zeroes the counts in place and keeps the array length.
     */
    public void resetProgress() {
        progress[0] = 0;
        progress[1] = 0;
        if (progress.length == 3) {
            progress[2] = 0;
        }
    }


    /**
     * Types 1, 15, 20, 6 and 19 get 20 each. Types 2 and 4 get a fifth of their target, so a
     * target of 1000 adds 200. Each call may send a server update.
     */
    public void updateAllMissions() {
        Quest quest = PlayerProfile.instance.quest;
        if (quest != null) {
            SlotScreen.showWinPending = true;
            for (int i = 0; i < quest.questTypes.length; i++) {
                switch (quest.questTypes[i]) {
                    case 1: {
                        addProgress(quest.questTypes[i], 20);
                    }
                    break;
                    case 15:
                    case 20:
                    case 6:
                    case 19:
                        addProgress(quest.questTypes[i], 20);
                        break;
                    case 4:
                    case 2: {
                        addProgress(quest.questTypes[i], quest.getQuestPara(i) / 5);
                    }
                    break;
                }
            }
        }

    }

    /**
     * For a zero target, any progress counts as 1 and none as 0. Otherwise the ratio is progress
     * over target and is not capped, so 30 of 120 gives 0.25 and 150 of 120 gives 1.25.
     */
    public float getRatio(int index) {
        Quest mission = PlayerProfile.instance.quest;

        if (mission == null) {
            return 0;
        }

        float ret;
        if (index < progress.length && mission.getQuestPara(index) == 0) {
            if (progress[index] > 0)
                ret = 1;
            else ret = 0;
        } else
            ret = progress[index] / (float) PlayerProfile.instance.quest.getQuestPara(index);
        return ret;
    }

    /**
     * Set by isAllReached. Once set, addProgress ignores further calls.
     */
    public boolean allCollected;

    public void addProgress(int questType, long num) {
        // Progress counts only when online and at level 4 or above.
        if (!PlayerProfile.instance.isOnline() || PlayerProfile.getInstance().level < 4) return;

        if (allCollected) return;
        addProgressTo(questType, num, PlayerProfile.instance.quest);

    }


    private void addProgressTo(int questType, long num, Quest mission) {
        if (mission == null) {
            return;
        }

        // When a type appears twice, the last matching slot wins. A type with no match returns at
        // the switch default.
        int seq = -1;
        for (int i = 0; i < mission.questTypes.length; i++) {
            if (mission.questTypes[i] == questType) {
                seq = i;
            }
        }

        switch (seq) {
            case 0: {
                if (progress[0] >= mission.quest1Para1) {
                    return;
                }
            }
            break;
            case 1: {
                if (progress[1] >= mission.quest2Para1) {
                    return;
                }
            }
            break;
            case 2: {
                if (progress[2] >= mission.quest3Para1) {
                    return;
                }
            }
            break;
            default:
                return;
        }

        // A matched type outside this list leaves progress unchanged but still sends an update
        // below. Progress is not capped, so 90 plus 20 toward a target of 100 stores 110.
        switch (questType) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 15:
            case 19:
            case 20:
                progress[seq] += num;
                break;
        }

        Gdx.app.log("PushMissionMgr", "update pushMission num" + num);
        Gdx.app.log("PushMissionMgr", "update pushMission para=" + progress[seq] + ", seq " + seq);
        pushUpdate(mission.questId, progress[seq], seq);

    }

    /**
     * Payload of the "PushMissionUpdate" event: the slot index and its ratio.
     */
    public static class MissionProgress {
        public float ratio;
        public int index;
    }

    public void pushUpdate(final String tag, final long val, final int index) {
        // Sends the absolute value, not the increment.
        GameServerApi.sendQuestUpdate("quest", tag, val, index, new DefaultResponseListener() {
            @Override
            public void onSuccess(String itemTag, PythonDict jsonData) {
                Gdx.app.log("PushMissionMgr", "PushmissionUpdate Success:" + jsonData);
                if (jsonData.containsKey("quest")) {
                    // When the server returns a quest, the local counts are zeroed and then the
                    // quest is loaded into the profile.
                    clearProgress();
                    PlayerProfile.instance.loadQuest(jsonData);
                }

                EventBus.sendMessage("PushMissionUpdate", buildInfo(PlayerProfile.instance.quest, index));

                // on mission complete
                if (isAllReached()) {
                    // pushSent makes the collect request go out once. collectReward's success sets
                    // it back to false for the next quest.
                    if (!pushSent) {
                        pushSent = true;
                        getInstance().collectReward();
                    }
                }
            }

            @Override
            public void onError(String itemTag, int errorId, String errorMsg, ServerError error) {
                super.onError(itemTag, errorId, errorMsg, error);
                Gdx.app.log("PushMissionMgr", "PushmissionUpdate failed.");
            }

        });
    }

    /**
     * Uses the singleton's progress.
     */
    public static MissionProgress buildInfo(Quest mission, int index) {
        return buildInfo(getInstance(), mission, index);
    }

    /**
     * Returns null when there is no quest.
     */
    public static MissionProgress buildInfo(PushMissionManager instance, Quest mission, int index) {
        if (mission == null) {
            return null;
        }
        MissionProgress progress = new MissionProgress();

        progress.index = index;
        progress.ratio = instance.getRatio(index);
        return progress;

    }

    /**
     * Returns -1 for an index past the slots. The result is floored to two decimals and capped at
     * 1, so 37 of 120 gives 0.30.
     */
    public float getCompletion(int missionIndex) {
        if (missionIndex > progress.length - 1) {
            return -1;
        }
        float progress = this.progress[missionIndex];

        float p = (float) Math.floor(progress / PlayerProfile.instance.quest.getQuestPara(missionIndex) * 100) / 100F;
        if (p >= 1) p = 1f;

        // Zero progress over a zero target gives NaN, which maps to -1. Positive progress over a
        // zero target gives infinity, which the cap turns into 1.
        if (Float.isNaN(p)) {
            return -1;
        }
        return p;
    }

    /**
     * Set after each successful collect that returns a new quest.
     */
    public boolean chapterChanged;
}
