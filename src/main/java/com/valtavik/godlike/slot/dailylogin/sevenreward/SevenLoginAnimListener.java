/*
 * Drives the stamp sequence of the seven-day reward dialog by chaining the stampSpine animations
 * in, show and out, each started when the one before it completes. After out, a done icon flies
 * from the current day card to the progress label, where a coin feedback spine plays and
 * CoinFeedbackListener handles its end.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.AnimationState;

class SevenLoginAnimListener extends AnimationState.AnimationStateAdapter {
    final SevenDayRewardDialog dialog;

    SevenLoginAnimListener(SevenDayRewardDialog d) {
        dialog = d;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        String name = entry.getAnimation().getName();
        if (name.equals("in")) {
            dialog.stampSpine.playAnimation("show");
            // The day card is refreshed after in completes, while the stamp is still showing.
            dialog.refreshDayCard();
        } else if (name.equals("show")) {
            dialog.stampSpine.playAnimation("out");
        } else if (name.equals("out")) {
            dialog.stampSpine.remove();
            Actor done = dialog.createDoneIcon();
            done.setOrigin(Align.center);
            // Day 7 cards use a marker named day7_done and others use done; the icon starts at the
            // marker parent's offset plus the card parent's offset.
            Actor actor = dialog.currentDayCard.findActor(dialog.day == 7 ? "day7_done" : "done");
            done.setPosition(actor.getParent().getX() + dialog.currentDayCard.getParent().getX(), dialog.currentDayCard.getParent().getY() + actor.getParent().getY(), Align.center);
            dialog.mainSpine.addActor(done);
            // Over 0.4 seconds the icon moves to the label parent's position, 20 higher and
            // centered, and shrinks to 0.2. The feedback then starts, and removeActor drops the
            // icon.
            done.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(dialog.finishLabel.getParent().getX() - done.getWidth() / 2f, dialog.finishLabel.getParent().getY() - done.getHeight() / 2f + 20f, 0.4f), Actions.scaleTo(0.2f, 0.2f, 0.4f)), Actions.run(() -> {
                SpineActor feedback = AssetLoader.loadSkeletonWrapper("dialogs/spines/SevenLogin/jinbi_fankui.json", dialog.assetManager);
                // Clearing first leaves CoinFeedbackListener as the only listener on this state.
                feedback.getAnimationState().clearListeners();
                feedback.getAnimationState().addListener(new CoinFeedbackListener(this, feedback));
                feedback.setPosition(dialog.finishLabel.getParent().getX(), dialog.finishLabel.getParent().getY() + 20f);
                dialog.mainSpine.addActor(feedback);
                feedback.setAnimation("show", false);
            }),Actions.removeActor()));
        }
    }
}
