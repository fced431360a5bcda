/*
 * Shows a heart icon in a bonus panel. When the panel fades in, the container zooms to five times
 * size at the layout centre and a counter rolls up to the total bonus win. After that the bonus
 * exit action runs. The exit action resets the spin mode, banks the win into bonusWin during free
 * spins and broadcasts "BonusModeExit". playEntry skips to the zoomed end state and runs the same
 * exit action after one second. The zoomedIn flag links the two paths, so playEntry acts only
 * after fadeIn and only once per zoom.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.bonus2.BonusPanel;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;

public class BonusHeartIcon extends BonusPanel {
    /**
     * Set by fadeIn and cleared by playEntry; while it is false, playEntry does nothing.
     */
    private boolean zoomedIn = false;
    /**
     * Field initializers run before the constructor body, so the spine already exists when the
     * constructor positions it.
     */
    SpineActor2 heartSpine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/icon11_b.json",
            SlotGameState.instance.themeData);

    public BonusHeartIcon(Group parent, Group contentPanel) {
        super(parent, contentPanel);
        heartSpine.setOrigin(Align.center);
        heartSpine.setScale(0.45f);
        // The "iconaa_1" actor must be a descendant of parent; its centre places the heart before
        // the actor itself is removed.
        Actor iconPlaceholder = parent.findActor("iconaa_1");
        heartSpine.setPosition(iconPlaceholder.getX(Align.center),
                iconPlaceholder.getY(Align.center),
                Align.center);
        // Index 0 draws the heart behind every other child of parent.
        parent.addActorAt(0, heartSpine);
        iconPlaceholder.remove();
        numberLabel.setY(numberLabel.getY() + 2f);
    }

    @Override
    public void onResize() {
        // Clearing first makes "fankui" restart from its beginning and play once, not loop.
        heartSpine.clearAnimation();
        heartSpine.setAnimation("fankui", false);
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        makeVisible();
        numberLabel.setVisible(false);

        // Centres a container scaled five times, assuming its scale origin is the bottom-left
        // corner. For example, a 1920 layout and a 100-wide container give 960 - 250 = 710, so the
        // scaled 500-wide box spans 710 to 1210.
        float targetX = EventBus.getInstance().getLayoutWidth() / 2f
                - container.getWidth() * 5f / 2f;
        float targetY = EventBus.getInstance().getLayoutHeight() / 2f
                - container.getHeight() * 5f / 2f;
        container.clearActions();
        container.addAction(Actions.parallel(
                Actions.moveTo(targetX, targetY, 0.5f),
                Actions.scaleTo(5f, 5f, 0.5f)));
        zoomedIn = true;

        // Total bonus win, shown by the counter below
        long totalPayout = BonusMode.getInstance().sumItemWin();
        // The same value sets the label's counting speed and the extra seconds waited before the
        // exit action below.
        float multiplier = SlotUtils.getMultiplierForCount(
                totalPayout / SlotGameState.instance.getTotalBet());

        container.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.run(() -> {
                    // The label is pointed at zero while hidden, then at totalPayout, so the roll
                    // starts from zero rather than from any earlier value.
                    numberLabel.animateTo(0L, true);
                    numberLabel.setVisible(true);
                    numberLabel.animateTo(totalPayout, false);
                    numberLabel.setSpeedMultiplier(multiplier);
                }),
                Actions.delay(0.1f + multiplier),
                Actions.run(createBonusExitAction())
        ));
    }

    /**
     * Shared by the end of the enter sequence and by playEntry.
     */
    public Runnable createBonusExitAction() {
        // A fresh runnable is returned on each call, and sumItemWin is read when it runs, not when
        // it is built.
        return () -> {
            // Reset to base game mode
            SlotGameState.instance.spinMode = GameMode.Normal;
            // During a free spin round, accumulate
            if (SlotGameState.instance.bonusPhase == 1) {
                // The win is banked into bonusWin only during free spins (phase 1).
                // FreeSpinEndView displays it later.
                SlotGameState.instance.bonusActive = false;
                SlotGameState.instance.bonusWin += BonusMode.getInstance().sumItemWin();
            }
            EventBus.sendMessage("BonusModeExit");
        };
    }

    @Override
    public void playEntry() {
        if (zoomedIn) {
            zoomedIn = false;
            float targetX = EventBus.getInstance().getLayoutWidth() / 2f
                    - container.getWidth() * 5f / 2f;
            float targetY = EventBus.getInstance().getLayoutHeight() / 2f
                    - container.getHeight() * 5f / 2f;
            // Puts the container where fadeIn's tweens would end, skipping the half-second
            // animation.
            container.setPosition(targetX, targetY);
            container.setScale(5f);
            numberLabel.finish();
            // Drops the fadeIn sequence if it is still pending, so its exit action does not also
            // fire.
            container.clearActions();
            container.addAction(Actions.delay(1.0f,
                    Actions.run(createBonusExitAction())));
        }
    }
}
