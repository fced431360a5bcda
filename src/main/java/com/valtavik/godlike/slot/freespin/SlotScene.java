/*
 * Free-spin game screen. It supplies FreeSpinMath as the evaluator, installs FreeSpinTheme as the
 * global AssetMap and loads it, builds the layers and registers the state handlers. initLayers
 * casts the "SHOW" state to FreeSpinShowState and the evaluator to FreeSpinMath, so registerStates
 * and createEvaluator must run before it. onCreate and onRelease switch the symbol grid's
 * animations off and on around the parent's own handling.
 */
package com.valtavik.godlike.slot.freespin;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public class SlotScene extends SlotScreen {
    public SlotScene(boolean portrait, String themeId) {
        super(portrait, themeId);
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // This reads the themeData field, so it must be set before the evaluator is created.
        return new FreeSpinMath(themeData.mathLoader);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData themeData = SlotGameState.instance.themeData;
        // The instance is set before load, so getInstance returns the FreeSpinTheme that gets
        // loaded.
        AssetMap.setInstance(new FreeSpinTheme());
        AssetMap.getInstance().load(themeData, themeData.getManager());
        return themeData;
    }

    @Override
    public void initLayers(ThemeData themeData) {
        AssetManager manager = themeData.getManager();
        ((FreeSpinShowState) this.stateMap.get("SHOW")).setMath((FreeSpinMath) this.spinEvaluator);
        this.reelFrame = new BonusBackground(themeData, getStageWidth(), getLayoutHeight());
        ((BonusBackground) this.reelFrame).setPositions(getStageWidth() / 2.0f, getLayoutHeight() / 2.0f);
        this.reelsController = new FreeSpinReelGroup(AssetLoader.loadAnimation(manager, themeData.layoutReels), themeData, manager, this.spinEvaluator);
        // The symbol grid takes the reel group, so reelsController must be built first.
        this.symbolGrid = new OlympusFeatureScreen(themeData, manager, (FreeSpinReelGroup) this.reelsController);
        this.spinReelsView = new SpinReelsView(themeData, manager) {
            @Override
            protected void initGrid(ThemeData theme) {
                super.initGrid(theme);
                // Columns are spaced one cell width apart.
                float spacing = this.cellSize.x * 1.0f;
                int i = 0;
                while (true) {
                    SpineActor[] spineActorArr = this.reels;
                    if (i >= spineActorArr.length) {
                        return;
                    }
                    spineActorArr[i].setScale(1.0f, 1.0f);
                    // Columns are centred on 0; for example, 5 columns 100 wide sit at -200, -100,
                    // 0, 100 and 200.
                    this.colPositions[i] = (((-spacing) * (theme.col - 1)) / 2.0f) + (i * spacing);
                    i++;
                }
            }
        };
        // Top panel and bottom bar are built per scene.
        this.topPanel = TopLayer.create();
        this.bottomBar = BottomBar.create();
        // Layers are added in this order: frame, reels, symbol grid, spin view, bottom bar, top
        // panel.
        addLayer(this.reelFrame);
        addLayer(this.reelsController);
        addLayer(this.symbolGrid);
        addLayer(this.spinReelsView);
        addLayer(this.bottomBar);
        addLayer(this.topPanel);
    }

    @Override
    protected void registerStates() {
        this.stateMap.put("IDLE", new SpinPressHandler());
        this.stateMap.put("SPIN", new ResultHandler());
        this.stateMap.put("STOP", new SpinEventHandler());
        this.stateMap.put("SHOW", new FreeSpinShowState(true, true));
        this.stateMap.put("WAIT", new ShowStateHandler());
        this.stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    public void onCreate() {
        // Animations are turned off before the parent's onCreate runs, and onRelease turns them
        // back on before the parent's onRelease.
        this.symbolGrid.setAnimationsActive(false);
        super.onCreate();
    }

    @Override
    public void onRelease() {
        this.symbolGrid.setAnimationsActive(true);
        super.onRelease();
    }
}
