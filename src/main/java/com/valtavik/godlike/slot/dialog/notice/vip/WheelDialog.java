package com.valtavik.godlike.slot.dialog.notice.vip;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

/**
 * Base of the daily wheels: the wheel layout, the staged bonus factors and the spin that lands
 * on a segment.
 */
public class WheelDialog extends CoinRewardDialog {
    /** Full turns the wheel makes before it lands. */
    private static final int SPIN_TURNS = 5;
    private static final float SPIN_TIME = 5.0f;
    /** Pause between two bonus steps in runAfterAnimations. */
    private static final float STEP_TIME = 0.5f;

    /** The 1-based segment the free wheel lands on. */
    public int wheelStop;
    /** The 1-based segment the paid wheel lands on. */
    public int segmentCount;
    public SpineActor2 indicatorSpine;
    /** The wheel layout, attached to the root bone of the inner spine. */
    public WheelRoot winStreak;

    /** The collect buttons fly their coins into the top bar's coin counter. */
    public WheelDialog(final String layoutPath) {
        super(layoutPath);
        playCoinFly();
    }

    /**
     * The first lookup moves the layout's "wheelGroup" into the wheel root, which rides on the
     * inner spine's root bone once attachToRoot has run. Names not in the wheel fall back to the
     * dialog's content.
     */
    public Actor findRootActor(final String name) {
        if (this.winStreak == null) {
            this.winStreak = new WheelRoot();
            final Actor layout = this.content.findActor("wheelGroup");
            if (layout != null) {
                this.winStreak.addActor(layout);
            }
            this.contentGroup.addActor(this.winStreak);
        }
        final Actor actor = this.winStreak.findActor(name);
        return actor != null ? actor : this.content.findActor(name);
    }

    /**
     * 1 plus the part of each factor above 1: {1.5, 1.2, 2} gives 1 + 0.5 + 0.2 + 1 = 2.7.
     */
    public double sumExcessScale(final double[] factors) {
        double sum = 1.0;
        for (double factor : factors) {
            sum += factor - 1.0;
        }
        return sum;
    }

    /**
     * Runs the steps one after another, STEP_TIME apart, the first one STEP_TIME from now.
     */
    public void runAfterAnimations(final Runnable... steps) {
        final SequenceAction sequence = Actions.sequence();
        for (Runnable step : steps) {
            sequence.addAction(Actions.delay(STEP_TIME));
            sequence.addAction(Actions.run(step));
        }
        this.addAction(sequence);
    }

    /**
     * Turns the wheel SPIN_TURNS full turns plus the given angle, easing out, then calls
     * onSpinFinished.
     */
    public void spinToAngle(final float angle, final Group wheel) {
        wheel.setRotation(wheel.getRotation() % 360.0f);
        wheel.addAction(Actions.sequence(
                Actions.rotateTo(360.0f * SPIN_TURNS + angle, SPIN_TIME, Interpolation.pow3Out),
                Actions.run(this::onSpinFinished)));
    }

    /** Called when the wheel has landed. */
    public void onSpinFinished() {
    }

    /** Shows the particle effect over the wheel from its start. */
    public void playParticles(final EffectActor particles) {
        this.content.addActor(particles);
        particles.setPosition(960.0f, 540.0f);
        particles.restart();
    }

    /** The win labels stay hidden until the wheel shows them. */
    public void bindLabels() {
        for (String name : new String[]{"WinText", "textReward"}) {
            final Actor label = this.content.findActor(name);
            if (label != null) {
                label.setVisible(false);
            }
        }
    }

    /** A close button in the layout hides the dialog. */
    public void initButtons() {
        final Actor close = this.content.findActor("close");
        if (close != null) {
            SlotUtils.addClickAnimation(close, 0.8f, this::hide);
        }
    }

    /** The content layer holds the offer and collect layers; it waits behind the wheel. */
    public void setupLayout() {
        this.content.toBack();
        if (this.background != null) {
            this.background.toBack();
        }
    }

    /** The pointer plays its "in" and then loops "show1", like the wheel itself. */
    public void startIntro() {
        if (this.indicatorSpine != null) {
            SlotUtils.playSpineAnimation(this.indicatorSpine, "in", "show1", true);
        }
    }

    /** The group the wheel layout hangs in. */
    public static class WheelRoot extends Group {
        /** Puts the selection frame on the pointer, at the pointer's origin. */
        public void setMainSpine(final SpineActor2 indicator, final SpineActor selected) {
            indicator.addActor(selected);
        }

        /** Puts the spine into the given part of the wheel. */
        public void addActor(final Group part, final SpineActor spine) {
            part.addActor(spine);
        }
    }
}
