/*
 * Installs the bonus mode and the asset map before loading the theme's assets, then builds the
 * layers and reacts to game events. onEvent adds and removes the pick and turntable layers as they
 * are shown and hidden, opens the free-spin and retrigger dialogs, and turns some events into
 * others. When the bonus starts, it reads the chosen jackpot slot from the evaluator and stores
 * that slot's value as the bonus win. When the text spin ends, it adds that win to the player's
 * coins. Every event, handled or not, is then passed on to the base screen.
 */
package com.valtavik.godlike.slot.bonus6;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.ui.top.TopLayer;

/**
 * Theme screen of the Aladdin theme: background, reels, win highlights, the jackpot and collect
 * overlay with its flying bonus symbols, and the pick and turntable layers that lead into free
 * spins.
 */
public class MainThemeScene extends SlotScreen {
    private BonusOverlay textView;
    private BonusFlyController flyController;
    private PickLayer pickLayer;
    private TurntableScreen turntable;

    public MainThemeScene(boolean portrait, String controllerType) {
        super(portrait, controllerType);
        // With childrenOnly the overlay group itself takes no touches, but its child actors still
        // can.
        textView.getActor().setTouchable(Touchable.childrenOnly);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The bonus mode and the asset map are installed before the theme's assets load.
        BlankSpinHandler.create();
        AssetMap.setInstance(new BonusTransitionFactory());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new SpinData(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        // The handler is kept in the shared field as well as returned, so the screen and its base
        // class use the same instance.
        spinStateHandler = new PickOrTurntableState();
        return spinStateHandler;
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        reelFrame = new BonusBackground(AssetLoader.loadAnimation(manager, data.layoutBg), data, getLayoutWidth(), getLayoutHeight());
        reelsController = new ReelsController(data, manager, spinEvaluator);
        symbolGrid = new WinHighlightController(data, manager);
        textView = new BonusOverlay(AssetLoader.loadAnimation(manager, data.layoutText), data);
        textView.maxGlyphCount = 15;
        flyController = new BonusFlyController(data, manager, textView);
        // Because the fly controller is also the spinReelsView, layers inserted after
        // spinReelsView are drawn above the flying symbols and below the bars.
        spinReelsView = flyController;
        pickLayer = new PickLayer(data);
        turntable = new TurntableScreen(data);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();

        // Add order sets draw order. The pick and turntable layers are added only while shown.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(textView);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    public BonusOverlay getTextView() {
        return textView;
    }

    public BonusFlyController getSpinState() {
        return flyController;
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "showPick":
                // Inserted just above the fly layer each time it is shown, since it is removed
                // again after its exit animation.
                insertLayerAfter(spinReelsView, pickLayer);
                pickLayer.showIntro();
                break;
            case "preRemovePick":
                // The layer leaves once its exit animation has played.
                pickLayer.getActor().addAction(Actions.delay(pickLayer.playOutDuration(),
                        Actions.run(() -> removeLayer(pickLayer))));
                break;
            case "showTurntable":
                insertLayerAfter(spinReelsView, turntable);
                // The wheel is reset on each showing, so every visit starts from the same state.
                turntable.resetWheel();
                break;
            case "removeTurntable":
                removeLayer(turntable);
                break;
            case "showFreeBegin":
                showDialog(AssetMap.getInstance().canDismiss());
                break;
            case "freeSpinBeginPre":
                // Relays the pre-event under the name the free-spin flow listens for.
                EventBus.sendMessage("FreeSpinBegin");
                break;
            case "showReTrigger":
                // This cast holds only because loadTheme installed a BonusTransitionFactory as the
                // asset map.
                showDialog(((BonusTransitionFactory) AssetMap.getInstance()).createRetriggerDialog());
                break;
            case "flyCollectFull":
                EventBus.sendMessage("BonusModeReady");
                break;
            case "BonusModeEnter":
                // The jackpot spin stops on the slot the full bar's spin reply chose and pays the
                // value shown there.
                int slot = ((SpinData) spinEvaluator).getJackpotChooseArr().getInteger("index");
                // The stored index picks one entry of the jackpot array. For example, index 2
                // makes getJackpot()[2] the bonus win, and the slot number goes with bonusTextSpin
                // so the text stops there.
                SlotGameState.instance.bonusTotalWin = ((SpinData) spinEvaluator).getJackpot()[slot];
                EventBus.sendMessage("bonusTextSpin", Integer.valueOf(slot));
                break;
            case "bonusTextSpinEnd":
                // The coins are added before BonusModeExit is sent, so the exit handlers already
                // see the updated balance.
                PlayerProfile.instance.updateCoins(SlotGameState.instance.bonusTotalWin, true);
                EventBus.sendMessage("BonusModeExit");
                break;
        }
        return super.onEvent(event);
    }
}
