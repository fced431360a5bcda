/*
 * Sets up the theme's slot screen: installs FreeSpinTheme as the asset map, builds the reel
 * evaluator, state handlers and layers, and runs free-mode switching through EventBus messages.
 * Entering free mode goes from the start dialog's "FreeModeEnter" through playFreeTransition,
 * whose completion sends "FreeModeEnterPre" and then "FreeSpinBegin". "FreeModeEnd" switches to
 * STOP and plays the same transition back, which ends with "BackToStateShow". The state machine is
 * paused while the transition animation plays.
 */
package com.valtavik.godlike.slot.theme.view;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.bonus.view.BonusReels;
import com.valtavik.godlike.slot.bonus.view.ScaledSpriteStrip;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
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

/**
 * Theme-specific SlotScreen for theme skin reel layouts and FSM wiring.
 */
public class SlotGameScreen extends SlotScreen {
    /**
     * Creates the theme slot screen.
     *
     * @param portrait whether the screen is portrait
     * @param replayName replay label
     */
    public SlotGameScreen(boolean portrait, String replayName) {
        super(portrait, replayName);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData themeData = SlotGameState.instance.themeData;
        // Other classes cast AssetMap.getInstance() to SymbolStyle, and that holds once this
        // FreeSpinTheme is installed.
        AssetMap.setInstance(new FreeSpinTheme());
        AssetMap.getInstance().load(themeData, themeData.getManager());
        return themeData;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // ThemeReelsPanel and the "msgChangeWild" handler cast spinEvaluator to MathReelConfig, so
        // this must stay that type.
        return new MathReelConfig(themeData.mathLoader);
    }

    @Override
    protected void registerStates() {
        // Keys are the names given to switchState; playFreeTransition uses "STOP".
        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler());
        stateMap.put("STOP", new BonusReels());
        stateMap.put("SHOW", createSpinState());
        stateMap.put("WAIT", new ShowStateHandler());
        stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    public void initLayers(ThemeData themeData) {
        AssetManager currentManager = themeData.getManager();
        reelFrame = new BonusBackground(themeData, getLayoutWidth(), getLayoutHeight());
        symbolGrid = new ThemeDecorLayer(themeData, currentManager);
        spinReelsView = new PlateTweenState(themeData, currentManager);
        // The panel needs symbolGrid and spinReelsView already built, and updateSprites needs the
        // panel, so this order is required.
        reelsController = new ThemeReelsPanel(themeData, currentManager, spinEvaluator, symbolGrid, spinReelsView);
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

    @Override
    public void show() {
        super.show();
        // Music track 1 when free spins remain, otherwise 0.
        EventBus.getInstance().playMusic(1, SlotGameState.instance.freeSpinCount > 0 ? 1 : 0);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        // Every event, handled or not, also goes to super.onEvent, and its result is returned.
        switch (event.name) {
            case "FreeModeEnter":
                EventBus.sendMessage("ChangeBg2");
                EventBus.sendMessage("msgAdjustReels");
                playFreeTransition(true);
                break;
            case "FreeModeEnterPre":
                EventBus.sendMessage("FreeSpinBegin");
                break;
            case "msgChangeWild":
                // Both wild multipliers go back to 1 when the free-spin end dialog is created.
                MathReelConfig mathReelConfig = (MathReelConfig) spinEvaluator;
                mathReelConfig.wild2Multiplier = 1;
                mathReelConfig.wild1Multiplier = 1;
                break;
            case "FreeModeEnd":
                EventBus.sendMessage("ChangeBg1");
                playFreeTransition(false);
                break;
        }
        return super.onEvent(event);
    }

    /**
     * A new transition actor is loaded on each call and removes itself on completion; leaving free
     * mode switches to STOP before pausing.
     */
    protected void playFreeTransition(final boolean isToFreeMode) {
        if (!isToFreeMode) {
            switchState("STOP");
        }
        EventBus.sendMessage("StateMachinePause");
        final SpineActor2 transition = AssetLoader.loadSpineWithPath(themeData.path + "spines/zhuanchang.json",
                themeData.path + "spines/zhuanchang.atlas", themeData.getManager());
        EventBus.getInstance().fitActorToViewport(transition, 2340.0F, 1080.0F, true, true);
        // Clearing first means only this completion listener reacts to the transition.
        transition.getSkeletonWidget().getAnimationState().clearListeners();
        transition.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                transition.remove();
                EventBus.sendMessage("StateMachineResume");
                if (isToFreeMode) {
                    EventBus.sendMessage("FreeModeEnterPre");
                    EventBus.getInstance().playMusic(1, 1);
                } else {
                    EventBus.sendMessage("BackToStateShow");
                }
            }
        });
        // Starts fully transparent and fades in over 0.2 seconds while the one-shot "win"
        // animation plays; music stops at the same time.
        transition.clearAnimation();
        transition.getColor().a = 0.0F;
        transition.clearActions();
        transition.addAction(Actions.fadeIn(0.2F));
        transition.setAnimation("win", false);
        backLayer.addActor(transition);
        EventBus.getInstance().playSound(1, 9);
        MusicPlayer.stop();
    }
}
