/*
 * Sets up the bonus screen. loadTheme creates the bonus state data, installs FreeSpinSlot as the
 * shared AssetMap and loads its assets from the game's theme data. registerStates maps each state
 * name to its handler. initLayers builds the background, controller, meter, board, win frame and
 * bars, then adds them in a fixed order and switches off win-status updates and triggers.
 */
package com.valtavik.godlike.slot.bonus.spin;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.bonus10.BonusScreen;
import com.valtavik.godlike.slot.bonus10.BonusStateData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;

public class ThemeSetup extends BonusScreen {
    public ThemeSetup(boolean portrait, String json) {
        super(portrait, json);
    }

    @Override
    public ThemeData loadTheme() {
        final ThemeData layoutBg = SlotGameState.instance.themeData;

        BonusStateData.create();

        // Must come before the load call, which runs on whatever AssetMap.getInstance returns.
        AssetMap.setInstance(new FreeSpinSlot());

        AssetMap.getInstance().load(layoutBg, layoutBg.getManager());

        return layoutBg;
    }

    @Override
    protected void registerStates() {
        // SHOW uses the local ShowState, and WAIT uses the shared ShowStateHandler.
        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler());
        stateMap.put("STOP", new SpinEventHandler());
        stateMap.put("SHOW", new ShowState());
        stateMap.put("WAIT", new ShowStateHandler());
        stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    public void initLayers(ThemeData layoutBg) {
        AssetManager stage = layoutBg.getManager();
        reelFrame = new BonusLayer(AssetLoader.loadAnimation(stage, layoutBg.layoutBg), layoutBg, getLayoutWidth(), getLayoutHeight());
        // The local stage is the AssetManager, distinct from the stage field assigned below.
        reelsController = new BackgroundSwitcher(layoutBg, stage, spinEvaluator);

        // bonus related layers
        DynamiteBoard board = new DynamiteBoard(layoutBg, stage);
        // The same board object serves as symbolGrid and is handed to WinPicView, so both work on
        // one grid.
        symbolGrid = board;
        ShowLinesSlot winFrameLayer = new ShowLinesSlot(layoutBg, stage);
        this.stage = new WinPicView(layoutBg, stage, spinEvaluator, board);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();

        // Layers are added in this order: frame, controller, meter, grid, win frame, bottom bar,
        // top panel.
        addLayer(reelFrame);
        addLayer(reelsController);
        BonusMeter bonusMeter = new BonusMeter(AssetLoader.loadAnimation(stage, layoutBg.layoutText), layoutBg);
        meterLayer = bonusMeter;
        addLayer(bonusMeter);
        // The meter level is fixed at 14 and the meter is disabled after it is added.
        bonusMeter.bonusLevel = 14;
        bonusMeter.enabled = false;
        addLayer(symbolGrid);
        spinReelsView = winFrameLayer;
        addLayer(winFrameLayer);

        addLayer(bottomBar);
        addLayer(topPanel);

        // Both flags are turned off for this screen after the layers are in place.
        updateWinStatus = false;
        triggerEnabled = false;
    }

}
