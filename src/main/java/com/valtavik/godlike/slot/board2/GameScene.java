/*
 * Screen for this slot board that plugs in its own parts: SpinLogic as the spin evaluator, a
 * handler for each of six named states, and a bottom bar that ignores "SpinStop" while any win
 * line is still recorded. getMultiplierKey turns the evaluator's spinCount into a skin name. The
 * "ScatterReTrigger" event uses that key to pick the skin of a one-shot effect. The public
 * spineActor is re-centred on every resize, so it must be assigned before the first onResize call.
 * Showing the screen also starts looped music.
 */
package com.valtavik.godlike.slot.board2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.AnimationState;

public abstract class GameScene extends SlotScreen {
    public Group spineActor;

    public GameScene(boolean portrait, String name) {
        super(portrait, name);
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // The spin evaluator must be a SpinLogic, because getMultiplierKey casts spinEvaluator to
        // that type.
        return new SpinLogic(themeData.mathLoader);
    }

    @Override
    protected void registerStates() {
        // The keys are state names and each maps to the handler that runs while the machine is in
        // that state. Putting the same key again would replace the earlier handler.
        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler());
        stateMap.put("STOP", new SpinEventHandler());
        stateMap.put("SHOW", new WinLineState());
        stateMap.put("WAIT", new ShowStateHandler());
        stateMap.put("COUPON", new CouponStateHandler());
    }

    public void createBottomBar() {
        // The anonymous subclass changes only onTouch. It returns false without delegating when
        // the event is "SpinStop" and SlotGameState.instance.winLines is non-empty. Every other
        // event goes on to the BottomBar handling.
        bottomBar = new BottomBar((SlotScreen) EventBus.getInstance(), AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomLandscapeNew.json"), true) {
            @Override
            public boolean onTouch(GameEvent event) {
                // Spin cannot be stopped while cascade wins are still pending
                return event.name.equals("SpinStop") && SlotGameState.instance.winLines.size > 0 ? false : super.onTouch(event);
            }
        };
    }

    public String getMultiplierKey() {
        String key = "default";
        // spinCount counts the collapses since the last finished spin. Counts 4 to 8 map to fixed
        // keys, for example 6 gives "15". Any other count, including 0 to 3 or 9 and above, keeps
        // "default".
        switch (((SpinLogic) this.spinEvaluator).spinCount) {
            case 4:
                key = "7";
                break;
            case 5:
                key = "10";
                break;
            case 6:
                key = "15";
                break;
            case 7:
                key = "25";
                break;
            case 8:
                key = "50";
        }

        return key;
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // The actor is anchored at the centre of the layout, for example (540, 960) for a 1080 by
        // 1920 layout. It is set only after the superclass has updated the layout.
        this.spineActor.setPosition(this.getLayoutWidth() / 2.0F, this.getLayoutHeight() / 2.0F);
    }

    @Override
    public void show() {
        super.show();
        EventBus.getInstance().playMusicLooped(1, 0, true);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        if (event.name.equals("ScatterReTrigger")) {
            final SpineActor effect = AssetLoader.loadSkeletonWithTheme(themeData.scatterReTrigger, SlotGameState.instance.themeData);
            // The effect is played with looping off, so complete fires once and the listener
            // detaches the actor from its layer when it ends.
            effect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    effect.remove();
                }
            });
            // The skin comes from the current multiplier key, so a re-trigger after five collapses
            // shows the "10" skin.
            effect.setAnimationWithSkin("show", this.getMultiplierKey(), false);
            effect.setPosition(0.0F, this.spinOffsetY);
            this.frontLayer.addActor(effect);
            // Returning true means the re-trigger event is consumed here and never reaches
            // super.onEvent.
            return true;
        } else {
            return super.onEvent(event);
        }
    }
}
