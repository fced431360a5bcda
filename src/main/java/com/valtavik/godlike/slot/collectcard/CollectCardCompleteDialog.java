/*
 * Shows the reward popup for completing the whole card book and claims its coins. Construction
 * marks the final reward collected, sends the claim for group 0, and sets up the spine animation,
 * award text and a flip-card confirm button. The server reply only refreshes the coin display and
 * reports analytics. The first drag on the button plays coin effects toward the current balance
 * plus rewardsTotal; when the burst ends, that total is added to the local profile and the dialog
 * hides.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.card.theme.CardBookData;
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
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.qs.utils.json.PythonDict;

public class CollectCardCompleteDialog extends CoinRewardDialog {

    /**
     * Set on the first drag so that later drags cannot replay the coin effects or credit the
     * reward again.
     */
    private boolean completed;
    private final FlipCardActor confirmButton;

    public CollectCardCompleteDialog () {
        super(AssetLoader.getFallbackManager(), "main/CollectCardPack/collectCardComplete.json", true);
        addAsset("main/CollectCardPack/collectCardComplete.json");
        // Set locally before the request goes out, not in the reply handler.
        CardBookData.finalRewardCollected = true;
        GameServerApi.sendWithParam("collect_card_reward", "group", 0, new DefaultResponseListener() {
            @Override
            public void onSuccess(String resp, PythonDict json) {
                TopLayer.getInstance().refreshCoins(); // update money
                // A stored book id above zero is reported once, with the days since card
                // collecting began, and is then reset to 0 so later claims skip this report.
                if (PlayerPrefs.user.getLastCompleteCardBookId() > 0) {
                    EventReporter.reportCardPartyComplete(PlayerPrefs.user.getLastCompleteCardBookId(), PlayerPrefs.user.getLoginDay() - PlayerPrefs.user.getCollectCardTime());
                    PlayerPrefs.user.setLastCompleteCardBookId(0);
                }
                EventReporter.reportItemCollected(25, "coin", "coin", CardBookData.rewardsTotal);
            }
        });
        SoundPlayer.playSoundFromManager(CollectCardScreen.soundPaths[3], AssetLoader.getFallbackManager(), false);
        Label awardText = (Label) findActor("awardText");
        awardText.setText(SlotUtils.integerFormat.format(CardBookData.rewardsTotal));
        SpineActor2 spineActor = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/CollectCardPack/spines/zzdj.json", AssetLoader.getFallbackManager());
        addAsset("main/CollectCardPack/spines/zzdj.json");
        spineActor.setPosition(640, 360);
        SlotUtils.playSpineAnimation(spineActor, "in", "show", true);
        content.addActorAt(0, spineActor);
        confirmButton = new FlipCardActor(content.findActor("button2"), content.findActor("collectText2"), content.findActor("button1"), content.findActor("collectText1"), 0.9f) {
            @Override
            public void onDragged(InputEvent event, float spinnerVelocityXRatio, float dashTimeMs) {
                if (completed) return;
                completed = true;
                CollectCardCompleteDialog.this.playCoinFly();
                // The burst starts at the button parent's centre plus the spine position, scaled
                // by 1.5; the final coin figure is the current balance plus rewardsTotal.
                playCoinBurstFull(1.5f * (this.getParent().getX(Align.center) + spineActor.getX()), 1.5f * (CollectCardCompleteDialog.this.confirmButton.getParent().getY(Align.center) + spineActor.getY()) , PlayerProfile.getInstance().getCoins() + CardBookData.rewardsTotal, false, false, () -> {
                    // The local balance is credited here at the end of the burst, not in the
                    // server reply handler.
                    PlayerProfile.getInstance().updateCoins(CardBookData.rewardsTotal, true);
                    hide();
                });
            }
        };
        confirmButton.buildContent(0, 5);
        spineActor.attachActor("textnumber1", awardText);
        spineActor.attachActor("anniu", confirmButton);
        assetPath = "dialogbookCompleteAll";
    }

}
