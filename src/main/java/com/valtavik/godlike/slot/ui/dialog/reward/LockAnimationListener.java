/*
 * Reacts when the lock on today's reward card finishes its lock animation by opening the
 * collection dialog for that card. The dialog receives the running coinTotal as its multiplier,
 * plus a callback that RewardDialog runs once it is hidden. For any card except the final one, the
 * callback first sends a particle across and adds today's multiplier to the final card's total.
 * For every card it then shows the tick, turns touch back on for the main dialog and shows the
 * card's mask.
 */
package com.valtavik.godlike.slot.ui.dialog.reward;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.AnimationState;

class LockAnimationListener extends AnimationState.AnimationStateAdapter {
    final OldRewardDialog dialog;
    final SpineActor lockActor;
    final Group group;

    LockAnimationListener(OldRewardDialog dialog, SpineActor lockActor, Group group) {
        this.dialog = dialog;
        this.lockActor = lockActor;
        this.group = group;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        // The listener is removed first so that a later completion on the same animation state
        // does not open a second dialog.
        lockActor.getAnimationState().clearListeners();

        OldRewardDialog.RewardData data = OldRewardDialog.rewardData;
        boolean last = data.currentIndex == data.collected.length - 1;
        OldRewardDialog.RewardDialog dialog2 = new OldRewardDialog.RewardDialog(last, dialog.coinTotal);
        dialog2.onCollected = () -> {
            // This is a SequenceAction, so the particle step finishes before the tick step starts.
            ParallelAction sequence = new SequenceAction();

            if (!last) {
                // fly a particle to the last card and raise its multiplier
                EffectActor particle = AssetLoader.loadSpriteFromManager("dialogs/main/Lotto/particle/fxlz", dialog.assetManager);
                dialog.content.addActor(particle);
                Vector2 v1 = group.localToActorCoordinates(dialog.content, new Vector2(group.getWidth() / 2f, group.getHeight() / 2f + 10));
                // This is the final card in the row, which carries the accumulated multiplier
                // label.
                Group nextGroup = (Group) dialog.rewardGroup.getChildren().peek();
                Vector2 v2 = nextGroup.localToActorCoordinates(dialog.content, new Vector2(nextGroup.getWidth() / 2f, nextGroup.getHeight() / 2f + 25));
                particle.setPosition(v1.x, v1.y);

                // Later days fly faster: day 0 takes 0.8 s and day 3 takes 0.5 s.
                float duration = 0.8f - OldRewardDialog.rewardData.currentIndex * 0.1f;

                sequence.addAction(
                        Actions.sequence(
                                Actions.run(() -> {
                                            particle.addAction(Actions.moveTo(v2.x, v2.y, duration));
                                        }),
                                Actions.delay(duration + 0.1f),
                                Actions.run(() -> {
                                    // This runs after the flight time plus 0.1 s. coinTotal is
                                    // raised only now, after dialog2 was built, so that dialog
                                    // received the value without today's multiplier.
                                    particle.remove();
                                    Label multi = nextGroup.findActor("multi");

                                    dialog.coinTotal += OldRewardDialog.rewardData.multipliers[OldRewardDialog.rewardData.currentIndex];
                                    multi.setText("X" + dialog.coinTotal);
                                }),
                                Actions.delay(0.2f)
                        )

                );
            }

            sequence.addAction(Actions.run(() -> {
                // gou exists here because the constructor creates it for today's card whenever
                // that card is locked, and this listener is attached only to a card that has a
                // lock.
                SpineActor gou = group.findActor("gou");
                gou.setVisible(true);
                SlotUtils.playAnimation(gou, "tick", "tick_show", false);

                dialog.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                group.findActor("mask").setVisible(true);
            }));
            dialog.content.addAction(sequence);
        };
        EventBus.getInstance().showDialog(dialog2);
    }
}
