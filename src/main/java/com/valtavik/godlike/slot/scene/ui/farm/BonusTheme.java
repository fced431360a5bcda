/*
 * Sets up the farm slot screen from the shared theme data. loadTheme makes a FarmAssets the shared
 * AssetMap and loads it, createEvaluator builds FarmReels from the theme's math loader, and
 * initLayers builds the screen layers. createEvaluator reads the themeData field and initLayers
 * reads the spinEvaluator field, so each needs that field set before it runs.
 */
package com.valtavik.godlike.slot.scene.ui.farm;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.reel.view.ReelFrame;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.ui.top.TopLayer;

/**
 * Screen for the farm theme: plain reels with line wins and free spins.
 */
public class BonusTheme extends SlotScreen {

    public BonusTheme(boolean portrait) {
        super(portrait);
    }

    @Override
    public ThemeData loadTheme() {
        // The theme comes from the global game state, not from a parameter.
        ThemeData theme = SlotGameState.instance.themeData;
        // The instance is installed before load so that getInstance returns this FarmAssets for
        // the call on the next line.
        AssetMap.setInstance(new FarmAssets());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new FarmReels(themeData.mathLoader);
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager manager = theme.getManager();
        reelFrame = new ReelFrame(AssetLoader.loadAnimation(manager, theme.layoutBg));
        // The controller takes the spin evaluator, so it cannot be built before the evaluator
        // exists.
        reelsController = new ReelsController(theme, manager, spinEvaluator);
        symbolGrid = new SymbolGrid(theme, manager);
        payLineHighlighter = new PayLineHighlighter(theme, manager);
        spinReelsView = new SpinReelsView(theme, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    /**
     * Reel sets of the theme: "Main" for normal spins and "Free" for free spins.
     */
    static class FarmReels extends ReelTableBase {

        FarmReels(ReelConfigLoader loader) {
            super(loader);
        }

        @Override
        public void canDismiss() {
            // Each call adds both names again to reelNames.
            reelNames.add("Main");
            reelNames.add("Free");
        }
    }

    /**
     * Symbol assets of the theme, with its free spin start and end dialogs.
     */
    static class FarmAssets extends AssetMap {
        private String freeSpinStartPath;
        private String freeSpinEndPath;
        private String freeSpinAtlasPath;
        private String freeSpinButtonPath;

        @Override
        public void load(ThemeData themeData, AssetManager manager) {
            // The base assets load first; the paths below only join strings, so a theme path
            // "themes/farm/" gives "themes/farm/spines/freespin_in.json".
            super.load(themeData, manager);
            freeSpinStartPath = themeData.path + "spines/freespin_in.json";
            freeSpinEndPath = themeData.path + "spines/freespin.json";
            // The start and end dialogs share one atlas and one button animation.
            freeSpinAtlasPath = themeData.path + "spines/freespin.atlas";
            freeSpinButtonPath = themeData.path + "spines/freespin_anniu.json";
        }

        @Override
        public FreeSpinDialog canDismiss() {
            // The first argument is 0 here and 1 in the end dialog. The manager comes from the
            // theme field, not from the parameters given to load, and calling this before load
            // passes null paths.
            return new ScatterDialog(0, freeSpinStartPath, freeSpinAtlasPath, freeSpinButtonPath, theme.getManager(), theme.dialogFreeBegin);
        }

        @Override
        public FreeSpinDialog createEndDialog() {
            return new ScatterDialog(1, freeSpinEndPath, freeSpinAtlasPath, freeSpinButtonPath, theme.getManager(), theme.dialogFreeEnd);
        }
    }
}
