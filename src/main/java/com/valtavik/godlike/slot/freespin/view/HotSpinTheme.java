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

public class HotSpinTheme extends SlotScreen {

    private HotSpinBorders hotSpinBorders;

    public HotSpinTheme(boolean bv, String s) {
        super(bv, s);
        bigWinLevel = 18;
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.BonusConfig.themeData;
        // The factory must be installed before getInstance() on the next line, so the load runs on
        // it.
        AssetMap.setInstance(new SymbolFactory());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createRenderer() {
        return new GameState(game.mathLoader);
    }

    @Override
    protected SpinStateHandler createPresenter() {
        presenter = new HotSpinController();
        return presenter;
    }

    @Override
    protected void onSpinUpdate() {
        super.onSpinUpdate();
        if(SlotGameState.BonusConfig.gameMode == 1) {
            spinCounter.setMode(1);
        }

        // In mode 1 with clearLineFlags set, the bottom bar is reset and refreshed before hot spin
        // is switched on below.
        if(SlotGameState.BonusConfig.gameMode == 1 && GameState.clearLineFlags) {
            bottomBar.resetControls();
            bottomBar.refresh();
        }

        // The cast holds only because initLayers stores a BottomLandscapeBar in bottomBar.
        // hotSpinBorders is also created there, so initLayers must run before this update.
        if(GameState.clearLineFlags) {
            hotSpinBorders.activate();
            ((BottomLandscapeBar)bottomBar).activateHotSpin();
        }
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager manager = theme.getManager();
        spinCounter = new FreeSpinBackdrop(AssetLoader.loadAnimation(manager, theme.layoutBg));
        reelPanel = new FreeSpinReelPanel(AssetLoader.loadAnimation(manager, theme.layoutReels), theme, manager,  lastSpinBalance);
        reelPanel.setActive(true);
        reelScene = new HotSpinReelScene(theme, manager);
        cascadeCount = new PayLineHighlighter(theme, manager);
        retrigger = new RetriggerSprite(theme, manager, reelPanel);
        topPanel = TopLayer.create();
        bottomBar = BottomLandscapeBar.createLandscape();
        introEffect = new FreeSpinIntroEffect();
        hotSpinBorders = new HotSpinBorders(theme,manager);
        addLayer(spinCounter);
        addLayer(reelPanel);
        addLayer(hotSpinBorders);
        addLayer(reelScene);
        addLayer(cascadeCount);
        addLayer(retrigger);
        addLayer(bottomBar);
        addLayer(topPanel);
        addLayer(introEffect);
    }

    public BottomLandscapeBar getSpinController() {
        return (BottomLandscapeBar) bottomBar;
    }

    @Override
    public boolean onEvent(GameEvent event) {
        ArrayMap winLines = SlotGameState.BonusConfig.winLines;

        // Plays the sound once per stop, at the first win line that has a wild. A null winLines
        // skips it, and the event always goes on to super.
        if(event.name.equals("SpinStopped") && winLines != null) {
            for (int lineId = 0; lineId < winLines.size; lineId++) {
                SpinResult result = (SpinResult) winLines.getValueAt(lineId);
                if (result.wildCount > 0) {
                    SoundPlayer.loadSoundWithTheme(HotSpinBorders.SOUND_EFFECTS[6], SlotGameState.BonusConfig.themeData);
                    break;
                }
            }
        }
        return super.onEvent(event);
    }
}
