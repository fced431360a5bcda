/*
 * Lazily created singleton that tracks the level-rush activity from the profile's activity data
 * and sends its three requests: activity_start, activity_update and activity_collect. All three
 * share the state field as a one-request-at-a-time guard. Each sets it to isServer before sending
 * and resets it to noServer in its callbacks, so a call made while a request is outstanding is
 * dropped without sending. The constructor derives active from the activity's expiry and sends an
 * update at once when the player already meets the current stage's required level. A successful
 * update that finds the bonus ready hands the guard straight to collectActivity.
 */
package com.valtavik.godlike.slot.levelrush;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.LevelRushInfo;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.qs.utils.json.PythonDict;

public class LevelRushActivity {

    private static LevelRushActivity instance;
    private final LevelRushInfo info;
    /**
     * Request guard shared by sendStart, updateActivity and collectActivity: while it is isServer,
     * each of them returns without sending anything.
     */
    public ServerState state;
    public boolean active;

    /**
     * Compared in shouldShowDialog against 5 from stage 2 on and 15 before that; sendStart and
     * collectActivity reset it to zero.
     */
    public int streak;
    /**
     * Set when a started rush could not show its dialog because a free-spin, bonus, pick or
     * big-win feature was running; collectActivity clears it.
     */
    public boolean rushPending;

    public boolean firstLaunch;
    /**
     * Starts true and is cleared here only when the activity is active at construction;
     * collectActivity sets it again and LevelRushDialog2 clears it when it shows progress.
     */
    public boolean rewardPending;

    public float progressA;
    public float progressB;
    public float progressC;

    private LevelRushActivity() {
        streak = 0;
        rushPending = false;
        firstLaunch = true;
        rewardPending = true;
        progressC = progressB = progressA = 0;

        state = ServerState.noServer;
        info = PlayerProfile.getInstance().activityMessages;
        // The activity counts as running until the profile reports its end time info.time as
        // expired.
        active = !PlayerProfile.getInstance().isExpired(info.time);

        if (active) {
            rewardPending = false;
        }

        // A positive activityTimes means the activity has been started before, so showRushDialog
        // skips the intro dialog and goes straight to the panel.
        if (info.activityTimes > 0) {
            // This is not the first time to start activity
            firstLaunch = false;
        }

        // This runs last so that every field isEligible reads is already set; with the guard free,
        // it sends activity_update with no callbacks.
        if (isEligible()) {
            startActivity(null);
        }
    }

    public static LevelRushActivity getInstance() {
        // Built on the first call, and since the constructor may send a request, that first call
        // can start network traffic.
        return instance == null ? instance = new LevelRushActivity() : instance;
    }

    /**
     * Get rush spin count
     * @return  Spin count
     */
    public int getSpinCount() {
        return info.playerLevel;
    }

    /**
     * Show level rush dialog
     */
    public void showRushDialog() {
        // The intro dialog appears once: clearing firstLaunch makes every later call show the
        // top-layer panel instead. The dialog's argument is true in landscape.
        if (firstLaunch) {
            firstLaunch = false;
            EventBus.getInstance().showDialogAt(1,
                    new LevelRushDialog(!EventBus.getInstance().isPortrait()), false);
        } else {
            EventBus.getInstance().createTopLayer().showLevelRushPanel(false);
        }
    }

    public void sendStart(Runnable success) {
        if (state == ServerState.noServer) {
            state = ServerState.isServer;
            GameServerApi.sendSimpleRequest("activity_start", new DefaultResponseListener() {
                @Override
                public void onSuccess(String action, PythonDict response) {
                    active = true;
                    streak = 0;

                    PlayerProfile.getInstance().loadProfile(response.getd("character"));
                    SlotGameState gameState = SlotGameState.instance;
                    if (gameState.freeSpinCount < 1 && gameState.bonusLeft < 1 && gameState.pickLeft < 1
                            && !BigWinDialog2.bigWinShowing) {
                        // There is no other feature, show dialog here, or let the game flow to handle this
                        showRushDialog();
                    } else {
                        // Keep this info until client is able to show dialog
                        rushPending = true;
                    }

                    // success runs before the guard is released, so any request it makes through
                    // this class is dropped.
                    if (success != null) {
                        success.run();
                    }
                    state = ServerState.noServer;
                }

                @Override
                public void onError(String key, int code, String msg, ServerError data) {
                    super.onError(key, code, msg, data);
                    // A failed start leaves the activity inactive, so isEligible and hasBonusReady
                    // both report false.
                    active = false;
                    state = ServerState.noServer;
                }
            });
        }
    }

    /**
     * Check should player enter rush level
     */
    public boolean isEligible() {
        // Example: at stage 2 with level2 = 40, a player at level 40 is eligible and one at 39 is
        // not; past stage 3 the required level is 0.
        return active && PlayerProfile.getInstance().level >= getRequiredLevel();
    }

    /**
     * Get required level to progress from one level to next
     */
    public int getRequiredLevel() {
        return getProgress(info.stageNow);
    }

