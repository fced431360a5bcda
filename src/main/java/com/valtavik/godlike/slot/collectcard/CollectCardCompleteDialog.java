package com.valtavik.godlike.slot.collectcard;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.valtavik.godlike.slot.collectcard.data.CardBookManager;
import com.valtavik.godlike.slot.collectcard.widget.CollectButton;
import com.valtavik.godlike.slot.common.AssetLoader;
import com.valtavik.godlike.slot.common.GameState;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.net.Requests;
import com.valtavik.godlike.slot.net.ResponseCallback;
import com.valtavik.godlike.slot.user.CoinManager;
import com.valtavik.godlike.slot.util.Meta;
import com.valtavik.godlike.slot.util.Session;
import com.valtavik.godlike.slot.util.UiUtils;
import com.valtavik.godlike.slot.ui.dialog.BaseDialog;
import com.valtavik.godlike.slot.ui.actor.SpineActor;
import com.qs.utils.json.PythonDict;

public class CollectCardCompleteDialog extends BaseDialog {

    private boolean completed;
    private final CollectButton confirmButton;

    public CollectCardCompleteDialog () {
        super(OoOOO00_2.ooOOO000(), "main/CollectCardPack/collectCardComplete.json", true);
        addAsset("main/CollectCardPack/collectCardComplete.json");
        // Set before the request goes out, so it stays true even if the server call fails.
        CardBookManager.finalRewardCollected = true;
        // Group 0 is the whole-book reward; single sets send their index plus one, so the two
        // never share a group.
        Requests.sendWithParam("collect_card_reward", "group", 0, new ResponseCallback() {
            @Override
            public void onSuccess(String resp, PythonDict json) {
                GameState.getInstance().refreshMoney(); // update money
                // The pending count is reported only when positive, then zeroed so the same party
                // is not reported twice.
                if (Session.user.getPendingCount() > 0) {
                    Meta.reportCardPartyComplete(Session.user.getPendingCount(), Session.user.getCurrentTime() - Session.user.getStartTime());
                    Session.user.setPendingCount(0);
                }
                Meta.reportItemCollected(25, "coin", "coin", CardBookManager.rewardsTotal);
            }
        });
        SoundPlayer.loadSound(CollectCardScreen.soundPaths[3], OoOOO00_2.ooOOO000(), false);
        oooOoo awardText = (oooOoo) findActor("awardText");
        awardText.Ooooo(UiUtils.integerFormat.format(CardBookManager.rewardsTotal));
        SpineActor spineActor = AssetLoader.loadSpineFromManager("main/CollectCardPack/spines/zzdj.json", OoOOO00_2.ooOOO000());
        addAsset("main/CollectCardPack/spines/zzdj.json");
        spineActor.setPosition(640, 360);
        UiUtils.playSpineAnimation(spineActor, "in", "show", true);
        content.Ooooo(0, spineActor);
        confirmButton = new CollectButton(content.Ooooo("button2"), content.Ooooo("collectText2"), content.Ooooo("button1"), content.Ooooo("collectText1"), 0.9f) {
            @Override
            public void onDragged(OOOOO0O_2 event, float spinnerVelocityXRatio, float dashTimeMs) {
                // A second drag after the first is ignored, so the burst and the coin credit run
                // once.
                if (completed) return;
                completed = true;
                CollectCardCompleteDialog.this.disableInput();
                // The burst counts up to the balance after the reward, e.g. 1,000 coins plus a 500
                // reward ends at 1,500.
                playCoinBurst(1.5f * (this.getParent().getX(1) + spineActor.getX()), 1.5f * (CollectCardCompleteDialog.this.confirmButton.getParent().getY(1) + spineActor.getY()) , CoinManager.getInstance().getCoins() + CardBookManager.rewardsTotal, false, false, () -> {
                    // Coins are credited only when the burst finishes, then the dialog closes.
                    CoinManager.getInstance().updateCoins(CardBookManager.rewardsTotal, true);
                    closeSilently();
                });
            }
        };
        confirmButton.playCoinBurstDefault(0, 5);
        spineActor.findActor("textnumber1", awardText);
        spineActor.findActor("anniu", confirmButton);
        dialogTag = "dialogbookCompleteAll";
    }

}
