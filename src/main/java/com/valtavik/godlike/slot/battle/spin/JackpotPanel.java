/*
 * Keeps the jackpot boards, their counters and two labels in step with the tier of a free-spin
 * session state. The constructor finds each actor by name in the given group, hides xx, xxx and
 * jindu, and then applies the current tier and labels without animation. showTier plays a sound
 * for each board that is about to be hidden, resets all boards and counters, and then hides and
 * pauses by tier. A "BetLevelChanged" event reapplies both with animation and is consumed; every
 * other event goes to the base handler.
 */
package com.valtavik.godlike.slot.battle.spin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

/**
 * Grand/major/minor jackpot boards, shown or hidden according to the current tier.
 */
public class JackpotPanel extends BonusMeter {
    FreeSpinState state;
    Actor minorActor1, minorActor2;   // minorZ1 / minorZ2
    Actor majorActor1, majorActor2;   // majorZ1 / majorZ2
    Actor grandActor1, grandActor2;   // grandZ1 / grandZ2
    Actor xxActor;     // "xx", shown while the tier is positive
    Actor xxxActor;    // "xxx", shown otherwise
    public Actor progressBar;

    public JackpotPanel(Group stage, ThemeData theme, FreeSpinState state) {
        super(stage, theme);
        bonusLevel = 17;
        this.state = state;

        grandActor2 = stage.findActor("grandZ2");
        grandActor1 = stage.findActor("grandZ1");
        majorActor2 = stage.findActor("majorZ2");
        majorActor1 = stage.findActor("majorZ1");
        minorActor2 = stage.findActor("minorZ2");
        minorActor1 = stage.findActor("minorZ1");
        xxActor = stage.findActor("xx");
        // xx and xxx start hidden so the first updateLabels call treats whichever it needs as
        // newly shown.
        xxActor.setVisible(false);
        xxxActor = stage.findActor("xxx");
        xxxActor.setVisible(false);
        progressBar = stage.findActor("jindu");
        progressBar.setVisible(false);
        showTier(state.tier);
        updateLabels(false);
    }


    /**
     * Both switches fall through on purpose, so a higher tier also covers the lower boards. For
     * example, tier 4 hides major and minor and pauses counters 1 and 0, while grand stays visible
     * with counter 2 running. Tiers 0, 1, negatives and anything above 5 match no case, so every
     * board stays shown.
     */
    public void showTier(int tier) {
        // Boards hidden at a tier: grand from 5, major from 4, minor from 2.
        switch (tier) {
            // The sounds are checked before any board is changed, so one sound plays per affected
            // board that is still visible. At tier 5 that can be up to three sounds.
            case 5:
                if (this.grandActor1.isVisible()) {
                    EventBus.getInstance().playSound(1, 11);
                }
            case 4:
                if (this.majorActor1.isVisible()) {
                    EventBus.getInstance().playSound(1, 11);
                }
            case 2:
            case 3:
                if (this.minorActor1.isVisible()) {
                    EventBus.getInstance().playSound(1, 11);
                }
            default:
        }

        int i;
        // Every counter is unpaused and every board is shown first, so lowering the tier brings
        // back boards hidden by an earlier call.
        for (i = 0; i < this.counters.length; ++i) {
            this.setCounterPaused(i, false);
        }

        this.grandActor1.setVisible(true);
        this.grandActor2.setVisible(true);
        this.majorActor1.setVisible(true);
        this.majorActor2.setVisible(true);
        this.minorActor1.setVisible(true);
        this.minorActor2.setVisible(true);
        this.refreshMeter();
        switch (tier) {
            case 5:
                this.grandActor1.setVisible(false);
                this.grandActor2.setVisible(false);
                this.setCounterPaused(2, true);
            case 4:
                this.majorActor1.setVisible(false);
                this.majorActor2.setVisible(false);
                this.setCounterPaused(1, true);
            case 2:
            case 3:
                this.minorActor1.setVisible(false);
                this.minorActor2.setVisible(false);
                this.setCounterPaused(0, true);
            default:
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        if (event.name.equals("BetLevelChanged")) {
            this.showTier(state.tier);
            this.updateLabels(true);
            return true;
        } else {
            return super.onTouch(event);
        }
    }

    // Shows "xx" while the tier is positive and "xxx" otherwise; a newly shown label
    // starts at scale 0 and, when animate is set, pops up briefly.
    public void updateLabels(boolean animate) {
        FreeSpinState sessionState = state;
        // The pop-up sequence ends at scale 0 while the label stays visible. The label therefore
        // animates again only after the tier crosses zero and the other label has been shown in
        // between.
        if (sessionState.tier > 0) {
            if (!xxActor.isVisible()) {
                xxActor.setScale(0);
                if (animate) {
                    xxActor.addAction(Actions.sequence(
                            Actions.scaleTo(1, 1, .15f),
                            Actions.delay(1.5f),
                            Actions.scaleTo(0, 0, .15f)));
                }
                xxActor.setVisible(true);
            }
            xxxActor.setVisible(false);
        } else if (sessionState.tier <= 0) {
            xxActor.setVisible(false);
            if (!xxxActor.isVisible()) {
                xxxActor.setScale(0);
                if (animate) {
                    xxxActor.addAction(Actions.sequence(
                            Actions.scaleTo(1, 1, .15f),
                            Actions.delay(1.5f),
                            Actions.scaleTo(0, 0, .15f)));
                }
                xxxActor.setVisible(true);
            }
        }
    }


}
