/*
 * Shows a login reward popup on the SevenLogin spine, removing its title label, laying out the
 * given rewards and adding a continue button. The step value, set from outside with setStep,
 * selects which icon animation plays on the passed spine actor and which points are collected. The
 * first click marks the reward claimed, disables that actor's touch and then either plays a coin
 * burst before closing with FirstActionRunnable, or, with no coins, closes at once with
 * SecondActionRunnable. Outside the root layout the spine is moved to (540, 960) and scaled to
 * 0.785.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dailylogin.sevenreward.SevenRewardDialog;

public class SevenLoginDialog extends SevenRewardDialog {
    /**
     * The default of -1 matches neither branch, so no icon animation plays and no points are
     * collected unless setStep is called before the click.
     */
    private int step = -1;

    public SevenLoginDialog(DataLoginReward dataLoginReward, SpineActor2 spineFishAdapter, boolean isRoot) {
        super("dialogs/main/SevenLogin/SevenLogin.json", isRoot);
        // The title label is removed only when the spine content has one.
        Actor label = (Label) contentGroup.findActor("title");
        if (label != null) {
            label.remove();
        }
        playCoinFly();
        this.layoutRewards(dataLoginReward);
        createButton("continue", mainSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
            // claimed makes the button act on the first click only.
            if (!this.claimed) {
                spineFishAdapter.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                if (getStep() == 1) {
                    spineFishAdapter.getSkeletonWidget().getAnimationState().setAnimation(0, "icon2_an", true);
                } else if (getStep() == 2) {
                    spineFishAdapter.getSkeletonWidget().getAnimationState().setAnimation(0, "icon3_an", true);
                }
                this.claimed = true;
                if (dataLoginReward.award_coin > 0) {
                    Actor parent = this.findActor("anniu").getParent();
                    // The burst starts at the spine's x and the vertical center of the button's
                    // parent, counting up to the current coins plus the award, for example 1000 +
                    // 500 = 1500; the dialog closes when it ends.
                    this.playCoinBurstFull(this.mainSpine.getX(), this.mainSpine.getY() + parent.getY(Align.center), PlayerProfile.instance.getCoins() + dataLoginReward.award_coin, false, false, () -> {
                        this.closeAndRun(new FirstActionRunnable(this));
                    });
                    if (getStep() == 1) {
                        // Points are collected right after the burst starts, with no callback.
                        SlotMissionManager.getInstance().collectDailyPoints((Runnable) null);
                    } else if (getStep() == 2) {
                        SlotMissionManager.getInstance().collectSuperPoints((Runnable) null);
                    }
                } else {
                    this.closeAndRun(new SecondActionRunnable(this));
                }
            }
        }).setScale(0.6667F);
        if (!isRoot) {
            this.mainSpine.setPosition(540.0F, 960.0F, Align.center);
            this.mainSpine.setOrigin(Align.center);
            this.mainSpine.setScale(0.785F);
        }
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int v) {
        this.step = v;
    }
}
