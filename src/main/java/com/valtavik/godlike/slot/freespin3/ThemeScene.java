package com.valtavik.godlike.slot.freespin3;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.freespin2.FreeSpinController;
import com.valtavik.godlike.slot.freespin2.PonyThemeSlot;
import com.valtavik.godlike.slot.freespin2.WildShowController;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ThemeScene extends PonyThemeSlot {

    public ThemeScene(boolean featureMode, String symbolType) {
        super(featureMode, symbolType);
        bigWinLevel = 18;
    }

    @Override
    public ThemeData getThemeData() {
        // Every call replaces the global AssetMap with a new ThemeAssetMap and loads it from the
        // shared theme data and its manager.
        ThemeData itemPool = SlotGameState.instance.themeData;
        AssetMap.setInstance(new ThemeAssetMap());
        AssetMap.getInstance().load(itemPool, itemPool.getManager());
        return itemPool;
    }

    @Override
    public void init(final ThemeData itemPool) {
        AssetManager amLoader = itemPool.getManager();
        // Background and reels are built from separate layouts, layoutBg and layoutReels.
        backgroundLayer = new BackgroundLayer(AssetLoader.loadAnimation(amLoader, itemPool.layoutBg), itemPool, amLoader);
        freeSpinController = new FreeSpinController(AssetLoader.loadAnimation(amLoader, itemPool.layoutReels), itemPool, amLoader, lastSpinBalance);
        freeSpinController.setActive(true);
        wildShowController = new WildShowController(itemPool, amLoader, this);
        blankReelLayer = new BlankReelLayer(itemPool, amLoader);
        // FreeSpinScreen takes the controller, so freeSpinController must be built first.
        freeSpinScreen = new FreeSpinScreen(itemPool, amLoader, freeSpinController);
        selectedPayline = TopLayer.create();
        bottomBar = BottomBar.createLandscape();
        freeSpinSpineOverlay = new FreeSpinSpineOverlay(amLoader);
        // Layers are added in this fixed order. The bottom bar and payline panel are attached
        // separately through attachLayer with false.
        addLayer(backgroundLayer);
        addLayer(freeSpinController);
        addLayer(wildShowController);
        addLayer(blankReelLayer);
        addLayer(freeSpinScreen);
        addLayer(freeSpinSpineOverlay);
        attachLayer(bottomBar, false);
        attachLayer(selectedPayline, false);
    }
}
