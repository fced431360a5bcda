/*
 * Full-screen overlay holding two transition Spine actors, both hidden until used.
 * "BingoFreeSpineBeginReelOpen" plays the left one, and "BingoFreeSpineEndReelClose" plays the
 * right one. Each plays "show" once; on completion the actor is hidden, its listeners cleared, and
 * "FreeSpinBegin" or "FreeModeEnd" is posted on the EventBus. The opening transition plays only in
 * base mode; otherwise "FreeSpinBegin" is posted at once. Other events return false, and viewport
 * changes rescale both actors.
 */
package com.valtavik.godlike.slot.bingo.ui;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.esotericsoftware.spine.AnimationState;

public class FreeSpinEffect extends SquareOverlay {

    private final SpineActor2 leftSpine;
    private final SpineActor2 rightSpine;

    public FreeSpinEffect(){
        super();
        // SlotGameState.instance.themeData must be set before construction.
        leftSpine = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path+"spines/zhuanchang1.json", SlotGameState.instance.themeData);
        rightSpine = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path+"spines/zhuanchang2.json", SlotGameState.instance.themeData);
        leftSpine.setVisible(false);
        rightSpine.setVisible(false);
        addChild(leftSpine);
        addChild(rightSpine);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Maps the two handled event names to branches. The default returns false so other events
        // are not consumed.
        int index;
        switch (event.name) {
            case "BingoFreeSpineBeginReelOpen": {
                index = 0;
                break;
            }
            case "BingoFreeSpineEndReelClose": {
                index = 1;
                break;
            }
            default:
                return false;
        }

        switch (index) {
            case 0: {
                // Compares modes by reference.
                if(SlotGameState.instance.currentMode == SlotGameState.instance.baseMode) {
                    leftSpine.setAnimation("show", false);
                    leftSpine.setVisible(true);
                    // clearListeners removes every listener on this state, this one included, so
                    // the message is posted once per play. Any other listener on the state is
                    // dropped too.
                    leftSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){

                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            super.complete(entry);
                            leftSpine.getSkeletonWidget().getAnimationState().clearListeners();
                            leftSpine.setVisible(false);
                            EventBus.sendMessage("FreeSpinBegin");
                        }
                    });
                }
                else {
                    EventBus.sendMessage("FreeSpinBegin");
                }
                break;
            }
            case 1: {
                // The closing transition plays in any mode.
                rightSpine.setAnimation("show", false);
                rightSpine.setVisible(true);
                rightSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){

                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        rightSpine.getSkeletonWidget().getAnimationState().clearListeners();
                        rightSpine.setVisible(false);
                        EventBus.sendMessage("FreeModeEnd");
                    }
                });
                break;
            }
        }
        // Both handled events are consumed.
        return true;
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        // Takes the larger ratio. Example: x=2160, width=1080 gives 2 and y=1920, height=1920
        // gives 1, so both actors scale by 2 before fitToSize.
        float scale = Math.max(x / width, y / height);
        leftSpine.setScale(scale);
        rightSpine.setScale(scale);
        fitToSize(leftSpine, width, height);
        fitToSize(rightSpine, width, height);
    }
}
