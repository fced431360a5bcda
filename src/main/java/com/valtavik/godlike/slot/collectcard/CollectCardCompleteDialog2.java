/*
 * Shows the reward dialog for reaching the star target in the card book. Construction claims the
 * reward from the server, deducts the target from the local star count, places a looping star
 * animation behind the layout and attaches the reward amount and a collect button to it. Dragging
 * the button once plays the coin effects. Only when the burst finishes are the coins credited, the
 * dialog hidden and the owning screen's card book refreshed.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.popup.FlipCardActor;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.qs.utils.json.PythonDict;

public class CollectCardCompleteDialog2 extends CoinRewardDialog {
    protected CollectCardScreen owner;
    protected FlipCardActor collectButton;
    /**
     * Set on the first drag of the collect button, so repeated drags cannot replay the coin
     * animation or credit the reward twice.
     */
    protected boolean completed;

    public CollectCardCompleteDialog2(final CollectCardScreen owner) {
        super(app.gfx.loader.AssetLoader.getFallbackManager(),"main/CollectCardPack/collectCardComplete.json", true);
        addAsset("main/CollectCardPack/collectCardComplete.json");
        this.owner = owner;
        this.assetPath = "DialogStarCompleted";
        // The request does not block construction, and the star count below is reduced right away
        // without waiting for the response; success only reports the collected coins to analytics.
        GameServerApi.sendSimpleRequest("collect_stars_reward", new DefaultResponseListener() {
            @Override
            public void onSuccess(String command, PythonDict dict) {
                EventReporter.reportItemCollected(26, "coin", "coin", CardBookData.starReward);
            }

            @Override
            public void onError(String command, int reqId, String msg, ServerError serverError) {
                super.onError(command, reqId, msg, serverError);
            }
        });
        // Keeps stars left over beyond the target and floors at zero: 12 stars with a target of 10
        // leaves 2, while 5 stars with a target of 10 becomes 0.
        CardBookData.starCount -= CardBookData.starTarget;
        if (CardBookData.starCount < 0) {
            CardBookData.starCount = 0;
        }
        String spineName = "main/CollectCardPack/spines/starjiman.json";
        final SpineActor2 starSpine = AssetLoader.loadSpineFromManager(spineName, app.gfx.loader.AssetLoader.getFallbackManager());
        addAsset(spineName);
        starSpine.setPosition(640, 360);
        SlotUtils.playSpineAnimation(starSpine, "in", "show", true);
        // Inserted at index 0 so the spine draws beneath every actor already loaded from the
        // layout.
        this.content.addActorAt(0, starSpine);
        this.collectButton = new FlipCardActor(this.content.findActor("button2"), this.content.findActor("collectText2"),
                this.content.findActor("button1"), this.content.findActor("collectText1"), 0.9f) {
            @Override
            public void onDragged(InputEvent terminal, float x, float y) {
                if (!CollectCardCompleteDialog2.this.completed) {
                    CollectCardCompleteDialog2.this.completed = true;
                    CollectCardCompleteDialog2.this.playCoinFly();

                    // The burst origin is the center of the button's parent offset by the spine
                    // position, scaled by 1.5; the coin counter animates up to the current balance
                    // plus the reward.
                    CollectCardCompleteDialog2.this.playCoinBurstFull(
                            (CollectCardCompleteDialog2.this.collectButton.getParent().getX(Align.center) + starSpine.getX()) * 1.5f,
                            (CollectCardCompleteDialog2.this.collectButton.getParent().getY(Align.center) + starSpine.getY()) * 1.5f,
                            PlayerProfile.getInstance().getCoins() + CardBookData.starReward, false, false, () -> {
                                // The reward reaches the profile only here, after the burst
                                // finishes, and the owner is refreshed afterwards so the card book
                                // shows the reduced star count.
                                PlayerProfile.getInstance().updateCoins(CardBookData.starReward, true);
                                CollectCardCompleteDialog2.this.hide();
                                CollectCardCompleteDialog2.this.owner.refreshCardBook();
                            });
                }
            }
        };
        this.collectButton.buildContent(0, 5);

        Label awardText = (Label) findActor("awardText");
        awardText.setText(SlotUtils.integerFormat.format(CardBookData.starReward));

        // Binding to the spine slots makes the amount and the button follow the star animation
        // rather than stay at their layout positions.
        starSpine.attachActor("textnumber1", awardText);
        starSpine.attachActor("anniu", collectButton);

        this.assetPath = "dialogStartComplete";
    }
}
