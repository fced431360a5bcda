/*
 * Shows the reward popup for completing one card set, given by its zero-based index into
 * CardBookData, and claims that set's coins. Construction marks the set completed, sends the claim
 * for group index + 1, plays sound 2, and builds the spine animation, award text, set icon and a
 * flip-card confirm button. The first drag on the button runs the coin effects toward the current
 * balance plus rewards[index], then credits that amount locally and hides the dialog.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.card.theme.CardTheme;
import com.valtavik.godlike.slot.popup.FlipCardActor;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.qs.utils.json.PythonDict;

public class CollectCardSetCompleteDialog extends CoinRewardDialog {

    /**
     * Guards onDragged so that only the first drag runs the coin effects and the credit.
     */
    protected boolean completed;
    protected FlipCardActor confirmButton;

    public CollectCardSetCompleteDialog(final int index) {
        super(AssetLoader.getFallbackManager(), "main/CollectCardPack/collectCardComplete.json", true);
        addAsset("main/CollectCardPack/collectCardComplete.json");
        CardTheme theme = CardBookData.getCardSet(index);
        CardBookData.markCompleted(theme);
        // Sets are sent as index + 1; group 0 is what CollectCardCompleteDialog sends for the
        // whole book.
        GameServerApi.sendWithParam("collect_card_reward", "group", index + 1, new DefaultResponseListener() {
            @Override
            public void onSuccess(String resp, PythonDict json) {
                TopLayer.getInstance().refreshCoins(); // update money
                // The replace-card flag is reported with the set and then reset to false, so the
                // next set report starts from false.
                EventReporter.reportCardSetComplete(index + 1, CardBookData.rewards[index], PlayerPrefs.user.isReplaceCard(), PlayerPrefs.user.getLoginDay() - PlayerPrefs.user.getCollectCardTime());
                PlayerPrefs.user.setReplaceCard(false);
                EventReporter.reportItemCollected(24, "coin", "coin", CardBookData.rewards[index]);
            }
        });
        SoundPlayer.playSoundFromManager(CollectCardScreen.soundPaths[2], AssetLoader.getFallbackManager(), false);

        final SpineActor2 spineActor = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/CollectCardPack/spines/wildjq.json", AssetLoader.getFallbackManager());
        addAsset("main/CollectCardPack/spines/wildjq.json");
        spineActor.setPosition(640, 360);
        SlotUtils.playSpineAnimation(spineActor, "in", "show", true);
        content.addActorAt(0, spineActor);
        confirmButton = new FlipCardActor(content.findActor("button2"), content.findActor("collectText2"), content.findActor("button1"), content.findActor("collectText1"), 0.9f) {

            @Override
            public void onDragged(InputEvent event, float spinnerVelocityXRatio, float dashTimeMs) {
                if (completed) return;
                completed = true;
                CollectCardSetCompleteDialog.this.playCoinFly();
                // index is final and captured, so every lambda here reads the same entry: index 2
                // claims group 3 and pays rewards[2].
                playCoinBurstFull(1.5f * (this.getParent().getX(Align.center) + spineActor.getX()), 1.5f * (confirmButton.getParent().getY(Align.center) + spineActor.getY()), PlayerProfile.getInstance().getCoins() + CardBookData.rewards[index], false, false, () -> {
                    PlayerProfile.getInstance().updateCoins(CardBookData.rewards[index], true);
                    hide();
                });
            }
        };
        confirmButton.buildContent(0, 5);
        // awardText is looked up after the spine is added, then handed to the spine together with
        // the button.
        Label awardText = (Label) findActor("awardText");
        awardText.setText(SlotUtils.integerFormat.format(CardBookData.rewards[index]));
        spineActor.attachActor("textnumber1", awardText);
        spineActor.attachActor("anniu", confirmButton);
        // The set icon, named by themePath, is attached to the spine's hui bone at an offset of
        // -10, 100.
        spineActor.attachToBoneWithOffset("hui", new RegionActor(com.valtavik.godlike.slot.audio.AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", theme.themePath + ".png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", AssetLoader.getFallbackManager())), -10, 100);
        assetPath = "dialog_bookComplete";
    }
}
