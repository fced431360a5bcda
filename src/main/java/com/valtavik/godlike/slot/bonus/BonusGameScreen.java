/*
 * Runs the bonus-themed slot screen. loadTheme installs the BonusRoundState singleton and the
 * BonusTheme asset map, createEvaluator supplies a FreeSpinLogic, registerStates maps state names
 * to handlers, and initLayers builds the layer stack. During play, onStartSpin refreshes the reel
 * and lock tables from the current record. onEvent drives the bonus round as a chain of messages:
 * BonusModeEnter fades the reels controller out and posts BonusModePrepare, which swaps in the
 * bonus panel and schedules BonusModeSpin, while BonusModeExit restores saved state and swaps the
 * reels controller back.
 */
package com.valtavik.godlike.slot.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BackgroundSwitcher;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.bonus.effect.BonusBoardView;

public class BonusGameScreen extends SlotScreen {

    public Group root;
    /**
     * Shown only during the bonus round; onEvent swaps it with reelsController in the layer list,
     * so both must exist before any BonusMode event arrives.
     */
    BonusInfoPanel bonusPanel;

    public BonusGameScreen(boolean portrait) {
        super(portrait, null);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;

        // Must run before the asset map loads and before any BonusMode call, because it also
        // registers the new object as the BonusMode instance; that is how
        // BonusMode.getInstance().init() in onEvent reaches BonusRoundState.init.
        BonusRoundState.initInstance();

        AssetMap.setInstance(new BonusTheme());
        AssetMap.getInstance().load(theme, theme.getManager());

        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // The STOP handler casts spinEvaluator back to FreeSpinLogic, so this must stay that type.
        return new FreeSpinLogic(themeData.mathLoader, themeData);
    }


    @Override
    protected void registerStates() {

        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler());
        // The reels count as stopped only when the RevealIconOver event arrives. At that moment
        // the evaluator fills the symbols into the shared game state, and every other event leaves
        // the state machine in STOP.
        stateMap.put("STOP", new SpinEventHandler() {
            public boolean isSpinStopped(SlotScreen screen, GameEvent event) {
                if (event.name.equals("RevealIconOver")) {
                    ((FreeSpinLogic) BonusGameScreen.this.spinEvaluator).fillSymbols(SlotGameState.instance, BonusGameScreen.this.themeData);
                    return true;
                }
                return false;
            }
        });

