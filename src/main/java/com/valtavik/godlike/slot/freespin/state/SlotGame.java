/*
 * Free-spin screen that installs FreeSpinTheme, creates a StopState evaluator, registers six named
 * state handlers and stacks the layers. Mode changes travel as messages. "FreeModeEnter" and
 * "FreeModeEnd" each start a transition animation that pauses the state machine. On completion the
 * animation sends "FreeModeEnterPre", which becomes "FreeSpinBegin", or "BackToStateShow".
 * "msgChangeWild" resets the evaluator's wild multipliers, and every event is then passed to the
 * base handler.
 */
package com.valtavik.godlike.slot.freespin.state;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.bonus.view.ReelStopState;
import com.valtavik.godlike.slot.bonus.view.ScaledSpriteStrip;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.esotericsoftware.spine.AnimationState;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SlotGame extends SlotScreen {
    public SlotGame(boolean portrait, String name) {
        super(portrait, name);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The new theme is installed before load so later AssetMap.getInstance calls return it.
        AssetMap.setInstance(new FreeSpinTheme());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new StopState(themeData.mathLoader);
    }

    @Override
    protected void registerStates() {
        // Keys are the names passed to switchState, such as "STOP" in playStateTransition.
        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler());
        stateMap.put("STOP", new ReelStopState());
        stateMap.put("SHOW", new ShowState());
        stateMap.put("WAIT", new ShowStateHandler());
        stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        reelFrame = new BonusBackground(data, getLayoutWidth(), getLayoutHeight());
        // symbolGrid and spinReelsView are built first because BeiguangBoard takes both;
        // updateSprites then needs the finished controller.
        symbolGrid = new FreeSpinBoard(data, manager);
        spinReelsView = new ScaledSpriteStrip(data, manager);
        reelsController = new BeiguangBoard(data, manager, spinEvaluator, symbolGrid, spinReelsView);
        ((ScaledSpriteStrip) spinReelsView).updateSprites(reelsController);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    // Plays the scene transition; on completion either enters free mode or returns to the show state
    protected void playStateTransition(boolean freeMode) {
        // Leaving free mode switches to STOP before the animation starts; entering free mode keeps
        // the current state.
        if (!freeMode)
            switchState("STOP");
        // The state machine stays paused until the animation's completion handler sends
        // "StateMachineResume".
        EventBus.sendMessage("StateMachinePause");
        SpineActor2 transition = AssetLoader.loadSpineWithPath(themeData.path + "spines/zhuanchang.json", themeData.path + "spines/icon11.atlas", themeData.getManager());
        EventBus.getInstance().fitActorToViewport(transition, 2340.0F, 1080.0F, true, true);
        // Listeners are cleared so only the handler below runs on completion.
        transition.getSkeletonWidget().getAnimationState().clearListeners();
        transition.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // The actor removes itself from frontLayer before play resumes.
                transition.remove();
                EventBus.sendMessage("StateMachineResume");
                if (freeMode) {
                    EventBus.sendMessage("FreeModeEnterPre");
                    EventBus.getInstance().playMusic(1, 1);
                } else {
                    EventBus.sendMessage("BackToStateShow");
                }
            }
        });
        transition.clearAnimation();
        // Alpha starts at 0, and the fade-in raises it to fully opaque over 0.2 seconds while the
        // animation plays.
        transition.getColor().a = 0.0F;
        transition.clearActions();
        transition.addAction(Actions.fadeIn(0.2F));
        transition.setAnimation("zhuanchang", false);
        frontLayer.addActor(transition);
        EventBus.getInstance().playSound(1, 9);
        // Music stops here; only the free-mode branch restarts it, with playMusic(1, 1) on
        // completion.
        MusicPlayer.stop();
    }

    @Override
    public void show() {
        super.show();
        // Track 1 while free spins remain and 0 otherwise, the same track the free-mode transition
        // starts.
        EventBus.getInstance().playMusic(1, SlotGameState.instance.freeSpinCount > 0 ? 1 : 0);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        String name = event.name;
        int flag;
        // Each name maps to a flag that the nested ifs act on; any other name gets -1 and triggers
        // nothing here.
        switch (name) {
            case "FreeModeEnd":
                flag = 1;
                break;
            case "FreeModeEnter":
                flag = 3;
                break;
            case "msgChangeWild":
                flag = 2;
                break;
            case "FreeModeEnterPre":
                flag = 0;
                break;
            default:
                flag = -1;
                break;
        }
        if (flag != 0) {
            if (flag != 1) {
                if (flag != 2) {
                    if (flag == 3) {
                        // Background and reels are switched before the transition into free mode
                        // starts.
                        EventBus.sendMessage("ChangeBg2");
                        EventBus.sendMessage("msgAdjustReels");
                        playStateTransition(true);
                    }
                } else {
                    // Reached when the end dialog is created; both multipliers return to 1.
                    BaseSpinEvaluator config = spinEvaluator;
                    ((StopState) config).wild2Multiplier = 1;
                    ((StopState) config).wild1Multiplier = 1;
                }
            } else {
                // Leaving free mode sets background 1 and plays a transition that ends in
                // "BackToStateShow".
                EventBus.sendMessage("ChangeBg1");
                playStateTransition(false);
            }
        } else {
            // Arrives from the free-mode transition's completion handler.
            EventBus.sendMessage("FreeSpinBegin");
        }
        // Every event reaches the base class, including the four handled above.
        return super.onEvent(event);
    }
}
