/*
 * Holds one shared VIP status: the VipInfo data, three small integer states for room, reward and
 * points, and a guard that allows one outstanding server request. loadFromDict sets the states
 * directly from the VIP and piggy expiry times. requestVipPoints asks the server for
 * "obtain_vip_point", merges the reply into VipInfo, and moves each state between zero and nonzero
 * as the VIP time is active or expired, sometimes queuing a reward dialog. enterVipRoom builds on
 * that request: when the room state is 1 it downloads the "vipRoom" asset and raises the state to
 * 2.
 */
package com.valtavik.godlike.slot.dialog.vip;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.VipRoomScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

public class VipManager {
    private static VipManager instance;
    private final VipInfo vipData = new VipInfo();
    private int pointState = 0;
    private int roomState;
    private int rewardState;
    private ServerState serverState = ServerState.noServer;
    private Label countLabel;
    private Image vipIcon;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    public int getPointState() {
        return pointState;
    }

    public VipInfo getVipData() {
        return vipData;
    }

    public int getRoomState() {
        return roomState;
    }

    public int getRewardState() {
        return rewardState;
    }

    public void setRoomState(int state) {
        this.roomState = state;
    }

    public void setPointState(int state) {
        this.pointState = state;
    }

    public void setRewardState(int state) {
        this.rewardState = state;
    }

    /**
     * An active VIP time gives room 2, points 1 and multiplier 1.5. An expired one gives room 0
     * and points 0, and leaves the multiplier as update set it. In both branches the reward is 2
     * when the piggy time is still running and 0 otherwise, so a VIP time that has expired with an
     * active piggy time gives room 0, reward 2, points 0.
     */
    public void loadFromDict(PythonDict data) {
        vipData.update(data);
        if (!PlayerProfile.getInstance().isExpired(vipData.getVipTime())) {
            roomState = 2;
            vipData.setMultiplier(1.5);
            rewardState = PlayerProfile.getInstance().isExpired(vipData.getPiggyTime()) ? 0 : 2;
            pointState = 1;
        } else {
            roomState = 0;
            rewardState = PlayerProfile.getInstance().isExpired(vipData.getPiggyTime()) ? 0 : 2;
            pointState = 0;
        }
    }

    /**
     * A nonzero state is not enough on its own: checkState("vipRoom", true) must also return 0,
     * which is the same test isRewardAvailable uses.
     */
    public boolean isVipRoomUnlocked() {
        return roomState > 0 && AssetDownloader.checkState("vipRoom", true) == 0;
    }

    /**
     * requestVipPoints updates these views only when both are non-null, so binding just one of
     * them has no effect.
     */
    public void bindViews(Label label, Image icon) {
        this.countLabel = label;
        this.vipIcon = icon;
    }

    public boolean isRewardAvailable() {
        return rewardState > 0 && AssetDownloader.checkState("vipRoom", true) == 0;
    }

    public int getTimeoutMillis() {
        return 15000;
    }

    public void requestVipPoints(final int pointsRequested, Runnable onSuccess, Runnable onError) {
        // Only one request may be in flight at a time.
        if (serverState != ServerState.noServer) {
            return;
        }
        // Set before sending and cleared in both onSuccess and onError, so a new request can start
        // only after the previous one has had a reply.
        serverState = ServerState.isServer;
        GameServerApi.sendSimpleRequest("obtain_vip_point", new DefaultResponseListener() {
            @Override
            public void onSuccess(String action, PythonDict data) {
                serverState = ServerState.noServer;
                vipData.update(data);
                if (vipData.isPrivilegeUpdated()) {
                    EventReporter.reportVipLoungeActive(pointsRequested, 3, vipData.getTotalNum(), vipData.getSpanDays());
                }
                if (countLabel != null && vipIcon != null) {
                    countLabel.setText(PlayerProfile.formatNumber(vipData.getVipPoint()));
                    // The count and icon are hidden together whenever the point total is zero.
                    countLabel.setVisible(vipData.getVipPoint() != 0);
                    vipIcon.setVisible(vipData.getVipPoint() != 0);
                }
                // Unlike loadFromDict, these transitions raise the room state to 1, not 2. 1 is
                // the value enterVipRoom waits for before it downloads the room asset. The reward
                // state likewise becomes 1.
                if (!PlayerProfile.getInstance().isExpired(vipData.getVipTime())) {
                    if (roomState == 0) {
                        roomState = 1;
                        vipData.setMultiplier(1.5);
                    }
                    if (rewardState == 0 && !PlayerProfile.getInstance().isExpired(vipData.getPiggyTime())) {
                        rewardState = 1;
                    }
                    if (pointState == 0) {
                        pointState = 1;
                    }
                    // The dialog opens 0.5 s later, and the queue check is made at that moment, not
                    // now.
                    if (vipData.getPrivilegeMoney() > 0L && isVipRoomUnlocked()) {
                        EventBus.getInstance().getMainStage().addAction(Actions.delay(0.5f, Actions.run(() ->
                                EventBus.getInstance().addDialog(new VipRoomRewardDialog(!EventBus.getInstance().isMessageQueueEmpty())))));
                    }
                } else {
                    if (roomState != 0) {
                        roomState = 0;
                        vipData.setMultiplier(1.0);
                    }
                    // The reward is cleared only when the piggy time has also expired. If VIP time
                    // has expired but piggy time is active, the reward keeps its current value.
                    if (rewardState != 0 && PlayerProfile.getInstance().isExpired(vipData.getPiggyTime())) {
                        rewardState = 0;
                    }
                    if (pointState != 0) {
                        pointState = 0;
                    }
                }
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onError(String action, int code, String response, ServerError error) {
                super.onError(action, code, response, error);
                // The guard is cleared after the base handler runs, so the caller may retry from
                // inside onError.
                serverState = ServerState.noServer;
                if (onError != null) {
                    onError.run();
                }
            }
        });
    }

    public void enterVipRoom(final int pointsRequested) {
        requestVipPoints(pointsRequested, () -> {
            // Nothing happens unless the room state is exactly 1: at 0 the VIP time has expired,
            // and at 2 the room is already set up. It also stops when the EventBus instance is a
            // VipRoomScreen.
            if (roomState != 1 || EventBus.getInstance() instanceof VipRoomScreen) {
                return;
            }
            AssetDownloader.downloadAsset("vipRoom", result -> {
                // Any result other than 1 leaves the room state at 1, so a later call tries the
                // download again.
                if (result == 1) {
                    EventBus.getInstance().getMainStage().addAction(Actions.delay(0.5f, Actions.run(() ->
                            EventBus.getInstance().addDialog(new SaleDialog(!EventBus.getInstance().isMessageQueueEmpty())))));
                    // The state changes at once, while the dialog appears 0.5 s later through the
                    // stage action.
                    roomState = 2;
                    // The skin is applied only while the point state is 1, that is, while the VIP
                    // time was active at the last update.
                    if (pointState == 1) {
                        EventBus.getInstance().applyVipSkin();
                    }
                }
            });
        }, null);
    }

    /**
     * Values of the request guard used by requestVipPoints.
     */
    private enum ServerState {
        noServer,
        isServer
    }
}