        stateMap.put("SHOW", createSpinState());
        stateMap.put("WAIT", new ShowStateHandler());
        stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    public void initLayers(ThemeData theme) {
        com.badlogic.gdx.assets.AssetManager manager = theme.getManager();

        // The anonymous switcher shows the bonus background when its action index is 1. It
        // swallows the three BonusMode enter and exit events by returning true, so super.onTouch
        // never sees them.
        reelFrame = new BackgroundSwitcher(AssetLoader.loadAnimation(manager, theme.layoutBg)) {
            @Override
            public void onAction(int index) {
                if(index == 1) {
                    setChildVisible(baseBg, false);
                    setChildVisible(bonusBg, true);
                }
            }

            @Override
            public boolean onTouch(GameEvent event) {
                switch (event.name) {
                    case "BonusModeEnter":
                    case "BonusModeExitPre":
                    case "BonusModeExit":
                        return true;
                }
                return super.onTouch(event);
            }
        };
        reelsController = new FreeSpinScreen(theme, manager, spinEvaluator);
        bonusPanel = new BonusInfoPanel(theme, manager);
        symbolGrid = new ReelBoardView(theme, manager, bonusPanel);
        spinReelsView = new SpinReelsView(theme, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();

        addLayer(reelFrame);
        addLayer(reelsController);
        // Assigned inline so the bonusLevel set on the next line lands on the same
        // JackpotTextLayer that was just added.
        addLayer(gameSession = new JackpotTextLayer(AssetLoader.loadAnimation(manager, theme.layoutText), theme));
        gameSession.bonusLevel = 15;
        addLayer(symbolGrid);
        addLayer(new FreeSpinReels(theme));
        addLayer(spinReelsView);
        addLayer(squareOverlay);
        // root is a plain group put straight on mainStage rather than added as a layer; onResize
        // keeps it centred on the layout.
        mainStage.addActor(this.root = new Group());
        addLayer(bottomBar);
        addLayer(topPanel);

        triggerEnabled = false;
        triggerYOffset = -3;
    }

    @Override
    protected SpinStateHandler createSpinState() {
        // beginFreeSpin ignores the request unless the screen is interactive, then moves to SPIN
        // and posts FuLaiFreeSpin. enterBonusState keeps the base behaviour and then sets the
        // elapsed time to 0.5.
        return new SpinStateHandler() {
            @Override
            protected void beginFreeSpin(SlotScreen screen) {
                if (!screen.isInteractive())
                    return;
                screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
                EventBus.sendMessage("FuLaiFreeSpin");
            }

            @Override
            protected void enterBonusState(SlotScreen screen) {
                super.enterBonusState(screen);
                setElapsed(0.5f);
            }
        };
    }


    @Override
    protected void onStartSpin() {
        // Round 0 keeps the reel table as it is. Later rounds reload it from the record's
        // stoptable and rewrite the revealed codes before the base class starts the spin.
        if(SlotGameState.instance.roundCount != 0)
            BonusRoundState.getInstance().reloadStopTable();
        super.onStartSpin();
        PythonDict lastRecord = SlotGameState.instance.currentRecord;
        // The lock table is replaced only when the record has a lock entry; otherwise the table
        // from an earlier round stays.
        if(lastRecord.containsKey("lock")) {
            BonusRoundState.getInstance().lockTable = PythonArray.arrayToTable2D(lastRecord.geta("lock"));
        }

        // roundCount 1 gives playMusic(1, 1) and 2 gives (1, 2). Any other value, including 0
        // or 3 and above, gives (1, 0).
        int bonusLevel = SlotGameState.instance.roundCount;
        if(bonusLevel == 1)
            playMusic(1, 1);
        else if(bonusLevel == 2)
            playMusic(1, 2);
        else
            playMusic(1, 0);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "FreeModeEnterPre":
                EventBus.getInstance().playMusic(1, 1);
                EventBus.sendMessage("ChangeBg2");
                break;
            case "FreeModeEnter":
                EventBus.sendMessage("FreeSpinBegin");
                break;
            case "FreeModeEndPre":
                EventBus.getInstance().playMusic(1, 0);
                EventBus.sendMessage("ChangeBg1");
                break;
            // Codes are resolved first so the reel table holds the revealed symbols. The reels
            // controller then waits 0.5 s and fades out over 0.5 s, while BonusModePrepare is
            // posted without a delay.
            case "BonusModeEnter":
                BonusRoundState.getInstance().resolveBonusCodes();
                EventBus.getInstance().playSound(1, 9);
                reelsController.getActor().clearActions();
                reelsController.getActor().addAction(Actions.delay(0.5f, Actions.fadeOut(0.5f)));
                EventBus.sendMessage("BonusModePrepare");
                break;
            case "BonusModePrepare":
                EventBus.getInstance().playMusic(1, 2);
                BonusMode.getInstance().init();
                bonusPanel.winLabel.setText(0);
                bonusPanel.spinsLabel.setText(BonusRoundState.getInstance().getBonusFreeCount());
                // The panel is inserted next to reelsController before that layer is removed, so
                // it takes the same place in the layer list; it is then sized to the current
                // viewport.
                insertLayerAfter(reelsController, bonusPanel);
                removeLayer(reelsController);
                bonusPanel.onViewportChanged(getWorldWidth(true), getWorldHeight(true), getStageWidth(), getStageHeight());
                bonusPanel.getActor().clearActions();
                // Old actions are cleared and alpha set to 0, then faded in over zero seconds, so
                // the panel becomes fully visible as soon as its actions next run.
                bonusPanel.getActor().setColor(1.f, 1.f, 1.f, 0.f);
                bonusPanel.getActor().addAction(Actions.fadeIn(0.f));
                // BonusModeSpin is posted through the timed queue 0.5 s after the panel is
                // prepared.
                EventBus.sendMessageTimed(0.5f, "BonusModeSpin");
                break;
            case "BonusModeExit":
                EventBus.getInstance().playSound(1, 13);
                EventBus.getInstance().playMusic(1, 0);
                // Saved state is restored first, then win lines are cleared and asset flags
                // updated. After that, the bonus count is read from reelsController and the panel
                // is swapped back out the same way it was swapped in.
                SlotGameState.instance.restoreSavedState();
                SlotGameState.instance.winLines.clear();
                AssetMap.getInstance().onFlagsChanged(true, true);
                SlotGameState.instance.bonusCount = reelsController.getBonusCount();
                insertLayerAfter(bonusPanel, reelsController);
                removeLayer(bonusPanel);
                reelsController.getActor().clearActions();
                reelsController.getActor().setColor(1.f, 1.f, 1.f, 0.f);
                reelsController.getActor().addAction(Actions.fadeIn(0.f));
                break;
        }

        // Every event, handled here or not, still goes to the base screen.
        return super.onEvent(event);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // Centres root on the layout after the base class has recomputed the sizes.
        root.setPosition(getLayoutWidth() / 2f, getLayoutHeight() / 2f);
    }
}