    /**
     * Return current level stage
     */
    public int getLevelCount() {
        return info.stageNow;
    }

    /**
     * Return the required level of the given stage, 0 for an unknown stage
     */
    public int getProgress(int level) {
        // Stages 1 to 3 map to level1, level2 and level3; any other stage, including 0 or 4,
        // yields 0, which every non-negative player level meets.
        if (level == 1) {
            return info.level1;
        } else if (level == 2) {
            return info.level2;
        } else if (level == 3) {
            return info.level3;
        }
        return 0;
    }

    public boolean hasBonusReady() {
        // True when the running activity has expired or has moved past stage 3, the two cases in
        // which updateActivity collects automatically.
        return active && (PlayerProfile.getInstance().isExpired(info.time) || info.stageNow > 3);
    }

    public boolean shouldShowDialog() {
        // Needs level 31 or more and fewer than 4 activity runs. From stage 2, a streak of 5 is
        // enough. Before that, the streak must reach 15 and, unless timeLast is 0, the server time
        // must be at least 1800 past timeLast. Example: stage 1, streak 15, timeLast 1000 and
        // server time 2500 give a gap of 1500, so the result is false.
        return PlayerProfile.getInstance().level >= 31 && info.activityTimes < 4 &&
                (
                        (info.stageNow >= 2 && streak >= 5) ||
                        (info.stageNow < 2 && streak >= 15 &&
                                (info.timeLast == 0 || (PlayerProfile.getInstance().getServerTime() - info.timeLast >= 1800)))
                );
    }

    public LevelRushInfo getConfig() {
        return info;
    }

    public long getActivityTime() {
        return info.time;
    }

    private enum ServerState {
        noServer,   // No server send
        isServer    // Server session exist
    }

    public void startActivity(Runnable success) {
        updateActivity(success, null);
    }

    public void updateActivity(Runnable success, Runnable fail) {
        if (state == ServerState.noServer) {
            state = ServerState.isServer;

            GameServerApi.sendSimpleRequest("activity_update", new DefaultResponseListener() {
                @Override
                public void onSuccess(String key, PythonDict response) {
                    PlayerProfile.getInstance().loadProfile(response.getd("character"));
                    // The optional DDNA dict holds the source id under reveiveBuffFrom and one
                    // entry per gained buff, each with type and time; every buff is reported with
                    // that shared source and the current coins, level and VIP level.
                    if (response.containsKey("DDNA")) {
                        PythonDict ddna = response.getd("DDNA");
                        for (String name : ddna.keys()) {
                            if (name.equals("reveiveBuffFrom")) {
                                continue;
                            }
                            PythonDict rw = ddna.getd(name);
                            EventReporter.reportBuffGain(ddna.getInteger("reveiveBuffFrom"), PlayerProfile.instance.getCoins(), PlayerProfile.instance.getLevel(),
                                    PlayerProfile.getInstance().getVipLevel(), rw.getInteger("type"), rw.getLong("time"));
                        }
                    }

                    // The panel and success are only touched while active; an inactive reply just
                    // reloads the profile and, unlike onError, does not run fail.
                    if (active) {
                        LevelRushDialog dialog = (LevelRushDialog) EventBus.getInstance().findDialog("DialogLevelRush");
                        if (dialog != null) {
                            dialog.onHidden();
                        }
                        TopLayer top = EventBus.getInstance().createTopLayer();
                        if (top != null) {
                            top.showLevelRushPanel(true);
                        }

                        if (success != null) {
                            success.run();
                        }
                        // The guard is released first because collectActivity sends only when
                        // state is noServer; the return then keeps the collect request it just
                        // started from being marked finished.
                        if (hasBonusReady()) {
                            // Auto send for reward, reuse state guard
                            state = ServerState.noServer;
                            getInstance().collectActivity();
                            return;
                        }
                    }

                    state = ServerState.noServer;
                }

                @Override
                public void onError(String key, int code, String msg, ServerError data) {
                    super.onError(key, code, msg, data);
                    if (fail != null) {
                        fail.run();
                    }
                    state = ServerState.noServer;
                }
            });
        }
    }

    /**
     * Reset the local rush state and send the collect request.
     */
    public void collectActivity() {
        if (state == ServerState.noServer) {
            state = ServerState.isServer;

            // Local state is reset before sending, so it stays reset even if the collect request
            // fails.
            streak = 0;
            rushPending = false;
            active = false;
            rewardPending = true;
            progressC = progressB = progressA = 0;

            GameServerApi.sendSimpleRequest("activity_collect", new DefaultResponseListener() {
                @Override
                public void onSuccess(String key, PythonDict response) {
                    PlayerProfile.getInstance().loadProfile(response.getd("character"));
                    state = ServerState.noServer;
                }

                @Override
                public void onError(String key, int code, String msg, ServerError data) {
                    super.onError(key, code, msg, data);
                    state = ServerState.noServer;
                }
            });
        }
    }

}
