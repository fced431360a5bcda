package com.valtavik.godlike.slot.bonus5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;

/**
 * Theme screen with fire-lit reels and a hold-and-spin bonus: during the bonus the spine reels
 * take the place of the base reels.
 */
public class BonusSlotTheme extends SlotScreen {
    private BonusSpineReels bonusReels;

    public BonusSlotTheme() {
        super(false);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The bonus singleton and the asset map are installed before the theme's assets load.
        FreeSpinBonus.create();
        FreeSpinTheme.register(new FreeSpinTheme());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new BonusSlotStrips(themeData.mathLoader);
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        reelFrame = new BonusBackground(AssetLoader.loadAnimation(manager, data.layoutBg), data, getLayoutWidth(), getLayoutHeight());
        reelsController = new BonusSpinView(data, manager, spinEvaluator);
        bonusReels = new BonusSpineReels(data, manager, spinEvaluator);
        symbolGrid = new ReelView(data, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();

        // Add order sets draw order: background first, the bars last.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "BonusModeEnter":
                BonusMode.getInstance().init();
                EventBus.sendMessageTimed(1f, "BonusModePrepare");
                EventBus.sendMessageTimed(2f, "BonusModeSpin");
                break;
            case "BonusModeWinEnd":
                EventBus.sendMessage("BonusModeExitPre");
                EventBus.sendMessageTimed(0.2f, "BonusModeExit");
                break;
            case "BonusModePrepare":
                // Inserting before removing keeps the bonus reels at the base reels' place in
                // layer order.
                insertLayerAfter(reelsController, bonusReels);
                removeLayer(reelsController);
                break;
            case "BonusModeExit":
                insertLayerAfter(bonusReels, reelsController);
                removeLayer(bonusReels);
                break;
        }
        return super.onEvent(event);
    }
}
