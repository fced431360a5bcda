/*
 * Keeps local progress and points counters for the player's daily and super missions, seeded from
 * the missions on the shared PlayerProfile, and reports every accepted change to the game server.
 * Gameplay code reports events through onMissionEvent, which hands the same event to
 * applyDailyProgress and applySuperProgress. Each of those checks the mission type, updates its
 * counters by a rule chosen by that type, and calls syncMission. Server replies that carry a new
 * mission reset the matching counters, reload the profile, and broadcast "MissionUpdate" on
 * EventBus. The collect methods claim rewards, and getSpinLabel and the ratio getters supply
 * values for display.
 */
package com.valtavik.godlike.slot.model;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

import com.badlogic.gdx.Gdx;

import java.util.HashSet;
import java.util.Set;

public class SlotMissionManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SlotMissionManager instance;
    /**
     * Progress toward the daily mission's para1 target, starting from the mission's arg1;
     * applyDailyProgress stops adding once it reaches para1.
     */
    private long dailyProgress;
    /**
     * Running total compared with para2 by several mission types; starts from the mission's arg2
     * and returns to 0 whenever a points limit triggers resetDaily.
     */
    private long dailyPoints;
    /**
     * Distinct values reported for a type-12 daily mission; its size becomes dailyProgress, so a
     * repeated value adds nothing. It is saved in PlayerPrefs as a comma-separated string.
     */
    private final Set<Long> dailyMissionIds = new HashSet<>();
    /**
     * Counterparts of the daily fields for the super mission, updated only by applySuperProgress
     * and resetSuper.
     */
    private long superProgress;
    private long superPoints;
    private final Set<Long> superMissionIds = new HashSet<>();
    /**
     * Set by getSpinLabel: true only when dailyPoints has dropped below the previous reading while
     * the daily mission type and group are unchanged.
     */
    public boolean spinRepeated = false;
    /**
     * Snapshot of the daily mission group, type and dailyPoints taken at the last getSpinLabel
     * call; the next call compares against it.
     */
    private int lastSpinLevel;
    private int lastSpinType;
    private long lastSpinProgress;

    /**
     * The constructor reads PlayerProfile.instance, so the profile must be set before the first
     * call.
     */
    public static SlotMissionManager getInstance() {
        if (instance == null) {
            instance = new SlotMissionManager();
        }
        return instance;
    }

    private SlotMissionManager() {
        Gdx.app.getPreferences("slot_mission.prefs");
        // The mission's arg1 and arg2 become the starting progress and points.
        MissionDescriptor dailyMission = PlayerProfile.instance.dailyMission;
        if (dailyMission != null) {
            this.dailyProgress = dailyMission.arg1;
            this.dailyPoints = dailyMission.arg2;
            // For type 12, rebuilds the id set from the saved string so that values reported
            // earlier still count. For example, "3,7," yields {3, 7}. Empty pieces are skipped
            // because splitting an empty string returns one empty element.
            if (dailyMission.type == 12) {
                for (String str : PlayerPrefs.instance.getDailyMissionSpinSlot().split(",")) {
                    if (str.length() > 0) {
                        dailyMissionIds.add(Long.valueOf(str));
                    }
                }
            }
        }
        // Same restore for the super mission, using its own saved string.
        MissionDescriptor superMission = PlayerProfile.instance.superMission;
        if (superMission != null) {
            this.superProgress = superMission.arg1;
            this.superPoints = superMission.arg2;
            if (superMission.type == 12) {
                for (String slotId : PlayerPrefs.instance.getSuperMissionSpinSlot().split(",")) {
                    if (slotId.length() > 0) {
                        superMissionIds.add(Long.valueOf(slotId));
                    }
                }
            }
        }
    }

    /**
     * Events are ignored below player level 7. Otherwise both missions receive the event, and each
     * one acts only if its type equals the event type, so a single event can advance both
     * missions.
     */
    public void onMissionEvent(int type, long progress, long points) {
        if (PlayerProfile.getInstance().level < 7) {
            return;
        }
        applyDailyProgress(type, progress, points, PlayerProfile.instance.dailyMission);
        applySuperProgress(type, progress, points, PlayerProfile.instance.superMission);
    }

    /**
     * Copies arg1 and arg2 from the profile again. Unlike the constructor, it leaves the id sets
     * alone and keeps the old counters when a mission is null.
     */
    public void reloadProgress() {
        MissionDescriptor dailyMission = PlayerProfile.instance.dailyMission;
        if (dailyMission != null) {
            this.dailyProgress = dailyMission.arg1;
            this.dailyPoints = dailyMission.arg2;
        }
        MissionDescriptor superMission = PlayerProfile.instance.superMission;
        if (superMission != null) {
            this.superProgress = superMission.arg1;
            this.superPoints = superMission.arg2;
        }
    }

    /**
     * Progress divided by para1, capped at 1. For example, 30 of 120 gives 0.25 and 150 of 120
     * gives 1.0. When para1 is 0 there is no division; any positive progress counts as complete.
     */
    public float getDailyRatio() {
        MissionDescriptor dailyMission = PlayerProfile.instance.dailyMission;
        if (dailyMission == null) {
            return 0.0f;
        }
        if (dailyMission.para1 == 0) {
            if (this.dailyProgress <= 0) {
                return 0.0f;
            }
            return 1.0f;
        }
        float f = ((float) this.dailyProgress) / ((float) dailyMission.para1);
        if (f > 1.0f) {
            return 1.0f;
        }
        return f;
    }

    /**
     * Same calculation for the super mission with superProgress.
     */
    public float getSuperRatio() {
        MissionDescriptor superMission = PlayerProfile.instance.superMission;
        if (superMission == null) {
            return 0.0f;
        }
        if (superMission.para1 == 0) {
            if (this.superProgress <= 0) {
                return 0.0f;
            }
            return 1.0f;
        }
        float f = ((float) this.superProgress) / ((float) superMission.para1);
        if (f > 1.0f) {
            return 1.0f;
        }
        return f;
    }

    /**
     * Progress of the points mission divided by its getThreshold2 value, capped at 1. The cast to
     * float keeps the fraction instead of truncating it.
     */
    public float getPlayerRatio() {
        WheelProgress wheelProgress = PlayerProfile.instance.pointsMission;
        if (wheelProgress == null) {
            return 0.0f;
        }
        float j = ((float) wheelProgress.getProgress()) / PlayerProfile.instance.pointsMission.getThreshold2();
        if (j > 1.0f) {
            return 1.0f;
        }
        return j;
    }

    /**
     * Also clears the saved id string, so the next constructor run does not restore values from a
     * finished mission.
     */
    public void resetSuper() {
        this.superProgress = 0;
        this.superPoints = 0;
        this.superMissionIds.clear();
        PlayerPrefs.instance.clearSuperMissionSpinSlot();
    }

    /**
     * Daily counterpart of resetSuper: zeroes the counters, empties the id set and clears the
     * saved string.
     */
    public void resetDaily() {
        this.dailyProgress = 0;
        this.dailyPoints = 0;
        this.dailyMissionIds.clear();
        PlayerPrefs.instance.clearDailyMissionSpinSlot();
    }

    /**
     * Ignores events for another mission type and events that arrive after progress has reached
     * para1. Most branches end in the shared syncMission call. Branches that hit a points limit
     * reset first and sync the zeroed counters. A few branches return without syncing.
     */
    private void applyDailyProgress(int type, long progress, long points, MissionDescriptor dailyMission) {
        if (dailyMission == null) {
            return;
        }
        if (dailyMission.type != type) {
            return;
        }
        if (this.dailyProgress >= dailyMission.para1) {
            return;
        }

        long j;
        switch (type) {
            // For these types, a nonzero para2 acts as a filter: the event counts only when points
            // equals para2. For example, with para2 5, points 5 adds progress, but points 3
            // returns without syncing.
            case 1:
            case 2:
            case 4:
            case 6:
            case 8:
            case 15:
                j = dailyMission.para2;
                if (j == 0) {
                    this.dailyProgress += progress;
                    break;
                } else if (points == j) {
                    this.dailyProgress += progress;
                    break;
                } else {
                    return;
                }
            // Progress is always added, and points build up toward para2. If points reach para2
            // before progress reaches para1, resetDaily runs first, so syncMission sends 0 and 0.
            // For example, with para1 10 and para2 50, an event of progress 4 and points 50 resets
            // the mission.
            case 3:
            case 5:
            case 17:
                this.dailyProgress += progress;
                j = dailyMission.para2;
                if (j == 0) {
                    break;
                } else {
                    this.dailyPoints += points;
                    if (this.dailyPoints < j || this.dailyProgress >= dailyMission.para1) {
                        break;
                    }
                    resetDaily();
                    syncMission(false, dailyMission.id, this.dailyProgress, this.dailyPoints);
                    return;
                }
            // Same points limit as the previous group, but the reset fires only on an event whose
            // points is 0. An event with points 1 and progress 0 adds its point locally and
            // returns without syncing.
            case 7:
            case 9:
                this.dailyProgress += progress;
                j = dailyMission.para2;
                if (j == 0) {
                    break;
                } else {
                    this.dailyPoints += points;
                    if (this.dailyPoints >= j && this.dailyProgress < dailyMission.para1 && points == 0) {
                        resetDaily();
                        syncMission(false, dailyMission.id, this.dailyProgress, this.dailyPoints);
                        return;
                    } else if (points == 1 && progress == 0) {
                        return;
                    }
                }
                break;
            // A progress of -1 requests a reset. It is ignored when nothing has built up yet, and
            // it must pass the para2 filter first; only then are the counters zeroed and synced.
            case 10:
                if (this.dailyProgress == 0 && progress == -1) {
                    return;
                }
                j = dailyMission.para2;
                if (j != 0 && points != j) {
                    return;
                }
                if (progress == -1) {
                    resetDaily();
                    syncMission(false, dailyMission.id, this.dailyProgress, this.dailyPoints);
                    return;
                }
                this.dailyProgress += progress;
                break;
            // Progress may be negative here and is floored at 0. The points limit resets the
            // mission just as in types 3, 5 and 17.
            case 11:
                this.dailyProgress += progress;
                if (this.dailyProgress < 0) {
                    this.dailyProgress = 0;
                }
                j = dailyMission.para2;
                if (j == 0) {
                    break;
                } else {
                    this.dailyPoints += points;
                    if (this.dailyPoints >= j && this.dailyProgress < dailyMission.para1) {
                        resetDaily();
                        syncMission(false, dailyMission.id, this.dailyProgress, this.dailyPoints);
                        return;
                    }
                }
                break;
            // Progress is treated as a value and added to the set, and the set size becomes the
            // progress. For example, reporting 42 twice gives a progress of 1. The value is also
            // passed to setDailyMissionSpinSlot.
            case 12:
                this.dailyMissionIds.add(Long.valueOf(progress));
                this.dailyProgress = this.dailyMissionIds.size();
                PlayerPrefs.instance.setDailyMissionSpinSlot(progress);
                break;
            case 16:
            case 18:
                this.dailyProgress += progress;
                break;
            // Unlisted types simply add progress.
            case 13:
            case 14:
            default:
                this.dailyProgress += progress;
                break;
        }

        // Sends the updated counters for every path that did not return early.
        syncMission(false, dailyMission.id, this.dailyProgress, this.dailyPoints);
    }

    /**
     * Mirrors applyDailyProgress branch for branch, using the super counters and syncMission(true,
     * ...); a rule changed in one method needs the same change in the other.
     */
    private void applySuperProgress(int type, long progress, long points, MissionDescriptor superMission) {
        if (superMission == null) {
            return;
        }
        if (superMission.type != type) {
            return;
        }
        if (this.superProgress >= superMission.para1) {
            return;
        }

        long j;
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 8:
            case 15:
                j = superMission.para2;
                if (j == 0) {
                    this.superProgress += progress;
                    break;
                } else if (points == j) {
                    this.superProgress += progress;
                    break;
                } else {
                    return;
                }
            case 3:
            case 5:
            case 17:
                this.superProgress += progress;
                j = superMission.para2;
                if (j == 0) {
                    break;
                } else {
                    this.superPoints += points;
                    if (this.superPoints < j || this.superProgress >= superMission.para1) {
                        break;
                    }
                    resetSuper();
                    syncMission(true, superMission.id, this.superProgress, this.superPoints);
                    return;
                }
            case 7:
            case 9:
                this.superProgress += progress;
                j = superMission.para2;
                if (j == 0) {
                    break;
                } else {
                    this.superPoints += points;
                    if (this.superPoints >= j && this.superProgress < superMission.para1 && points == 0) {
                        resetSuper();
                        syncMission(true, superMission.id, this.superProgress, this.superPoints);
                        return;
                    } else if (points == 1 && progress == 0) {
                        return;
                    }
                }
                break;
            case 10:
                if (this.superProgress == 0 && progress == -1) {
                    return;
                }
                j = superMission.para2;
                if (j != 0 && points != j) {
                    return;
                }
                if (progress == -1) {
                    resetSuper();
                    syncMission(true, superMission.id, this.superProgress, this.superPoints);
                    return;
                }
                this.superProgress += progress;
                break;
            case 11:
                this.superProgress += progress;
                if (this.superProgress < 0) {
                    this.superProgress = 0;
                }
                j = superMission.para2;
                if (j == 0) {
                    break;
                } else {
                    this.superPoints += points;
                    if (this.superPoints >= j && this.superProgress < superMission.para1) {
                        resetSuper();
                        syncMission(true, superMission.id, this.superProgress, this.superPoints);
                        return;
                    }
                }
                break;
            case 12:
                this.superMissionIds.add(Long.valueOf(progress));
                this.superProgress = this.superMissionIds.size();
                PlayerPrefs.instance.setSuperMissionSpinSlot(progress);
                break;
            case 16:
            case 18:
                this.superProgress += progress;
                break;
            case 13:
            case 14:
            default:
                this.superProgress += progress;
                break;
        }

        syncMission(true, superMission.id, this.superProgress, this.superPoints);
    }

    /**
     * Uses the singleton; see the overload below.
     */
    public static MissionProgressInfo toProgressInfo(MissionDescriptor missionDescriptor) {
        return toProgressInfo(getInstance(), missionDescriptor);
    }

    /**
     * Returns null for a null descriptor. Otherwise the label comes from the given descriptor and
     * the progress from getDailyRatio of the given manager.
     */
    public static MissionProgressInfo toProgressInfo(SlotMissionManager slotMissionManager, MissionDescriptor missionDescriptor) {
        if (missionDescriptor == null) {
            return null;
        }
        MissionProgressInfo progressInfo = new MissionProgressInfo();
        progressInfo.progress = slotMissionManager.getDailyRatio();
        progressInfo.label = missionDescriptor.getDescription();
        return progressInfo;
    }

    /**
     * Payload sent with the "MissionUpdate" message.
     */
    public static class MissionProgressInfo {
        public float progress;
        public String label;
    }

    /**
     * Sends "super" or "daily" with the mission id and counters. If the reply carries a new
     * mission, the counters are reset before it is loaded so the new mission starts from zero. On
     * error, only the default listener handling runs and the local counters stay as they are.
     */
    public void syncMission(boolean isSuper, int missionId, long progress, long points) {
        GameServerApi.sendMissionUpdate(isSuper ? "super" : "daily", missionId, progress, points, new DefaultResponseListener() {
            @Override
            public void onSuccess(String tag, PythonDict data) {
                if (data.containsKey("daily_mission")) {
                    SlotMissionManager.this.resetDaily();
                    PlayerProfile.instance.loadDailyMission(data);
                }
                if (data.containsKey("super_mission")) {
                    SlotMissionManager.this.resetSuper();
                    PlayerProfile.instance.loadSuperMission(data);
                }
                EventBus.sendMessage("MissionUpdate", SlotMissionManager.toProgressInfo(PlayerProfile.instance.dailyMission));
            }

            @Override
            public void onError(String tag, int code, String msg, ServerError error) {
                super.onError(tag, code, msg, error);
            }
        });
    }

    /**
     * Claims the reward of the current super or daily mission; the chosen mission must exist when
     * the method is called because its id is read at once. On success, the old descriptor is kept
     * for reporting, the profile's mission is cleared, and any replacement, character data or
     * points mission in the reply is loaded before onSuccess runs. On error, onFailure runs after
     * the default handling.
     */
    public void collectMission(boolean isSuper, Runnable onSuccess, Runnable onFailure) {
        MissionDescriptor dailyMission = PlayerProfile.instance.dailyMission;
        if (isSuper) {
            GameServerApi.sendWithTwoParams("mission_collect", "mission", Integer.valueOf(PlayerProfile.instance.superMission.id), "type", "super", new DefaultResponseListener() {
                @Override
                public void onSuccess(String tag, PythonDict data) {
                    // Kept before the profile field is cleared, so the old mission's reward values
                    // are still available for the reports below.
                    MissionDescriptor oldProgress = PlayerProfile.instance.superMission;
                    SlotMissionManager.this.resetSuper();
                    PlayerProfile.instance.superMission = null;
                    if (data.containsKey("super_mission")) {
                        SlotMissionManager.this.resetSuper();
                        PlayerProfile.instance.loadSuperMission(data);
                    }
                    // A character payload reloads the profile and broadcasts "PlayerInfoUpdated".
                    if (data.containsKey("character")) {
                        PlayerProfile.instance.loadProfile(data.getd("character"));
                        EventBus.sendMessage("PlayerInfoUpdated");
                    }
                    if (data.containsKey("points_mission")) {
                        PlayerProfile.getInstance().loadPointsMission(data);
                    }
                    EventReporter.reportItemCollected(1, oldProgress.id, "coin", "coin", oldProgress.rewardCoins);
                    EventReporter.reportItemCollected(4, "item", "dailyPoints", oldProgress.rewardMissionPoints);
                    EventReporter.reportItemCollected(4, "coin", "coin", oldProgress.rewardCoins);
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }

                @Override
                public void onError(String tag, int code, String msg, ServerError error) {
                    super.onError(tag, code, msg, error);
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
            });
        } else {
            GameServerApi.sendWithTwoParams("mission_collect", "mission", Integer.valueOf(dailyMission.id), "type", "daily", new DefaultResponseListener() {
                @Override
                public void onSuccess(String tag, PythonDict data) {
                    // Clearing the profile's mission means it stays null unless the reply includes
                    // "daily_mission".
                    SlotMissionManager.this.resetDaily();
                    MissionDescriptor oldProgress = PlayerProfile.instance.dailyMission;
                    PlayerProfile.instance.dailyMission = null;
                    if (data.containsKey("daily_mission")) {
                        PlayerProfile.instance.loadDailyMission(data);
                    }
                    if (data.containsKey("character")) {
                        PlayerProfile.instance.loadProfile(data.getd("character"));
                        EventBus.sendMessage("PlayerInfoUpdated");
                    }
                    if (data.containsKey("points_mission")) {
                        PlayerProfile.getInstance().loadPointsMission(data);
                    }
                    // The first argument is the group of the newly loaded daily mission minus 1;
                    // for example, group 3 gives 2. If no new mission was loaded, reading the
                    // group throws, and 4 is used instead.
                    try {
                        EventReporter.reportItemCollected(PlayerProfile.getInstance().dailyMission.group - 1, oldProgress.id, "coin", "coin", oldProgress.rewardCoins);
                    } catch (Exception e) {
                        EventReporter.reportItemCollected(4, oldProgress.id, "coin", "coin", oldProgress.rewardCoins);
                    }
                    EventReporter.reportItemCollected(4, "item", "dailyPoints", oldProgress.rewardMissionPoints);
                    EventReporter.reportItemCollected(4, "coin", "coin", oldProgress.rewardCoins);
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }

                @Override
                public void onError(String tag, int code, String msg, ServerError error) {
                    super.onError(tag, code, msg, error);
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
            });
        }
    }

    public long getDailyProgress() {
        return this.dailyProgress;
    }

    public long getSuperProgress() {
        return this.superProgress;
    }

    /**
     * Sends "missionpoints" with mission "1". Any of the daily mission, super mission, points
     * mission and character data in the reply are reloaded. onSuccess runs only on success, and
     * there is no failure callback.
     */
    public void collectDailyPoints(final Runnable onSuccess) {
        GameServerApi.sendWithTwoParams("mission_collect", "mission", "1", "type", "missionpoints", new DefaultResponseListener() {
            @Override
            public void onSuccess(String tag, PythonDict data) {
                if (data.containsKey("daily_mission")) {
                    SlotMissionManager.this.resetDaily();
                    PlayerProfile.instance.loadDailyMission(data);
                }
                if (data.containsKey("super_mission")) {
                    SlotMissionManager.this.resetSuper();
                    PlayerProfile.instance.loadSuperMission(data);
                }
                if (data.containsKey("points_mission")) {
                    PlayerProfile.getInstance().loadPointsMission(data);
                }
                if (data.containsKey("character")) {
                    PlayerProfile.instance.loadProfile(data.getd("character"));
                    EventBus.sendMessage("PlayerInfoUpdated");
                }
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        });
    }

    /**
     * Same request with mission "2", handled exactly as in collectDailyPoints.
     */
    public void collectSuperPoints(final Runnable onSuccess) {
        GameServerApi.sendWithTwoParams("mission_collect", "mission", "2", "type", "missionpoints", new DefaultResponseListener() {
            @Override
            public void onSuccess(String tag, PythonDict data) {
                if (data.containsKey("daily_mission")) {
                    SlotMissionManager.this.resetDaily();
                    PlayerProfile.instance.loadDailyMission(data);
                }
                if (data.containsKey("super_mission")) {
                    SlotMissionManager.this.resetSuper();
                    PlayerProfile.instance.loadSuperMission(data);
                }
                if (data.containsKey("points_mission")) {
                    PlayerProfile.getInstance().loadPointsMission(data);
                }
                if (data.containsKey("character")) {
                    PlayerProfile.instance.loadProfile(data.getd("character"));
                    EventBus.sendMessage("PlayerInfoUpdated");
                }
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        });
    }

    /**
     * Returns "LOCKED" below level 7, the same threshold as onMissionEvent. With no daily mission,
     * or when isSlotSelect is true, it returns "SPIN!". For types 3, 5, 7, 9 and 11 it returns the
     * points still needed, so para2 50 with 20 points gives "30". Every call except the early ones
     * also updates the snapshot fields and spinRepeated.
     */
    public String getSpinLabel(boolean isSlotSelect) {
        if (PlayerProfile.getInstance().level < 7) {
            return "LOCKED";
        }
        if (!(PlayerProfile.instance.dailyMission == null || isSlotSelect)) {
            int m = PlayerProfile.instance.dailyMission.type;
            if (m == 3 || m == 5 || m == 7 || m == 9 || m == 11) {
                // The snapshot is replaced when points did not drop or the mission type or group
                // changed; otherwise spinRepeated is set and only the points reading is updated.
                if (this.dailyPoints >= this.lastSpinProgress || this.lastSpinType != PlayerProfile.getInstance().dailyMission.type || this.lastSpinLevel != PlayerProfile.getInstance().dailyMission.group) {
                    this.lastSpinProgress = this.dailyPoints;
                    this.lastSpinType = PlayerProfile.getInstance().dailyMission.type;
                    this.lastSpinLevel = PlayerProfile.getInstance().dailyMission.group;
                    this.spinRepeated = false;
                } else {
                    this.spinRepeated = true;
                    this.lastSpinProgress = this.dailyPoints;
                }
                return "" + (PlayerProfile.instance.dailyMission.para2 - this.dailyPoints);
            }
            // Other types always refresh the snapshot and clear spinRepeated.
            this.lastSpinProgress = this.dailyPoints;
            this.lastSpinType = PlayerProfile.getInstance().dailyMission.type;
            this.lastSpinLevel = PlayerProfile.getInstance().dailyMission.group;
            this.spinRepeated = false;
            return "SPIN!";
        }
        return "SPIN!";
    }

    /**
     * Sends one computed event per mission through onMissionEvent, so the level gate and the
     * per-type rules still apply. Because onMissionEvent offers the event to both missions, a
     * super mission of the same type also receives the daily step.
     */
    public void refreshTargets() {
        if (PlayerProfile.instance.dailyMission != null) {
            int m = PlayerProfile.instance.dailyMission.type;
            if (m == 3 || m == 5 || m == 7 || m == 9 || m == 17 || m == 11) {
                // Points-based types use a step of para1 / para2 (integer division, at least 1)
                // with points 1; for example, para1 100 and para2 20 give 5. When para2 is 0, the
                // step is para1 / 5.
                long incr = 1;
                if (PlayerProfile.instance.dailyMission.para2 == 0) {
                    incr = PlayerProfile.instance.dailyMission.para1 / 5;
                    if (incr <= 0) {
                        incr = 1;
                    }
                } else {
                    long v = PlayerProfile.instance.dailyMission.para1 / PlayerProfile.instance.dailyMission.para2;
                    if (v <= 0) {
                        v = 1;
                    }
                    incr = v;
                }
                onMissionEvent(PlayerProfile.instance.dailyMission.type, incr, 1);
            } else if (m == 12) {
                // Adds 1 through 5 to the set. The event then adds 0, so a set that was empty ends
                // with six values and a progress of 6.
                dailyMissionIds.add(1L);
                dailyMissionIds.add(2L);
                dailyMissionIds.add(3L);
                dailyMissionIds.add(4L);
                dailyMissionIds.add(5L);
                onMissionEvent(PlayerProfile.instance.dailyMission.type, 0, PlayerProfile.instance.dailyMission.para2);
            } else {
                // Other types use a step of para1 / 5 (at least 1). Passing para2 as points makes
                // the para2 filter in types 1, 2, 4, 6, 8 and 15 accept the event.
                long incr2 = PlayerProfile.instance.dailyMission.para1 / 5;
                if (incr2 <= 0) {
                    incr2 = 1;
                }
                onMissionEvent(PlayerProfile.instance.dailyMission.type, incr2, PlayerProfile.instance.dailyMission.para2);
            }
        }
        // Same three-way choice for the super mission, using its own para1, para2 and id set.
        if (PlayerProfile.instance.superMission != null) {
            int m2 = PlayerProfile.instance.superMission.type;
            if (m2 == 3 || m2 == 5 || m2 == 7 || m2 == 9 || m2 == 17 || m2 == 11) {
                long incr3 = 1;
                if (PlayerProfile.instance.superMission.para2 == 0) {
                    incr3 = PlayerProfile.instance.superMission.para1 / 5;
                    if (incr3 <= 0) {
                        incr3 = 1;
                    }
                } else {
                    long v2 = PlayerProfile.instance.superMission.para1 / PlayerProfile.instance.superMission.para2;
                    if (v2 <= 0) {
                        v2 = 1;
                    }
                    incr3 = v2;
                }
                onMissionEvent(PlayerProfile.instance.superMission.type, incr3, 1);
            } else if (m2 == 12) {
                superMissionIds.add(1L);
                superMissionIds.add(2L);
                superMissionIds.add(3L);
                superMissionIds.add(4L);
                superMissionIds.add(5L);
                onMissionEvent(PlayerProfile.instance.superMission.type, 0, PlayerProfile.instance.superMission.para2);
            } else {
                long incr4 = PlayerProfile.instance.superMission.para1 / 5;
                if (incr4 <= 0) {
                    incr4 = 1;
                }
                onMissionEvent(PlayerProfile.instance.superMission.type, incr4, PlayerProfile.instance.superMission.para2);
            }
        }
    }

}
