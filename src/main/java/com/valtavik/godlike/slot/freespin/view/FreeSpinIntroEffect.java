/*
 * Plays a one-off transition whenever the free-spin reels open or close. It builds a spine and a
 * particle actor hidden in the constructor, and onTouch shows both on either event. The spine
 * plays "show" once and hides itself when done. The particles sweep from the left off-screen start
 * to past the top-right corner, then reset. FreeSpinThemeConfig's dialogs send the same two event
 * names, and FreeSpinReelPanel reacts to them as well.
 */
package com.valtavik.godlike.slot.freespin.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.esotericsoftware.spine.AnimationState;

public class FreeSpinIntroEffect extends SquareOverlay {
    private SpineActor2 spine;
    private EffectActor particles;

    public FreeSpinIntroEffect() {
        // transition spine, hidden until an event shows it
        spine = AssetLoader.loadSpineWithTheme("themes/miracleforest8/spines/zhuanchang.json",  SlotGameState.instance.themeData);
        spine.setVisible(false);

        // particle trail, hidden until an event shows it
        particles = AssetLoader.loadSpriteFromManager("themes/miracleforest8/particle/zhuanchang/zhuangchang_tuowei",  SlotGameState.instance.themeData.getManager());
        particles.setVisible(false);
        // The runnable at the end of the sweep restores exactly this position, so every run starts
        // from the same point.
        particles.setPosition(-200.0F, 0.0F);
        addChild(particles);

        addChild(spine);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Both event names share one branch; any other event returns false and is left for other
        // handlers.
        switch (event.name) {
            case "PonyFreeSpineEndReelClose":
            case "PonyFreeSpineBeginReelOpen":
                // Passing false plays "show" without looping, so the listener's complete callback
                // fires once at its end.
                spine.setAnimation("show", false);
                spine.setVisible(true);
                // A new listener is added on each trigger, and its complete handler clears every
                // listener on that animation state, this one included.
                spine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        super.complete(trackEntry);
                        // unregister listener and hide the spine
                        spine.getSkeletonWidget().getAnimationState().clearListeners();
                        spine.setVisible(false);
                    }
                });

                // do a particle animation
                particles.setVisible(true);
                // Sequence is a 1.5 s move to (viewport width + 600, viewport height), a 0.5 s
                // pause, then hide and reset, about 2 s in all; with a 1280-wide viewport the
                // target x is 1880.
                particles.addAction(
                        Actions.sequence(
                                Actions.moveTo(EventBus.getInstance().getMainViewportWidth() + 600, EventBus.getInstance().getMainViewportHeight(), 1.5f),
                                Actions.delay(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        particles.setVisible(false);
                                        particles.setPosition(-200.0F, 0.0F);
                                    }
                                })
                        )
                );

                // Requests entry 4 of FreeSpinAudio.SOUND_EFFECTS with the current theme data.
                SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[4],  SlotGameState.instance.themeData);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onViewportChanged(float row, float scale, float visibleWidth, float visibleHeight) {
        super.onViewportChanged(row, scale, visibleWidth, visibleHeight);
        // Only the spine is recentred; the particles' position is driven by the action sequence
        // and reset to a fixed start.
        setPositionCentered(spine, visibleWidth, visibleHeight);
    }
}
