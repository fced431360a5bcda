/*
 * Screen for the train-map free game. loadTheme installs FreeGameAssets as the AssetMap singleton
 * and loads it, which fills the static TrainBonusScene paths that initLayers later reads, such as
 * progressLayerPath. initLayers builds the layers in dependency order, because later layers take
 * earlier ones as constructor arguments. onEvent handles "ShowGameDialog" itself and passes every
 * other event to the superclass.
 */
package com.valtavik.godlike.slot.screen.train.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.screen.bonus.CoinFlyLayer;
import com.valtavik.godlike.slot.screen.bonus.FreeGameScreen;
import com.valtavik.godlike.slot.screen.bonus.FreeModeScreen;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.MapSpinModel;
import com.valtavik.godlike.slot.screen.bonus.SlotWinPresenter;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;

public class FreeGameStage extends FreeModeScreen {

    public FreeGameStage(boolean portrait) {
        super(portrait);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // AssetMap is replaced before loading, so later AssetMap.getInstance() calls, such as the
        // one in FreeGameCoinFlyer, see these free-game assets.
        AssetMap.setInstance(new FreeGameAssets());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public void initLayers(ThemeData theme) {
        super.initLayers(theme);
        // Set before the layers are built. It is applied by applyScale at the end of this method.
        scale = 0.92f;

        // reelsController and bottomGroup are created first because symbolGrid, spinReelsView and
        // squareOverlay take them as arguments. The casts below need spinEvaluator to be a
        // MapSpinModel and reelsController to be a FreeGameScreen.
        reelsController = new WheelTrainMapScreen(AssetLoader.loadAnimation(manager, theme.layoutReels), theme, manager, spinEvaluator, this);
        bottomGroup = new FreeGameJackpotWidget(AssetLoader.loadAnimation(manager, TrainBonusScene.progressLayerPath));
        symbolGrid = new SlotWinPresenter(theme, manager, (MapSpinModel) spinEvaluator, (WheelTrainMapScreen) reelsController, bottomBar);
        spinReelsView = new FreeGameCoinFlyer(theme, manager, (FreeGameScreen) reelsController, bottomGroup);
        gameSession = new PopupMaskPanel(AssetLoader.loadAnimation(manager, theme.layoutText), (CoinFlyLayer) spinReelsView, theme);
        squareOverlay = new TrainMapScreen((FreeGameScreen) reelsController, (SlotWinPresenter) symbolGrid, bottomGroup);
        gameSession.bonusLevel = 15;
        // With the reel actor untouchable, taps go to gameSession, which is made touchable on the
        // next line.
        reelsController.getActor().setTouchable(Touchable.disabled);
        gameSession.getActor().setTouchable(Touchable.enabled);

        addLayer(reelFrame);
        addLayer(gameSession);
        addLayer(reelsController);
        addLayer(bottomGroup);
        addLayer(symbolGrid);
        addLayer(squareOverlay);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
        applyScale();
    }

    @Override
    public boolean onEvent(GameEvent e) {
        switch (e.name) {
            case "ShowGameDialog":
                // Wait for the coin burst to finish before showing the dialog
                reelsController.getActor().addAction(Actions.delay(GameState.getInstance().hasCoinBoomed ? 2 : 0, Actions.run(() -> {
                    EventBus.getInstance().showDialog(new SuperFreeGameTipDialog(this, TrainBonusScene.bonusActor));
                })));
                // Returning true consumes the event, so the superclass never sees
                // "ShowGameDialog".
                return true;
            default:
                return super.onEvent(e);
        }
    }
}
