/*
 * Shows the reward dialog for a watched video and starts the "free_coin_collect" request (type 1)
 * as soon as it is constructed. On success the player profile is reloaded from the response's
 * "character" entry, and on error the dialog closes. Tapping collect plays a coin burst toward the
 * old balance plus video_reward, then closes the dialog.
 */
package com.valtavik.godlike.slot.dialog.video;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.qs.utils.json.PythonDict;

public class VideoRewardDialog extends CoinRewardDialog {

    public VideoRewardDialog(String dialog_path, boolean full) {
        super(dialog_path);

        loadMainSpine("dialogs/Video/spjl_3.json", true);
        mainSpine.clearListeners();

        SlotUtils.playSpineAnimationThen(mainSpine, "in", "show", true, null);

        // The scale is 1 in full mode and 0.8 otherwise; it is applied to the Spine and also
        // scales the burst offset.
        float scale = 1;
        if (!full) {
            mainSpine.setPosition(720 * 0.5f, 1280 * 0.5f, Align.center);
            scale = 0.8f;
        }
        mainSpine.setScale(scale);

        Label number = (Label) findActor("coinLabel");
        number.setText(SlotUtils.formatWithThousands(PlayerProfile.getInstance().levelData.video_reward));
        mainSpine.attachActor("textnumber1", number);
        number.moveBy(0, 5);

        Actor collect = findActor("collect");

        float px = mainSpine.getX(Align.center);
        // The burst starts 238 scaled units below the Spine centre, for example 238 × 0.8 = 190.4
        // in non-full mode.
        float py = mainSpine.getY(Align.center) - 238 * scale;

        // The balance is captured before the request, so the label starts from the pre-reward
        // amount even if the profile is reloaded before the tap.
        long oldCoin = PlayerProfile.getInstance().getCoins();
        refreshCoinLabel(oldCoin);
        SlotUtils.addClickAnimation(collect, 0.9f, () -> {
            if (paused) return;
            // The burst target is computed at tap time, and paused makes later taps no-ops.
            playCoinBurstFull(px, py, oldCoin + PlayerProfile.getInstance().levelData.video_reward, false, true, ()-> closeSilently());
            paused = true;
        });
        mainSpine.attachActor("anniu", collect);

        GameServerApi.sendWithParam("free_coin_collect", "type", 1, new DefaultResponseListener(){

            @Override
            public void onSuccess(String type, PythonDict p) {
                PlayerProfile.instance.loadProfile(p.getd("character"));
            }

            @Override
            public void onError(String type, int code, String msg, ServerError err) {
                // Default error handling runs first, then the dialog closes without granting the
                // burst.
                super.onError(type, code, msg, err);
                closeSilently();
            }

        });
    }

}
