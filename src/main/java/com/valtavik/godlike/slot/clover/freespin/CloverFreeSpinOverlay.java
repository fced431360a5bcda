/*
 * Plays a full-screen Spine transition when free spins begin or end, then passes control on over
 * the event bus. On either handled event the hidden actor plays its non-looping "show" animation
 * and becomes visible. A one-shot completion listener then hides it and sends the next message:
 * "FreeSpinBegin" after the opening, "FreeModeEnd" after the closing. The closing also resets the
 * super bonus count when it has reached 10.
 */
package com.valtavik.godlike.slot.clover.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.esotericsoftware.spine.AnimationState;

public class CloverFreeSpinOverlay extends SquareOverlay {
    /**
     * Loaded during field initialisation with the current theme data, so
     * SlotGameState.instance.themeData must be set before this overlay is constructed.
     */
    private final SpineActor2 spine = AssetLoader.loadSpineWithTheme("themes/43clover/spines/zhuanchang.json", SlotGameState.instance.themeData);

    public CloverFreeSpinOverlay(AssetManager screen) {

        spine.setScale(0.66f);
        // Kept hidden between transitions; only the two events below make it visible.
        spine.setVisible(false);
        addChild(spine);

    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "CloverFreeSpineBeginReelOpen":
                spine.setAnimation("show",false);
                spine.setVisible(true);
                // The listener is added after setAnimation. When it fires it clears every listener
                // on this animation state, not only itself, so each run leaves none behind.
                spine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);

                        spine.getSkeletonWidget().getAnimationState().clearListeners();
                        spine.setVisible(false);

                        // The free-spin stage is started only after the animation has finished,
                        // not when the event arrives.
                        EventBus.sendMessage("FreeSpinBegin");
                    }
                });
                // The sound starts together with the animation rather than on completion.
                EventBus.getInstance().playSound(1,10);
                return true;
            case "CloverFreeSpineEndReelClose":
                spine.setAnimation("show",false);
                spine.setVisible(true);
                spine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);

                        spine.getSkeletonWidget().getAnimationState().clearListeners();
                        spine.setVisible(false);
                        BonusState state = (BonusState) SlotGameState.instance.sessionState;
                        // The reset happens only at exactly 10; any other count carries over
                        // unchanged.
                        if (state.getSuperBonusCount() == 10) {
                            state.resetSuperBonusCount();
                        }
                        EventBus.sendMessage("FreeModeEnd");
                    }
                });
                EventBus.getInstance().playSound(1,10);
                return true;
            default:
                // Returning false marks every other event as not handled by this overlay.
                return false;
        }
    }

    @Override
    public void onViewportChanged(float stageWidth, float stageHeight, float width, float height) {
        super.onViewportChanged(stageWidth, stageHeight, width, height);

        // Re-centres the actor within the new width and height after the base layout has run.
        setPositionCentered(spine, width, height);
    }
}
