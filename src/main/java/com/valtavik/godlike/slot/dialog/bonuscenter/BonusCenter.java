/*
 * Keeps the bonus-center state: a multiplier level, wheel and lobby counters and two lobby
 * timestamps that loadState copies from a server dictionary before it calls refreshView.
 * refreshView shows the level in the top layer. getAvailableCount turns the state into a count of
 * ready bonuses. collectReward asks the server to collect one, then stores the new base value and
 * profile and rebuilds the payout multiplier. One shared instance is made lazily and reads its
 * local table from a bundled JSON asset.
 */
package com.valtavik.godlike.slot.dialog.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.BonusCenterLocal;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.qs.utils.json.PythonDict;

import java.util.List;

public class BonusCenter {
    private static BonusCenter instance;

    public static BonusCenter getInstance() {
        if (instance == null) instance = new BonusCenter();
        return instance;
    }
    public List<BonusCenterLocal> locals;
    /**
     * Wait added to lobbyTs[1] in getAvailableCount, 3 * 3600 = 10800. It is static and drops to
     * 3600 once power time is due, and nothing here raises it back.
     */
    public static long resetInterval = 3 * 3600L;
    public BonusState state;
    public double multiplier = 1.0;

    private BonusCenter() {
        locals = com.alibaba.fastjson.JSON.parseArray(com.valtavik.godlike.slot.analytics.FileUtils.readAsset("data/bonusCenterLocal.json"), BonusCenterLocal.class);
        state = new BonusState();
    }

    /**
     * Returns quietly if the top layer's bonus groups are not built. Any exception while looking
     * up or updating the actors is caught and dropped. For level 2.4 the label reads "X2" and the
     * bar shows 0.4.
     */
    public void refreshView() {
        try {
            TopLayer topPanel = TopLayer.getInstance();
            if (topPanel != null) {
                if (topPanel.bonusCenterGroup == null) return;
                if (topPanel.bonusProgress == null) return;
                Label textMul = (Label) topPanel.bonusCenterGroup.findActor("textMul");
                textMul.setText("X" + (int) state.level);
                if (EventBus.getInstance().isPortrait()) {
                    RadialWipeImage wipeImage = (RadialWipeImage) topPanel.bonusProgress.findActor("bonusProgress");
                    wipeImage.animate(state.level - (int) state.level, 0.2f);
                } else {
                    // In landscape the bar slides left by its unfilled share: level 2.4 moves it
                    // to (0.4 - 1) * width = -0.6 * width at y = 2 over 0.2 seconds.
                    topPanel.bonusProgress.findActor("bonusProgress").addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo((state.level - (int) state.level - 1) * topPanel.bonusProgress.getWidth(), 2, 0.2f));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counts one for each rule met, up to four: wheelCount at least 3, lobbyCount at least 5,
     * isExpired for lobbyTs[1] + resetInterval, and isExpired for lobbyTs[0] + 900. For example,
     * wheelCount 3, lobbyCount 2 and only the first timestamp rule met give 2.
     */
    public int getAvailableCount() {
        if (state == null) return 0;
        if (com.valtavik.godlike.slot.model.PlayerProfile.getInstance().isPowerTimeDue()) resetInterval = 3600L;

        int v = 0;
        if (state.wheelCount >= 3) v++;
        if (state.lobbyCount >= 5) v++;
        if (com.valtavik.godlike.slot.model.PlayerProfile.getInstance().isExpired(state.lobbyTs[1] + resetInterval)) v++;
        if (com.valtavik.godlike.slot.model.PlayerProfile.getInstance().isExpired(state.lobbyTs[0] + 15 * 60)) v++;
        return v;
    }

    /**
     * callback runs after the state and multiplier are updated and before enterVipRoom.
     * errCallback runs after the error is handled.
     */
    public void collectReward(int type, final Runnable callback, final Runnable errCallback, final boolean showLoading) {
        if (showLoading) EventBus.getInstance().showLoadingOverlay();
        GameServerApi.sendWithParam("reward_collect", "type", type, new DefaultResponseListener() {
            @Override
            public void onSuccess(String action, PythonDict result) {
                if (showLoading) EventBus.getInstance().closeLoading();
                state.unitValue = result.getLong("base");
                com.valtavik.godlike.slot.model.PlayerProfile.getInstance().loadProfile(result.getd("character"));
                // Buff and VIP bonuses add only their part above 1, and the VIP-level scale (at
                // least 1) then multiplies the sum: buff 1.5, VIP rate 1.2 and scale 2 give (1 +
                // 0.5 + 0.2) * 2 = 3.4.
                multiplier = 1.0f;
                if (com.valtavik.godlike.slot.model.PlayerProfile.instance.isBuffExpired(1)) {
                    multiplier += Math.max(com.valtavik.godlike.slot.model.PlayerProfile.getInstance().gameFeverBuff.multi - 1.0, 0.0);
                }
                if (VipManager.getInstance().getRoomState() > 0) {
                    multiplier += Math.max(VipManager.getInstance().getVipData().getBonusRate() - 1.0, 0.0);
                }
                // slotScales is indexed by VIP level - 1, so the VIP level must be at least 1.
                multiplier *= Math.max(GlobalState.slotScales[com.valtavik.godlike.slot.model.PlayerProfile.instance.vipLevel - 1], 1.0);
                if (com.valtavik.godlike.slot.model.PlayerProfile.getInstance().isPowerTimeDue()) resetInterval = 3600L;
                if (callback != null) {
                    callback.run();
                }
                VipManager.getInstance().enterVipRoom(1);
            }

            @Override
            public void onError(String action, int code, String msg, ServerError error) {
                super.onError(action, code, msg, error);
                // Closes the overlay even when showLoading was false.
                EventBus.getInstance().closeLoading();
                if (errCallback != null) {
                    errCallback.run();
                }
            }
        });
    }

    public void loadState(PythonDict pythonDict) {
        state.level = pythonDict.getFloat("spin_multi", 1f);
        state.wheelCount = pythonDict.getInteger("wheelcount", 0);
        state.lobbyCount = pythonDict.getInteger("lobbycount", 0);
        state.lobbyTs = pythonDict.getLongArray("lobby_ts");
        // Two zeros stand in for an empty array, so getAvailableCount can read index 0 and index
        // 1.
        if (state.lobbyTs.length <= 0) state.lobbyTs = new long[]{0, 0};

        refreshView();
    }

    public static class BonusState {
        public float level;
        public int wheelCount;
        public int lobbyCount;
        public long[] lobbyTs;
        public long unitValue;
    }

}
