/*
 * Lays out one coin icon spine per wildPattern entry in a row across the context group, and sets
 * each one's animation from a highlighted index. The actors are created and added lazily on the
 * first updateReels call. Each gets a listener that switches a finished intro animation to its
 * looping show form.
 */
package com.valtavik.godlike.slot.battle.spin;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

public class ReelSpineGroup extends SpriteHolder {

    private float reelCenterY;
    private float reelWidth;
    private SpineActor[] reels;

    public ReelSpineGroup(Group context) {
        super(context);
        int reelCount = ((FreeSpinState) SlotGameState.instance.sessionState).wildPattern.length;
        // Each slot gets an equal share of the width: with width 900 and 18 entries a slot is 50
        // wide, and centers fall at 25, 75 and so on.
        reelWidth = context.getWidth() / reelCount;
        reelCenterY = context.getHeight() / 2.0F;
        reels = new SpineActor[reelCount];
    }

    public void updateReels(int activeIndex, boolean animateIn) {
        // Clamped to the range -1 through the last index; -1 puts every slot past the highlight,
        // and 30 becomes 17.
        int highlightIndex = MathUtils.clamp(activeIndex, -1, reels.length - 1);
        FreeSpinState spinState = (FreeSpinState) SlotGameState.instance.sessionState;
        for (int i = 0; i < reels.length; i++) {
            // Copied to a local the listener can capture, since the loop variable changes.
            int reelIndex = i;
            if (reels[i] == null) {
                reels[i] = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.coinIconSpine, SlotGameState.instance.themeData);
                // Clearing first leaves this listener as the only one on the new actor.
                reels[i].getAnimationState().clearListeners();
                reels[i].getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        // after an intro animation, loop the matching show animation
                        if (trackEntry.getAnimation().getName().startsWith("in")) {
                            // For example, "in2" ends and "show2" starts looping.
                            reels[reelIndex].setAnimation(trackEntry.getAnimation().getName().replace("in", "show"), true);
                        }
                    }
                });
                reels[i].setPosition(reelWidth * (i + 0.5F), reelCenterY);
                game.addActor(reels[i]);
            }
            reels[i].applyAnimation();
            // Slots past the highlight play idle, the highlighted slot plays its intro only when
            // animateIn is set, and the rest play idle3; a 0 pattern entry picks the other
            // variant. For example, index 5 with animateIn: slot 5 (pattern 1) plays "in" and then
            // loops "show", and slots 6 to 17 play idle or idle2.
            if (highlightIndex < i) {
                if (spinState.wildPattern[i] == 0) {
                    reels[i].setAnimation("idle2", false);
                } else {
                    reels[i].setAnimation("idle", false);
                }
            } else if (highlightIndex == i && animateIn) {
                if (spinState.wildPattern[i] == 0) {
                    reels[i].setAnimation("in2", false);
                } else {
                    reels[i].setAnimation("in", false);
                }
            } else {
                if (spinState.wildPattern[i] == 0) {
                    reels[i].setAnimation("idle4", false);
                } else {
                    reels[i].setAnimation("idle3", false);
                }
            }
        }
    }
}
