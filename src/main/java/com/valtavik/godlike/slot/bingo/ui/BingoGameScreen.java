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
import com.valtavik.godlike.slot.bingo.ui.FreeSpinReelController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;

/**
 * Bingo free-spin screen that builds its own layers, state handlers and spin state, and reacts to
 * bet changes and scatter re-triggers.
 */
public class BingoGameScreen extends SlotScreen {
    protected BingoReelScene reelLayer;
    public BingoTheme spinState;

    /**
     * reelOffsetY is set after super(...), so it replaces whatever value the base constructor
     * left.
     */
    public BingoGameScreen(boolean freeSpinScreen, String initialState) { super(freeSpinScreen, initialState); reelOffsetY = 18.0f; }

    @Override
    public void onCreate() {
        super.onCreate();
        // reelLayer is assigned only in setupLayers, so that must have run before this call.
        this.reelLayer.onScreenCreated();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        this.reelLayer.onScreenReleased();
    }

    @Override
    public BottomBar getStage() { return this.bottomBar; }

    @Override
    public ThemeData getTheme() {
        ThemeData data = SlotGameState.currentTheme;
        // Installs a new BingoFreeSpinPanel as the shared AssetMap before loading; onEvent casts
        // AssetMap.getInstance() to BingoFreeSpinPanel and depends on this.
        AssetMap.setInstance(new BingoFreeSpinPanel());
        AssetMap.getInstance().load(data, data.getManager());
        return data;
    }

    @Override
    public FreeSpinReelController createSpinState() {
        // The typed reference is kept so onStart and onEvent can call initBingo and updateBingo
        // without a cast.
        this.spinState = new BingoTheme(BingoTheme.mathLoader);
        return this.spinState;
    }

    @Override
    protected void registerStates() {
        this.stateMap.put("IDLE", new SpinPressHandler());
        this.stateMap.put("SPIN", new ResultHandler());
        // "STOP" only advances on the "BingoToState4" event, and "SHOW" uses ZoomStateActor.
        this.stateMap.put("STOP", new Bingo4TransitionCondition());
        this.stateMap.put("SHOW", new ZoomStateActor());
        this.stateMap.put("WAIT", new ShowStateHandler());
        this.stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bingo data is built for the current bet before the reel layer refreshes from it.
        this.spinState.initBingo(SlotGameState.betLevel);
        this.reelLayer.refresh();
        // Music choice depends only on whether bingoState is 0; any other value picks the second
        // variant.
        if (SlotGameState.bingoState == 0) {
            EventBus.getInstance().playMusic(1, 0, true);
        } else {
            EventBus.getInstance().playMusic(1, 1, true);
        }
    }

    @Override
    public void setupLayers(ThemeData data) {
        AssetManager assetMan = data.getManager();
        this.backgroundGroup = new BingoFreeSpinBackground(AssetLoader.loadAnimation(assetMan, data.layoutBg));
        this.bonusEnterView = new BonusModeEnterView(AssetLoader.loadAnimation(assetMan, data.layoutReels), data, assetMan, this.lastSpinBalance, AssetLoader.loadSpineWithTheme(data.path + "spines/bg3.json", data));
        this.bonusEnterView.setBonusMode(true);
        this.bottomBar = BingoBottomBar.createPortrait();
        // The cast requires bottomBar to be the BingoBottomBar created just above.
        this.reelLayer = new BingoReelScene(data, assetMan, (BingoBottomBar) this.bottomBar);
        // symbolGrid takes reelLayer, so reelLayer must be built first.
        this.symbolGrid = new BingoSymbolGrid(data, assetMan, this.reelLayer);
        this.reelGrid = new BingoReelGrid(data, assetMan, this.bonusEnterView);
        this.topPanel = TopLayer.create();
        this.freeSpinEffect = new FreeSpinEffect();
        this.titleBackdrop = new TitleBackdrop(AssetLoader.loadAnimation(assetMan, data.layoutText), data);
        this.titleBackdrop.offsetY = 14;
        // Actors draw in the order they are added, so the effects and top panel end up above the
        // reels.
        addActor(this.backgroundGroup);
        addActor(this.bonusEnterView);
        addActor(this.reelLayer);
        addActor(this.symbolGrid);
        addActor(this.reelGrid);
        addActor(this.titleBackdrop);
        addActor(this.bottomBar);
        addActor(this.topPanel);
        addActor(this.freeSpinEffect);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch(event.name) {
            case "BetLevelChanged":
                // Rebuilds bingo data for the new bet and posts "BingoUpdate", then still passes
                // the event to super.
                this.spinState.updateBingo(SlotGameState.betLevel);
                EventBus.post("BingoUpdate");
                break;
            case "ScatterReTrigger":
                // The re-trigger is consumed here: it returns true and super never sees the event.
                showOverlay(((BingoFreeSpinPanel) AssetMap.getInstance()).createSpine(BingoTheme.path + "spines/freespin_small2.json"));
                return true;
            default:
                break;
        }
        return super.onEvent(event);
    }
}
