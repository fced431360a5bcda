/*
 * Builds this theme's slot screen: it installs the theme's asset map, then creates each layer from
 * the theme's layouts and registers them in a fixed order.
 */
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

    public ThemeScene(boolean portrait, String symbolType) {
        super(portrait, symbolType);
        // Sets spinOffsetY to 18 for this theme.
        spinOffsetY = 18;
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData itemPool = SlotGameState.instance.themeData;
        // The AssetMap singleton is replaced before loading, so later AssetMap.getInstance()
        // calls, such as the symbol and font lookups, go to FreeSpinScreenFactory.
        AssetMap.setInstance(new FreeSpinScreenFactory());
        AssetMap.getInstance().load(itemPool, itemPool.getManager());
        return itemPool;
    }

    @Override
    public void initLayers(final ThemeData itemPool) {
        AssetManager amLoader = itemPool.getManager();
        // The background and reels layers are built from animation layouts loaded through the
        // theme's AssetManager (layoutBg and layoutReels).
        reelFrame = new BackgroundLayer(AssetLoader.loadAnimation(amLoader, itemPool.layoutBg), itemPool, amLoader);
        reelsController = new FreeSpinController(AssetLoader.loadAnimation(amLoader, itemPool.layoutReels), itemPool, amLoader, spinEvaluator);
        reelsController.setAutoFit(true);
        // WildShowController receives this scene as well as the theme and asset manager.
        symbolGrid = new WildShowController(itemPool, amLoader, this);
        payLineHighlighter = new BlankReelLayer(itemPool, amLoader);
        // FreeSpinScreen is handed the reels controller made above, so the reels controller must
        // be created first.
        spinReelsView = new FreeSpinScreen(itemPool, amLoader, reelsController);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();
        squareOverlay = new FreeSpinSpineOverlay(amLoader);
        // The six main layers are added from background to overlay in this order. The bottom bar
        // and top panel are attached separately with false.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        addLayer(squareOverlay);
        attachLayer(bottomBar, false);
        attachLayer(topPanel, false);
    }
}
