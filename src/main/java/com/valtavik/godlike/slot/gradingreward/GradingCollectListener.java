/*
 * Handles the server's answer to collecting a tier's free coin reward in the grading reward
 * dialog. On success it reloads the profile, reports the item, marks the free slot collected and
 * plays a coin burst. After a delay it replaces the tier's coin and text with the check mark in
 * the info group. Success and error both clear the dialog's rewardInProgress flag, so another
 * collect can start only after this one ends.
 */
package com.valtavik.godlike.slot.gradingreward;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.qs.utils.json.PythonDict;

class GradingCollectListener extends DefaultResponseListener {
    /**
     * index selects the tier in levelUpData. group is the tapped cell holding the "coin" and
     * "text" actors, and infoGroup holds "gou1".
     */
    final GradingRewardDialog dialog;
    final int index;
    final Group group;
    final SpineActor tick;
    final Group infoGroup;

    GradingCollectListener(GradingRewardDialog dialog, int index, Group group, SpineActor tick, Group infoGroup) {
        this.dialog = dialog;
        this.index = index;
        this.group = group;
        this.tick = tick;
        this.infoGroup = infoGroup;
    }

    @Override
    public void onSuccess(String action, PythonDict pd) {
        PlayerProfile.getInstance().loadProfile((PythonDict) pd.get("character"));
        EventBus.getInstance().closeLoading();
        com.valtavik.godlike.slot.analytics.EventReporter.reportItemCollected(28, "coin", "coin", dialog.levelUpData.tiers[index].coinReward);
        // Status 2 marks the free reward collected, and GradingOverDialog leaves such rewards out
        // of its total. claimedCount drops by one but never below 0.
        dialog.levelUpData.levelUpRewards[index] = 2;
        dialog.levelUpData.claimedCount = Math.max(dialog.levelUpData.claimedCount - 1, 0);
        // Input stays off through the 3.2-second burst, and the cell loses its listeners so the
        // same reward cannot be tapped again.
        dialog.content.setTouchable(Touchable.disabled);
        group.clearListeners();
        dialog.scrollPane.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The coin total is read after loadProfile, so the burst gets the updated
                        // balance.
                        dialog.playCoinBurstDefault(dialog.clickPosition.x, dialog.clickPosition.y, 180, -200, 200, -50, 0.9f, 20, PlayerProfile.getInstance().getCoins());
                    }
                }),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(3.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the delay and re-enables input last.
                        tick.remove();
                        group.findActor("coin").remove();
                        group.findActor("text").remove();
                        SpineActor gou1 = (SpineActor) infoGroup.findActor("gou1");
                        gou1.setVisible(true);
                        SlotUtils.playAnimationThen(gou1, "tick", "tick_show", false, null);
                        dialog.content.setTouchable(Touchable.enabled);
                        dialog.rewardInProgress = false;
                    }
                }))
        );
    }

    @Override
    public void onError(String action, int code, String msg, ServerError error) {
        // Clears the overlay and the in-progress flag. The reward status and the cell stay as they
        // were, so the player can tap again.
        super.onError(action, code, msg, error);
        EventBus.getInstance().closeLoading();
        dialog.rewardInProgress = false;
    }
}
