/*
 * Handles the server's answer to collecting a tier's paid coin reward in the grading reward
 * dialog. On success it reloads the profile, reports the item, marks the paid slot collected and
 * plays a coin burst. After a delay it removes the tier's coin and text and shows the second check
 * mark in the info group. Success and error both reset rewardInProgress on the dialog, which frees
 * it for the next collect.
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

class GradingCollectSecondListener extends DefaultResponseListener {
    /**
     * index picks the tier whose payCoinReward and payLevelUpRewards entry are used. group is the
     * paid cell with "coin" and "text", and infoGroup holds "gou2".
     */
    final GradingRewardDialog dialog;
    final int index;
    final Group group;
    final SpineActor tick;
    final Group infoGroup;

    GradingCollectSecondListener(GradingRewardDialog dialog, int index, Group group, SpineActor tick, Group infoGroup) {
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
        com.valtavik.godlike.slot.analytics.EventReporter.reportItemCollected(35, "coin", "coin", dialog.levelUpData.tiers[index].payCoinReward);
        // Status 2 marks the paid reward collected, and GradingOverDialog then leaves out
        // payCoinReward for this tier. claimedCount is clamped so it cannot go below 0.
        dialog.levelUpData.payLevelUpRewards[index] = 2;
        dialog.levelUpData.claimedCount = Math.max(dialog.levelUpData.claimedCount - 1, 0);
        // Input is blocked until the delayed step, and clearing the listeners stops the paid cell
        // from sending a second collect.
        dialog.content.setTouchable(Touchable.disabled);
        group.clearListeners();
        dialog.scrollPane.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Uses getCoins after the profile reload, so the value passed is the new
                        // balance.
                        dialog.playCoinBurstDefault(dialog.clickPosition.x, dialog.clickPosition.y, 180, -200, 200, -50, 0.9f, 20, PlayerProfile.getInstance().getCoins());
                    }
                }),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(3.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The paid cell is emptied before gou2 is shown, and input comes back only
                        // at the end of the sequence.
                        tick.remove();
                        group.findActor("coin").remove();
                        group.findActor("text").remove();
                        SpineActor gou2 = (SpineActor) infoGroup.findActor("gou2");
                        gou2.setVisible(true);
                        SlotUtils.playAnimationThen(gou2, "tick", "tick_show", false, null);
                        dialog.content.setTouchable(Touchable.enabled);
                        dialog.rewardInProgress = false;
                    }
                }))
        );
    }

    @Override
    public void onError(String action, int code, String msg, ServerError error) {
        // No reward state is changed on failure. Only the overlay and the in-progress flag are
        // reset, so a retry is possible.
        super.onError(action, code, msg, error);
        EventBus.getInstance().closeLoading();
        dialog.rewardInProgress = false;
    }
}
