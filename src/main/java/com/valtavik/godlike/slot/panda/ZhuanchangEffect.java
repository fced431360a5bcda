package com.valtavik.godlike.slot.panda;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.ui.actors.SpineAnimationActor;
import com.valtavik.godlike.slot.ui.view.EffectLayer;
import com.esotericsoftware.spine.AnimationState;

/**
 * Transition overlay that stays fully transparent except while the transition is showing.
 */
public class ZhuanchangEffect extends EffectLayer {
    private SpineAnimationActor transitionSpine = AssetLoader.loadAnimationActor("themes/fortunepanda7/spines/zhuanchang.json",
            SlotGameState.BonusConfig.themeData);

    public ZhuanchangEffect(ooOOO00o_2 manager) {
        // The listener clears all listeners the first time "animation2" completes, so it hides the
        // overlay only once per instance.
        transitionSpine.getSkeletonAnimation().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // hide the transition once its closing animation has played
                if (entry.getAnimation().getName().equals("animation2")) {
                    ZhuanchangEffect.this.transitionSpine.getSkeletonAnimation().getAnimationState().clearListeners();
                    ZhuanchangEffect.this.transitionSpine.getColor().a = 0.0F;
                }
            }
        });
        transitionSpine.getColor().a = 0.0F;
        addEffect(transitionSpine);
    }

    @Override
    public boolean onTouch(OoOOO00_2 event) {
        switch (event.ooOOO000) {
            // Alpha is reset to 0 before the action, and the event is not consumed, so other
            // layers still receive it.
            case "FREE_SPINE_SHOW":
                transitionSpine.stop();
                transitionSpine.getColor().a = 0.0F;
                transitionSpine.addAction(Ooooo_2.Ooooo(1.0F, 0.25F));
                break;
            case "ChangeBg2":
                transitionSpine.setAnimation("animation2", false);
                return true;
        }
        return false;
    }

    @Override
    public void resize(float x, float y, float width, float height) {
        super.resize(x, y, width, height);
        centerActor(transitionSpine, width, height);
        // Centred first, then fitted to a 2340 by 840 area.
        EventBus.getInstance().fitActor(transitionSpine, 2340.0F, 840.0F, true, true);
    }
}
