/*
 * Shows the end-of-bonus win panel. The constructor reparents the overlay into the table, and
 * `fadeIn` builds a spine effect and a sprite centred on the `bg` actor. It then runs one timed
 * sequence: fly in, count the summed item win up, reveal the effects, pulse, and finally return
 * the game to normal mode.
 */
package com.valtavik.godlike.slot.bonus.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.bonus2.BonusPanel;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Panel shown when the Heart bonus ends: it rolls up the total win,
 * plays a spine effect and then leaves bonus mode.
 */
public class HeartIntroActor extends BonusPanel {
    private SpineActor heartEffect;
    private EffectActor heartSprite;

    public HeartIntroActor(Group overlay, Group table) {
        super(overlay, table);
        // This offsets by half the extra size the scale adds. For example, width 400 at scale 1.5
        // gives x + 100.
        this.originX = overlay.getX() + ((overlay.getWidth() * overlay.getScaleX())
                - overlay.getWidth()) / 2.0f;
        this.originY = overlay.getY() + ((overlay.getHeight() * overlay.getScaleY())
                - overlay.getHeight()) / 2.0f;
        this.container.setOrigin(Align.center);
        // Moves the overlay under `table`, and `toFront` draws it above its new siblings.
        this.overlay.remove();
        table.addActor(this.overlay);
        overlay.toFront();
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        makeVisible();
        // The label stays hidden until the count-up step runs.
        this.numberLabel.setVisible(false);

        // Spine effect, hidden until the animation shows it
        Actor bgActor = this.container.findActor("bg");
        this.heartEffect = AssetLoader.loadSkeletonWithTheme(
                FreeSpinTheme.settlementSpinePath, SlotGameState.instance.themeData);
        // getX/getY use centre alignment, so the effect sits on the centre of bg.
        this.heartEffect.setPosition(bgActor.getX(Align.center), bgActor.getY(Align.center));
        this.container.addActor(this.heartEffect);
        // Hidden until the `show` animation is started in the sequence.
        this.heartEffect.setVisible(false);

        // Effect sprite that takes the win table's place
        this.heartSprite = AssetLoader.loadSpriteFromManager(
                FreeSpinTheme.settlementParticlePath, SlotGameState.instance.themeData.getManager());
        this.heartSprite.setPosition(bgActor.getX(Align.center), bgActor.getY(Align.center));
        // Inserting before `numberLabel` draws the sprite underneath the win label.
        this.container.addActorBefore(this.numberLabel, this.heartSprite);
        this.heartSprite.setVisible(false);

        bgActor.setVisible(true);
        // The panel starts at the computed origin, and the first step moves it to
        // `targetX`/`targetY`.
        this.container.setPosition(this.originX, this.originY);

        // Start animation sequence
        this.container.addAction(Actions.sequence(
            Actions.parallel(
                Actions.moveTo(this.targetX, this.targetY, 0.5f),
                Actions.scaleTo(1.0f, 1.0f, 0.5f)
            ),
            Actions.run(() -> {
                // The label is driven to 0 before it is shown. It then animates toward the
                // `BonusMode` item-win sum at 5x speed.
                this.numberLabel.animateTo(0L, true);
                this.numberLabel.setVisible(true);
                this.numberLabel.animateTo(BonusMode.getInstance().sumItemWin(), false);
                this.numberLabel.setSpeedMultiplier(5.0f);
            }),
            Actions.delay(2.7f, Actions.run(() -> {
                this.heartSprite.setVisible(true);
                this.heartEffect.setVisible(true);
                this.heartEffect.setAnimation("show", false);
            })),
            Actions.scaleTo(1.2f, 1.2f, 0.2f),
            Actions.scaleTo(1.0f, 1.0f, 0.2f),
            Actions.delay(1.5f, Actions.run(() -> {
                // `pendingShow` is raised only around the mode change and the `BonusModeExit`
                // message. `spinMode` is set to `Normal` before the message is sent.
                this.pendingShow = true;
                SlotGameState.instance.spinMode = GameMode.Normal;
                EventBus.sendMessage("BonusModeExit");
                this.pendingShow = false;
                this.heartSprite.setVisible(false);
                this.heartEffect.setVisible(false);
            }))
        ));
    }
}
