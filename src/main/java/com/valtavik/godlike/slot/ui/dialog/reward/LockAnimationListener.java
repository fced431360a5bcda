package com.valtavik.godlike.slot.ui.dialog.reward;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.ooOOO0OO_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.ooOOOoOO;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.ui.actors.SpineActor;
import com.esotericsoftware.spine.AnimationState;

/**
 * Waits for today's lock animation to end, then opens the collect dialog and animates the board
 * once collection finishes.
 */
class LockAnimationListener extends AnimationState.AnimationStateAdapter {
    final OldRewardDialog dialog;
    final SpineActor lockActor;
    final ooOOO00o_2 group;

    LockAnimationListener(OldRewardDialog dialog, SpineActor lockActor, ooOOO00o_2 group) {
        this.dialog = dialog;
        this.lockActor = lockActor;
        this.group = group;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        // Cleared first so complete acts once. A later completion would otherwise open another
        // dialog.
        lockActor.getAnimationState().clearListeners();

        OldRewardDialog.RewardData data = OldRewardDialog.rewardData;
        boolean last = data.currentIndex == data.collected.length - 1;
        OldRewardDialog.RewardDialog dialog2 = new OldRewardDialog.RewardDialog(last, dialog.coinTotal);
        dialog2.onCollected = () -> {
            ooOOO0OO_2 sequence = new ooOOOoOO();

            if (!last) {
                // fly a particle to the last card and raise its multiplier
                EffectActor particle = AssetLoader.loadParticle("dialogs/main/Lotto/particle/fxlz", dialog.assetManager);
                dialog.content.Ooooo(particle);
                Vector2 v1 = group.localToActorCoordinates(dialog.content, new Vector2(group.getWidth() / 2f, group.getHeight() / 2f + 10));
                // The last child of rewardGroup is the final card, and the particle flies there.
                ooOOO00o_2 nextGroup = (ooOOO00o_2) dialog.rewardGroup.O00000Oo().peek();
                Vector2 v2 = nextGroup.localToActorCoordinates(dialog.content, new Vector2(nextGroup.getWidth() / 2f, nextGroup.getHeight() / 2f + 25));
                particle.setPosition(v1.x, v1.y);

                // Shrinks 0.1 s per day. Day 0 takes 0.8 s and day 3 takes 0.5 s. From day 8 on it
                // is zero or less.
                float duration = 0.8f - OldRewardDialog.rewardData.currentIndex * 0.1f;

                sequence.Ooooo(
                        Ooooo_2.Ooooo(
                                Ooooo_2.Ooooo(() -> {
                                            particle.addAction(Ooooo_2.OOoOO0(v2.x, v2.y, duration));
                                        }),
                                Ooooo_2.OOoOO0(duration + 0.1f),
                                Ooooo_2.Ooooo(() -> {
                                    particle.remove();
                                    oooOoo multi = nextGroup.Ooooo("multi");

                                    // Adds today's multiplier to the total shown on the final
                                    // card.
                                    dialog.coinTotal += OldRewardDialog.rewardData.multipliers[OldRewardDialog.rewardData.currentIndex];
                                    multi.Ooooo("X" + dialog.coinTotal);
                                }),
                                Ooooo_2.OOoOO0(0.2f)
                        )

                );
            }

            // Runs on every day, including the last. Reveals today's tick and is the only place
            // touch is turned back on.
            sequence.Ooooo(Ooooo_2.Ooooo(() -> {
                SpineActor gou = group.Ooooo("gou");
                gou.setVisible(true);
                SlotUtils.playAnimations(gou, "tick", "tick_show", false);

                dialog.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.enabled);
                group.Ooooo("mask").setVisible(true);
            }));
            dialog.content.addAction(sequence);
        };
        EventBus.getInstance().showDialog(dialog2);
    }
}
