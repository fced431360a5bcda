package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.FreeSpinGame;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;

/**
 * Theme screen of the easter map: the main reels, the map above them, the classic reels the map
 * leads to, and the bonus board with its settlement.
 */
public class MapScene extends SlotScreen {
    private MapScreen mapView;
    private ClassicScreen classicView;
    private BonusModeScreen bonusView;

    public MapScene(boolean portrait, String name) {
        super(portrait, name);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        FreeSpinGame.createInstance();
        // The asset map is installed and loaded before any layer reads it.
        AssetMap.setInstance(new Easter52MainDialog());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new MapBonus(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        spinStateHandler = new ScatterStateHandler();
        return spinStateHandler;
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        reelFrame = new BonusBackground(AssetLoader.loadAnimation(manager, data.layoutBg), data, getLayoutWidth(), getLayoutHeight());
        reelsController = new FreeGameMapScreen(data, manager, spinEvaluator);
        mapView = new MapScreen(manager);
        EasterBonusPanel bonusPanel = new EasterBonusPanel(data, manager, mapView);
        spinReelsView = bonusPanel;
        symbolGrid = new BonusWinPresenter(data, manager, bonusPanel);
        classicView = new ClassicScreen(data, manager, spinEvaluator);
        bonusView = new BonusModeScreen(data, manager);
        BonusSettlementScreen settlementView = new BonusSettlementScreen(data, manager);
        gameSession = new JackpotLevelView(AssetLoader.loadAnimation(manager, data.layoutText), data);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();

        // Add order sets draw order: background first, the bars last. The bottom bar credits a
        // win before the top bar rolls the coin label to the balance.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(spinReelsView);
        addLayer(symbolGrid);
        addLayer(classicView);
        addLayer(settlementView);
        addLayer(gameSession);
        addLayer(mapView);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    public boolean isMapScene() {
        return true;
    }

    public ClassicScreen getReelView() {
        return classicView;
    }

    public MapScreen getMapView() {
        return mapView;
    }

    @Override
    public boolean onEvent(GameEvent event) {
        // The classic reels start when the map sends its pre-classic message.
        if ("mapClassicPre".equals(event.name)) {
            classicView.start();
        }
        // The free seat's spins open when the map sends its scatter message: the map goes up and the free spins' begin
        // dialog shows, as a scatter's does; the free game's total starts empty (an egg board's round leaves its eggs' pay in it).
        if ("mapScatter".equals(event.name)) {
            SlotGameState.instance.bonusWin = 0L;
            EventBus.sendMessage("mapUpNoTime");
            attachLayout(AssetMap.getInstance().canDismiss());
        }
        // The classic reels' end raises the map at once, rolls the coin label to the round's credit and
        // hands the reels back to the spin button.
        if ("mapClassicExitPre".equals(event.name)) {
            EventBus.sendMessage("mapUpNoTime");
            EventBus.sendMessage("PlayerInfoUpdated");
            SlotGameState.instance.spinMode = GameMode.Normal;
            stateMachine.changeState(stateMap.get("IDLE"));
        }
        // The bonus board's round starts from the trigger spin's board: the board comes in a second later and spins.
        if ("BonusModeEnter".equals(event.name)) {
            BonusMode.getInstance().init();
            EventBus.sendMessageTimed(1.0f, "BonusModePrepare");
        }
        // The bonus board takes events from its prepare to its exit.
        if ("BonusModePrepare".equals(event.name)) {
            insertLayerAfter(classicView, bonusView);
            EventBus.sendMessageTimed(1.5f, "BonusModeSpin");
        }
        // A full board (-1) wins the grand jackpot (ball 39), a jackpot cell its ball's: the dialog shows it and its
        // close lets the board's walk go on.
        if ("bonusJackpot".equals(event.name)) {
            int target = (Integer) event.payload;
            int ball = target == -1 ? 39 : BonusMode.getInstance().bonusValues[target][0];
            JackpotDialog dialog = new JackpotDialog(ball == 39 ? 0 : ball == 38 ? 1 : ball == 32 ? 2 : 3, themeData.path + "spines/jackpot.json", null, themeData.path + "spines/freespin_anniu.json", null, EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), themeData, themeData.dialogBigWin, () -> EventBus.sendMessage("bonusJackpotEnd", target));
            dialog.setWinAmount(((MapBonus) spinEvaluator).takeJackpotValue(ball, true), false);
            showDialog(dialog);
        }
        // The board's walk over its cells ends the round.
        if ("bonusSettlementExit".equals(event.name)) {
            EventBus.sendMessage("BonusModeExitPre");
            EventBus.sendMessageTimed(0.5f, "BonusModeExit");
        }
        boolean handled = super.onEvent(event);
        if ("BonusModeExit".equals(event.name)) {
            removeLayer(bonusView);
        }
        return handled;
    }
}
