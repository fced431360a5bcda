/*
 * Plays a full-screen Spine transition over the reels when the free-spin reels open or close. The
 * constructor loads the skeleton from the current theme and keeps it hidden until one of two event
 * names reaches onTouch. That call starts the "in" clip, and completion listeners then chain the
 * "out" clip and hide the actor again. onViewportChanged keeps the skeleton scaled to the
 * overlay's current size.
 */
package com.valtavik.godlike.slot.freespin2;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;

public class PonyFreeSpinAnimation extends SquareOverlay {
    private SpineActor2 spineActor;



    public PonyFreeSpinAnimation(AssetManager stage) {
        // The skeleton path is built from SlotGameState's current theme, so that theme data must
        // already be set when this overlay is created.
        spineActor = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path +
                "spines/zhuanchang.json", SlotGameState.instance.themeData);
        spineActor.setVisible(false);
        addChild(spineActor);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch(event.name){
            case "PonyFreeSpineBeginReelOpen":case "PonyFreeSpineEndReelClose":
                spineActor.setAnimation("in",false);
                spineActor.setVisible(true);
                // Play "in", then "out", then hide the transition
                spineActor.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        // Listeners are cleared before "out" starts so this handler cannot fire
                        // again when "out" completes; the hiding listener is attached only after
                        // the switch.
                        spineActor.getSkeletonWidget().getAnimationState().clearListeners();
                        spineActor.setAnimation("out",false);
                        spineActor.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                super.complete(entry);
                                spineActor.getSkeletonWidget().getAnimationState().clearListeners();
                                spineActor.setVisible(false);
                            }
                        });
                        ((PonyThemeSlot)EventBus.getInstance()).getBottomBar().winNumLabel.animateTo(0L,true);
                    }
                });
                // Either event name is consumed here; every other name falls through to false.
                return true;
        }
        return false;
    }

    @Override
    public void onViewportChanged(float x,float y, float width, float height) {
        super.onViewportChanged(x,y,width, height);
        fitToSize(spineActor,width,height);
    }
}
