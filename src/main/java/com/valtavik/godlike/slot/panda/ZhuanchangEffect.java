/*
 * Wraps a full-screen transition spine as a screen layer. The spine starts hidden;
 * "FREE_SPINE_SHOW" fades it in over a quarter second and "ChangeBg2" plays "animation2" once. A
 * listener hides it again when that animation completes. Viewport changes re-centre it and fit it
 * to a 2340 by 840 reference size.
 */
package com.valtavik.godlike.slot.panda;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.esotericsoftware.spine.AnimationState;

public class ZhuanchangEffect extends ActorWrapper {
    /**
     * Initialised before the constructor body, so the listener and alpha reset below always find
     * it.
     */
    private SpineActor2 transitionSpine = AssetLoader.loadSpineWithTheme("themes/fortunepanda7/spines/zhuanchang.json",
            SlotGameState.instance.themeData);

    public ZhuanchangEffect(AssetManager manager) {
        // The listener stays for the life of the instance, so every "animation2" completion hides
        // the overlay.
        transitionSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // hide the transition once its closing animation has played
                if (entry.getAnimation().getName().equals("animation2")) {
                    ZhuanchangEffect.this.transitionSpine.getColor().a = 0.0F;
                }
            }
        });
        // Starts fully transparent until "FREE_SPINE_SHOW" arrives.
        transitionSpine.getColor().a = 0.0F;
        gameDataTable.addActor(transitionSpine);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "FREE_SPINE_SHOW":
                // Stops whatever is playing and restarts the fade from zero; this event is then
                // left unconsumed, while "ChangeBg2" returns true.
                transitionSpine.stop();
                transitionSpine.getColor().a = 0.0F;
                transitionSpine.addAction(Actions.alpha(1.0F, 0.25F));
                break;
            case "ChangeBg2":
                transitionSpine.setAnimation("animation2", false);
                return true;
        }
        return false;
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        setPositionCentered(transitionSpine, width, height);
        // Refitted after each re-centring, using the spine's 2340 by 840 reference size.
        EventBus.getInstance().fitActorToViewport(transitionSpine, 2340.0F, 840.0F, true, true);
    }
}
