/*
 * Screen for the hot-spin free-spin theme: it supplies a FreeSpinThemeConfig asset map, a
 * FreeSpinFeature evaluator and a HotSpinController spin state, then builds and stacks the reel,
 * border, symbol, line, bar and overlay layers. After each spin result it updates the frame,
 * bottom bar and hot-spin borders according to the game mode and whether free spins are running.
 * On each spin stop it plays a wild sound when any win line holds a wild.
 */
package com.valtavik.godlike.slot.freespin.view;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GameMode;

public class HotSpinTheme extends SlotScreen {

    private HotSpinBorders hotSpinBorders;

    public HotSpinTheme(boolean portrait, String s) {
        super(portrait, s);
        // Set after the base constructor has run, so it overrides any value that constructor sets.
        spinOffsetY = 18;
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The asset map instance is replaced before loading, so theme assets load through
        // FreeSpinThemeConfig.
        AssetMap.setInstance(new FreeSpinThemeConfig());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new FreeSpinFeature(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        spinStateHandler = new HotSpinController();
        return spinStateHandler;
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();
        // Frame action 1 runs for every bonus-mode result; the bar refreshes also need free spins
        // to be running.
        if(SlotGameState.instance.spinMode == GameMode.Bonus) {
            reelFrame.onAction(1);
        }

        if(SlotGameState.instance.spinMode == GameMode.Bonus && FreeSpinFeature.freeSpinActive) {
            bottomBar.refreshBetButtons();
            bottomBar.refreshAutoSpinButtons();
        }

        // Re-arms the borders on each free-spin result, redrawing them from the current reel
        // table; the cast relies on initLayers having created bottomBar as a BottomLandscapeBar.
        if(FreeSpinFeature.freeSpinActive) {
            hotSpinBorders.activate();
            ((BottomLandscapeBar)bottomBar).resetState();
        }
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager manager = theme.getManager();
        reelFrame = new FreeSpinBackdrop(AssetLoader.loadAnimation(manager, theme.layoutBg));
        reelsController = new FreeSpinReelPanel(AssetLoader.loadAnimation(manager, theme.layoutReels), theme, manager,  spinEvaluator);
        reelsController.setAutoFit(true);
        symbolGrid = new HotSpinReelScene(theme, manager);
        payLineHighlighter = new PayLineHighlighter(theme, manager);
        spinReelsView = new RetriggerSprite(theme, manager, reelsController);
        topPanel = TopLayer.create();
        bottomBar = BottomLandscapeBar.createLandscape();
        squareOverlay = new FreeSpinIntroEffect();
        // Borders are added right after the reel panel and before the symbol grid.
        hotSpinBorders = new HotSpinBorders(theme,manager);
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(hotSpinBorders);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
        addLayer(squareOverlay);
    }

    public BottomLandscapeBar getSpinController() {
        return (BottomLandscapeBar) bottomBar;
    }

    @Override
    public boolean onEvent(GameEvent event) {
        ArrayMap winLines = SlotGameState.instance.winLines;

        // Plays sound effect entry 6 at most once per stop, when any win line reports a wild; the
        // event still goes to the base handler either way.
        if(event.name.equals("SpinStopped") && winLines != null) {
            for (int lineId = 0; lineId < winLines.size; lineId++) {
                SpinResult result = (SpinResult) winLines.getValueAt(lineId);
                if (result.wildCount > 0) {
                    SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[6], SlotGameState.instance.themeData);
                    break;
                }
            }
        }
        return super.onEvent(event);
    }
}
