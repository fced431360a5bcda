/*
 * Plays the full-screen transition animation that opens and closes free spins, and sends the
 * matching message when it finishes. Either transition event restarts the same non-looping
 * animation, plays transition sound 5 and registers a completion listener. That listener clears
 * all listeners, hides the actor, sends FreeSpinBegin or FreeModeEnd, and switches the looping
 * music to track 1 or 0. Only these two events are consumed.
 */
package com.valtavik.godlike.slot.bonus.wheel;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.esotericsoftware.spine.AnimationState;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

/**
 * 免费游戏 动画播放
 */
public class DragonFreeSpinOverlay extends SquareOverlay {
    /**
     * Created once in the constructor, starts hidden, and is reused for both transitions.
     */
    private final SpineActor2 spineWidget;

    public DragonFreeSpinOverlay(AssetManager stage) {
        spineWidget = AssetLoader.loadSpineWithTheme("themes/57dragon/spines/zhuanchang.json", SlotGameState.instance.themeData);
        spineWidget.setScale(0.66f);
        spineWidget.setVisible(false);
        this.addChild(spineWidget);
    }

    @Override
    public boolean onTouch(GameEvent e) {
        switch (e.name) {
            case "DragonFreeSpineBeginReelOpen": {
                spineWidget.setAnimation("zhuanchang", false);
                spineWidget.setVisible(true);
                spineWidget.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        // Clearing all listeners makes this callback run once; it also drops any
                        // other listener on the same animation state.
                        spineWidget.getSkeletonWidget().getAnimationState().clearListeners();
                        spineWidget.setVisible(false);
                        // Sent only after the animation completes, so the free-spin start waits
                        // for the transition to finish.
                        EventBus.sendMessage("FreeSpinBegin");


                        // Stops the current music before the free-spin track 1 loop starts.
                        MusicPlayer.stop();
                        //播放主音乐
                        EventBus.getInstance().playMusicLooped(1, 1, true);
                    }
                });
                //播放转场音效
                EventBus.getInstance().playSound(1, 5);
                // Returning true marks the event as handled here.
                return true;
            }
            case "DragonFreeSpineEndReelClose": {
                spineWidget.setAnimation("zhuanchang", false);
                spineWidget.setVisible(true);
                spineWidget.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        spineWidget.getSkeletonWidget().getAnimationState().clearListeners();
                        spineWidget.setVisible(false);
                        // Same cleanup as the begin path, but announces the end of free mode.
                        EventBus.sendMessage("FreeModeEnd");


                        // Track 0 is the normal-mode music, matching onSpinResult when freeSpinFlag
                        // is 0.
                        MusicPlayer.stop();
                        //播放普通音乐
                        EventBus.getInstance().playMusicLooped(1, 0, true);
                    }
                });
                //播放转场音效
                EventBus.getInstance().playSound(1, 5);
                return true;
            }
            default:
                // Other events are not consumed.
                return false;
        }
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        // Re-centers after the parent update, so the animation stays centered at any viewport
        // size.
        setPositionCentered(spineWidget, width, height);
    }
}
