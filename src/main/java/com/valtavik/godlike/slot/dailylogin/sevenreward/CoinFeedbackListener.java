/*
 * Finishes a daily-login claim once the coin feedback animation ends. It removes and unloads that
 * animation, then moves the claimed-days label and progress bar forward. On most days it hands
 * control back to the dialog; on days 8, 15, 22 and 30 it opens a MilestoneRewardDialog, which
 * hands control back when it is hidden. It reads and writes the shared SevenDayRewardDialog
 * through the owning SevenLoginAnimListener.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.popup.WildCardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.AnimationState;

class CoinFeedbackListener extends AnimationState.AnimationStateAdapter {
    final SevenLoginAnimListener owner;
    final SpineActor feedback;

    CoinFeedbackListener(SevenLoginAnimListener self, SpineActor fb) {
        owner = self;
        feedback = fb;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        // The spine actor is detached before its asset is unloaded, and the isLoaded check stops a
        // repeated completion from unloading twice.
        feedback.remove();
        if (owner.dialog.assetManager.isLoaded("dialogs/spines/SevenLogin/jinbi_fankui.json")) {
            owner.dialog.assetManager.unload("dialogs/spines/SevenLogin/jinbi_fankui.json");
        }
        owner.dialog.finishLabel.setText(owner.dialog.claimedDay + "/30");
        // Progress is a fraction of 30 days, so claimedDay 12 shows "12/30" and animates the bar
        // to 0.4.
        owner.dialog.progressBar.animateProgressTo((float)owner.dialog.claimedDay / 30f);
        if(owner.dialog.claimedDay != 8 && owner.dialog.claimedDay != 15 && owner.dialog.claimedDay != 22 && owner.dialog.claimedDay != 30) {
            // Clearing claimed, enabling touch and popping the close button from scale 0 to 1.8
            // over 0.15 seconds makes the dialog usable again; onHidden below repeats the same
            // steps.
            owner.dialog.claimed = false;
            owner.dialog.setTouchable(Touchable.enabled);
            owner.dialog.closeButton.setScale(0);
            owner.dialog.closeButton.addAction(Actions.sequence(Actions.show(),Actions.scaleTo(1.8f,1.8f,0.15f)));
        }else{
            // A negative currentIndex would fall outside openAnimations, so pointSpine only
            // changes for an index of 0 or more.
            if (owner.dialog.currentIndex > -1) {
                owner.dialog.pointSpine.playAnimation(owner.dialog.openAnimations[owner.dialog.currentIndex], true);
            }
            owner.dialog.loginView = new MilestoneRewardDialog("dialogs/main/SevenLogin/SevenLogin.json", owner.dialog.day, owner.dialog.claimedDay, owner.dialog.popup.coinsBefore) {
                @Override
                public void onHidden() {
                    super.onHidden();
                    owner.dialog.claimed = false;
                    owner.dialog.setTouchable(Touchable.enabled);
                    owner.dialog.closeButton.setScale(0);
                    owner.dialog.closeButton.addAction(Actions.sequence(Actions.show(),Actions.scaleTo(1.8f,1.8f,0.15f)));
                }

                @Override
                public void collectReward() {
                    super.collectReward();
                    closeAndRun(() -> {
                        onHidden();
                        // The wild card dialog follows only when starLevel is above zero and
                        // checkState returns 0.
                        if (CardBookData.starLevel > 0 && AssetDownloader.checkState("CollectCardPack",true) == 0){
                            EventBus.getInstance().showDialog(new WildCardDialog(true));
                        }
                    });
                }
            };
            EventBus.getInstance().showDialog(owner.dialog.loginView);
        }
    }
}
