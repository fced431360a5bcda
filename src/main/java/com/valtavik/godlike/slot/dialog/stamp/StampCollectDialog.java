/*
 * Shows the stamp-collection reward as a Spine scene in landscape or portrait layout, with the won
 * amount, a coin counter and a collect button. Pressing collect plays a coin burst, waits three
 * seconds, then plays "out" and fades. The dialog reports itself hidden only when "out" finishes.
 */
package com.valtavik.godlike.slot.dialog.stamp;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.esotericsoftware.spine.AnimationState;

public class StampCollectDialog extends CoinRewardDialog {
    public StampCollectDialog(boolean isLandscape, long winCoins) {
        super(isLandscape ? "dialogs/main/Stamp/StampCollectL.json" : "dialogs/main/Stamp/StampCollectP.json");
        assetPath = "StampCollect";
        autoHide = false;
        loadMainSpine("dialogs/spines/Stamp/5.7jiesuan.json", isLandscape);
        if (!isLandscape) {
            this.mainSpine.setScale(0.7f);
        }
        // The balance already includes the win, so the counter starts at coins minus winCoins; for
        // example, 12,000 coins with a 2,000 win shows 10,000.
        refreshCoinLabel(PlayerProfile.instance.getCoins() - winCoins);
        Label winLabel = (Label) findActor("WinText");
        // Landscape animates the win label counting up to winCoins, while portrait sets the number
        // through setLabelNumber instead.
        if (isLandscape) {
            SlotUtils.convertToCenteredLabel((Label) findActor("WinText")).animateTo(winCoins, true);
        } else {
            SlotUtils.setLabelNumber(winLabel, winCoins, 650, 0.5f);
        }
        this.mainSpine.attachToBoneWithOffset("textnumber1", findActor("WinText"), 0.0f, -10.0f);
        this.mainSpine.attachToBone("wold1", findActor("word1"));
        getSoundEffect(7);
        // Queues "in" once, then loops "show" on track 0, so the idle loop starts after the
        // entrance ends.
        this.mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0f);
        this.mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0.0f);
        createSkinButton("collect", this.mainSpine, "dialogs/spines/Common/anniubig_green.json", "anniu", () -> {
            // The burst origin differs by orientation, and the fade waits three seconds so the
            // burst can play first.
            playCoinBurst(isLandscape ? 960 : 540, isLandscape ? 187.5f : 682.5f);
            addAction(Actions.delay(3.0f, Actions.run(() -> {
                this.mainSpine.setAnimation("out", false);
                applyFade(true, 0.15f, 0.2f);
            })));
        }).setScale(0.6666667f);
        this.mainSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                // Only the end of "out" calls onHidden; completions of "in" and of each "show"
                // loop are ignored.
                if (trackEntry.getAnimation().getName().equals("out")) {
                    StampCollectDialog.this.onHidden();
                }
            }
        });
    }
}
