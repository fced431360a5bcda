package com.valtavik.godlike.slot.collectcard;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.valtavik.godlike.slot.collectcard.data.CardBookManager;
import com.valtavik.godlike.slot.card.theme.CardTheme;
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
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.ui.actor.SpineActor;
import com.qs.utils.json.PythonDict;

public class CollectCardSetCompleteDialog extends BaseDialog {

    protected boolean completed;
    protected CollectButton confirmButton;

    /**
     * index is zero-based into CardBookManager's sets and into rewards.
     */
    public CollectCardSetCompleteDialog(final int index) {
        super(OoOOO00_2.ooOOO000(), "main/CollectCardPack/collectCardComplete.json", true);
        addAsset("main/CollectCardPack/collectCardComplete.json");
        CardTheme theme = CardBookManager.getCardSet(index);
        // Marked completed before the request, whatever the server answers.
        CardBookManager.markCompleted(theme);
        // The server group is index plus one, e.g. set 0 claims group 1, since group 0 is the
        // whole-book reward.
        Requests.sendWithParam("collect_card_reward", "group", index + 1, new ResponseCallback() {
            @Override
            public void onSuccess(String resp, PythonDict json) {
                GameState.getInstance().refreshMoney(); // update money
                Meta.reportCardSetComplete(index + 1, CardBookManager.rewards[index], Session.user.isReplaceCard(), Session.user.getCurrentTime() - Session.user.getStartTime());
                // Cleared after reporting so the next set report starts from false.
                Session.user.setReplaceCard(false);
                Meta.reportItemCollected(24, "coin", "coin", CardBookManager.rewards[index]);
            }
        });
        SoundPlayer.loadSound(CollectCardScreen.soundPaths[2], OoOOO00_2.ooOOO000(), false);

        final SpineActor spineActor = AssetLoader.loadSpineFromManager("main/CollectCardPack/spines/wildjq.json", OoOOO00_2.ooOOO000());
        addAsset("main/CollectCardPack/spines/wildjq.json");
        spineActor.setPosition(640, 360);
        UiUtils.playSpineAnimation(spineActor, "in", "show", true);
        content.Ooooo(0, spineActor);
        confirmButton = new CollectButton(content.Ooooo("button2"), content.Ooooo("collectText2"), content.Ooooo("button1"), content.Ooooo("collectText1"), 0.9f) {

            @Override
            public void onDragged(OOOOO0O_2 event, float spinnerVelocityXRatio, float dashTimeMs) {
                // Only the first drag counts; later ones would burst and credit this set's reward
                // again.
                if (completed) return;
                completed = true;
                CollectCardSetCompleteDialog.this.disableInput();
                // The burst ends on the balance after this set's reward; the real credit waits for
                // the callback.
                playCoinBurst(1.5f * (this.getParent().getX(1) + spineActor.getX()), 1.5f * (confirmButton.getParent().getY(1) + spineActor.getY()), CoinManager.getInstance().getCoins() + CardBookManager.rewards[index], false, false, () -> {
                    CoinManager.getInstance().updateCoins(CardBookManager.rewards[index], true);
                    closeSilently();
                });
            }
        };
        confirmButton.playCoinBurstDefault(0, 5);
        oooOoo awardText = (oooOoo) findActor("awardText");
        awardText.Ooooo(UiUtils.integerFormat.format(CardBookManager.rewards[index]));
        spineActor.findActor("textnumber1", awardText);
        spineActor.findActor("anniu", confirmButton);
        // The set's icon is the region named by its themePath plus ".png".
        spineActor.findActor("hui", new RegionActor(AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", theme.themePath + ".png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", OoOOO00_2.ooOOO000())), -10, 100);
        dialogTag = "dialog_bookComplete";
    }
}
