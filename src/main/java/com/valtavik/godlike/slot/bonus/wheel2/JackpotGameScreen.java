package com.valtavik.godlike.slot.bonus.wheel2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;

/**
 * Theme screen of the jackpot theme: background, reels with a normal and a free frame, the
 * reel-frame animation and the scatter highlights.
 */
public class JackpotGameScreen extends SlotScreen {
    private FreeSpinLayer reels;

    public JackpotGameScreen(boolean portrait) {
        super(portrait);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The asset map is installed and loaded before any layer reads it.
        AssetMap.setInstance(new JackpotAssetMap());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new JackpotReelConfig(themeData.mathLoader);
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        reelFrame = new BonusBackground(AssetLoader.loadAnimation(manager, data.layoutBg), data, getLayoutWidth(), getLayoutHeight());
        reels = new FreeSpinLayer(data, manager, spinEvaluator);
        reelsController = reels;
        spinReelsView = new ReelBaseLayer(data, manager);
        symbolGrid = new WinEvaluatingLayer(data, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();

        // Add order sets draw order: background first, the bars last.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(spinReelsView);
        addLayer(symbolGrid);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        // The reel frame follows the game mode: the free frame from free-mode entry until its end.
        switch (event.name) {
            case "FreeModeEnter":
                reels.setFreeMode(true);
                break;
            case "FreeModeEnd":
                reels.setFreeMode(false);
                break;
        }
        return super.onEvent(event);
    }
}
