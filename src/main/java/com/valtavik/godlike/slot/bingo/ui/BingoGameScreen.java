/*
 * Sets up the bingo slot screen. loadTheme installs a BingoFreeSpinPanel as the shared AssetMap
 * and loads the theme's assets into it. createEvaluator builds the BingoTheme kept in spinState.
 * initLayers creates and adds the layers, and registerStates maps each state name to its handler.
 * After each spin result, the bingo board is rebuilt for the current bet level and the reel layer
 * is refreshed. onEvent handles bet changes and scatter retriggers itself before passing events to
 * the base screen.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;

public class BingoGameScreen extends SlotScreen {
    /**
     * Assigned only in initLayers, so onCreate, onRelease and onSpinResult need initLayers to have
     * run first.
     */
    protected BingoReelScene reelLayer;
    /**
     * Assigned only in createEvaluator. onSpinResult and the BetLevelChanged branch of onEvent
     * call it, so they need the evaluator to exist first.
     */
    public BingoTheme spinState;

    public BingoGameScreen(boolean portrait, String initialState) { super(portrait, initialState); spinOffsetY = 18.0f; }

    @Override
    public void onCreate() {
        super.onCreate();
        this.reelLayer.resumeAnimations();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        this.reelLayer.pauseAnimations();
    }

    @Override
    public BottomBar getBottomBar() { return this.bottomBar; }

    @Override
    public ThemeData loadTheme() {
        ThemeData data = SlotGameState.instance.themeData;
        // The AssetMap instance must be a BingoFreeSpinPanel, because the ScatterReTrigger branch
        // of onEvent casts AssetMap.getInstance() to that type.
        AssetMap.setInstance(new BingoFreeSpinPanel());
        AssetMap.getInstance().load(data, data.getManager());
        return data;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        this.spinState = new BingoTheme(themeData.mathLoader);
        return this.spinState;
    }

    @Override
    protected void registerStates() {
        // STOP is handled by Bingo4TransitionCondition, whose stop check succeeds only on the
        // BingoToState4 event. SHOW is handled by ZoomStateActor, which can force its elapsed time
        // once boosted.
        this.stateMap.put("IDLE", new SpinPressHandler());
        this.stateMap.put("SPIN", new ResultHandler());
        this.stateMap.put("STOP", new Bingo4TransitionCondition());
        this.stateMap.put("SHOW", new ZoomStateActor());
        this.stateMap.put("WAIT", new ShowStateHandler());
        this.stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();
        // The board is rebuilt from the bet level after the base result handling, and the reel
        // layer is updated afterwards so it shows the new board.
        this.spinState.initBingo(SlotGameState.betLevel);
        this.reelLayer.update();
        // A bingoState of 0 selects music variant 0, and any other value selects variant 1. Both
        // are looped on channel 1.
        if (SlotGameState.bingoState == 0) {
            EventBus.getInstance().playMusicLooped(1, 0, true);
        } else {
            EventBus.getInstance().playMusicLooped(1, 1, true);
        }
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager assetMan = data.getManager();
        this.reelFrame = new BingoFreeSpinBackground(AssetLoader.loadAnimation(assetMan, data.layoutBg));
        this.reelsController = new BonusModeEnterView(AssetLoader.loadAnimation(assetMan, data.layoutReels), data, assetMan, this.spinEvaluator, AssetLoader.loadSpineWithTheme(data.path + "spines/bg3.json", data));
        ((BonusModeEnterView) this.reelsController).setBonusMode(true);
        this.bottomBar = BingoBottomBar.createPortrait();
        // The reel layer gets the bottom bar as a BingoBottomBar. The symbol grid built next is
        // given this reel layer, so the layer must exist first.
        this.reelLayer = new BingoReelScene(data, assetMan, (BingoBottomBar) this.bottomBar);
        this.symbolGrid = new BingoSymbolGrid(data, assetMan, this.reelLayer);
        this.spinReelsView = new BingoReelGrid(data, assetMan, this.reelsController);
        this.topPanel = TopLayer.create();
        this.squareOverlay = new FreeSpinEffect();
        this.gameSession = new TitleBackdrop(AssetLoader.loadAnimation(assetMan, data.layoutText), data);
        ((TitleBackdrop) this.gameSession).offsetY = 14;
        addLayer(this.reelFrame);
        addLayer(this.reelsController);
        addLayer(this.reelLayer);
        addLayer(this.symbolGrid);
        addLayer(this.spinReelsView);
        addLayer(this.gameSession);
        addLayer(this.bottomBar);
        addLayer(this.topPanel);
        addLayer(this.squareOverlay);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        // BetLevelChanged rebuilds the bingo board for the new bet, broadcasts BingoUpdate, and
        // still reaches super.onEvent. ScatterReTrigger shows the small free-spin text spine and
        // returns true, so the base screen never sees that event.
        switch(event.name) {
            case "BetLevelChanged":
                this.spinState.updateBingo(SlotGameState.betLevel);
                EventBus.sendMessage("BingoUpdate");
                break;
            case "ScatterReTrigger":
                showDialog(((BingoFreeSpinPanel) AssetMap.getInstance()).createTextSpine(themeData.path + "spines/freespin_small2.json"));
                return true;
            default:
                break;
        }
        return super.onEvent(event);
    }
}
