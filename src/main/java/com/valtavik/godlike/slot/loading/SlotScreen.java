/*
 * Runs one slot-machine theme screen: it builds the reels, bars, mission side board and effect
 * layers from the subclass's theme data and evaluator, then drives play through a state machine
 * keyed by name ("IDLE", "SPIN", "STOP", "SHOW", "WAIT", "COUPON"). Game events reach onEvent,
 * which handles screen-level cases first and then forwards the event to the result handler, the
 * state machine, the stats and the tutorial guide, unless a case consumes it. Shared state lives
 * mostly in the SlotGameState and PlayerProfile singletons and in the static showWinPending flag.
 * show() restores the bet, resumes any coupon or interrupted free-spin round, and may play a theme
 * intro. update() advances the state machine, dialogs and the seven-day mission timer each frame.
 */
package com.valtavik.godlike.slot.loading;

import ui.asset.panel.AssetPanel;
import engine.gdx.ext.ai.fsm.DefaultStateMachine;
import engine.gdx.ext.ai.fsm.StateMachine;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.GameApp;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.SpinStats;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.HoldAndPlayReel;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ListenerAdapter;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.ui.ActionCleaner;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.dialog.shop.NoCoinDialog;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.pushmap.pages.MissionRoundPage;
import com.valtavik.godlike.slot.pushmap.pages.ContinuePage;
import com.valtavik.godlike.slot.tutorial.NoviceGuideDialog;
import com.valtavik.godlike.slot.tutorial.TutorialState;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.DebugPanelLayer;
import com.valtavik.godlike.slot.reel.view.MissionBoardView;
import com.valtavik.godlike.slot.pushmap.pages.ActivitySideBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.reel.view.ReelFrame;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.esotericsoftware.spine.AnimationState;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public abstract class SlotScreen extends EventBus {
    /**
     * Static, so it is shared by every screen instance. "ShowWin" sets it and "NormalSpinBegin" or
     * "AutoSpinBegin" clears it. update() opens the continue page only while it and
     * pushMissionPending are both set, then clears both.
     */
    public static boolean showWinPending = false;
    public ReelsController reelsController;
    public PayLineHighlighter payLineHighlighter;
    public SymbolGrid symbolGrid;
    public SpinReelsView spinReelsView;

    protected ReelFrame reelFrame;
    protected BottomBar bottomBar;
    protected TopLayer topPanel;
    protected SquareOverlay squareOverlay;
    private boolean pushMissionPending;
    private NoviceGuideDialog noviceGuide;
    public boolean skipTriggerAnim;
    public HoldAndPlayReel editPanel;
    /**
     * Holds the state objects by name. switchState and getState look them up here, so an unknown
     * name gives null.
     */
    public HashMap<String, ListenerAdapter> stateMap = new HashMap<>();
    /**
     * Both groups are re-centred on the screen in onResize, so their children use offsets from the
     * screen centre. For example, the re-trigger spine at (0, spinOffsetY) sits 20 units below the
     * centre.
     */
    protected Group backLayer = new Group();
    protected Group frontLayer = new Group();
    /**
     * While true, update() skips stateMachine.update. Events are still passed to the machine
     * through handleMessage in onEvent.
     */
    protected boolean updatePaused = false;
    /**
     * Receives every event that onEvent does not consume.
     */
    SpinResultHandler spinResultHandler = new SpinResultHandler();
    /**
     * Set while the enter-board intro is on screen. It stops onResize from calling
     * restoreSpinBoard until the intro closes.
     */
    public boolean introRunning = false;
    /**
     * Makes each mission-expiry branch in update() run at most once for this screen.
     */
    boolean levelUpChecked = false;
    /**
     * Chooses where pre-trigger animations go: backLayer when true, frontLayer when false.
     * skipTriggerAnim takes priority over it.
     */
    public boolean updateWinStatus = true;
    /**
     * When false, pre-trigger spines are scaled to the 1920x1080 or 1080x1920 design size before
     * they are placed.
     */
    public boolean resized = true;
    public float triggerYOffset = 0f;
    public float spinOffsetY = -20;
    public float targetAlpha = 0.7f;
    /**
     * When false, the pre-trigger events show nothing and send no "ResultReceive" from this class.
     */
    protected boolean triggerEnabled = true;

    // Last play time per theme sound index, used to throttle repeats
    Map<Integer, Long> lastSoundTimes = new HashMap<>();
    /**
     * The machine owns this screen. Its states come from stateMap, so registerStates must have
     * filled the map before any changeState call.
     */
    public StateMachine<SlotScreen, ListenerAdapter> stateMachine = new DefaultStateMachine<SlotScreen, ListenerAdapter>(this) {
        @Override
        public void changeState(ListenerAdapter newState) {
            ListenerAdapter currentState1 = currentState;
            if (currentState1 != null) {
                currentState1.getClass().getSimpleName();
            }

            super.changeState(newState);
        }
    };
    protected SpinStateHandler spinStateHandler;
    public ThemeData themeData;
    protected BaseSpinEvaluator spinEvaluator;
    public SpinStats spinStats;
    public ActorWrapper actorWrapper;
    protected MissionBoardView missionBoardView;
    public DebugPanelLayer coinRewardDialog;
    /**
     * If limits are loaded and a bet value was kept, the bet index is looked up from that value.
     * Otherwise the record's "last_betindex" minus one is used, so a stored 3 selects index 2,
     * unless GameApp.skipBetRestore is set. "BetLevelChanged" is sent in every case so listeners
     * refresh.
     */
    private void restoreBetLevel() {
        if (StreamUtils2.isLimitsLoaded() && SlotGameState.instance.betValue > 0) {
            PlayerProfile.getInstance().setBetIndex(PlayerProfile.getInstance().indexOfBet(SlotGameState.instance.betValue));
        } else {
            if (!GameApp.skipBetRestore) {
                int lastBetIndex = SlotGameState.instance.currentRecord.getInteger("last_betindex") - 1;
                PlayerProfile.getInstance().setBetIndex(lastBetIndex);
            }
        }
        EventBus.sendMessage("BetLevelChanged");
    }
    public SlotScreen(boolean portrait) {
        this(portrait, null);
    }
    /**
     * The order matters here. registerStates must fill the map before "SHOW" is read. loadTheme,
     * createEvaluator and initLayers are abstract calls made from this constructor, so subclass
     * versions run before the subclass's own field initializers.
     */
    public SlotScreen(boolean portrait, String controllerType) {
        super(portrait);
        registerStates();
        spinStateHandler = (SpinStateHandler) getState("SHOW");
        themeData = loadTheme();
        // The SHOW handler's delays come from the theme, so they are set only after loadTheme
        // returns.
        spinStateHandler.baseDelay = themeData.TIME_CHANGE_DELTA;
        spinStateHandler.minDelay = themeData.Time_Free_Cut;
        spinStats = new SpinStats();
        PlayerProfile.instance.fitBetToCoins();

        // Copy the pre-trigger settings of the theme into the game state
        SlotGameState.instance.scatterTrigger = themeData.isScatterPreTrigger;
        SlotGameState.instance.bonusTrigger = themeData.isBonusPreTrigger;
        SlotGameState.instance.bigWinTrigger = themeData.isBigWinPreTrigger;
        SlotGameState.instance.scatterPreTriggerTime = themeData.timeScatterPreTrigger;
        SlotGameState.instance.bonusPreTriggerTime = themeData.timeBonusPreTrigger;
        SlotGameState.instance.bigWinPreTriggerTime = themeData.timeBigWinPreTrigger;

        // The same evaluator is kept here and as the game state's sessionState. It is initialised
        // before onStartSpin uses it.
        SlotGameState.instance.sessionState = spinEvaluator = createEvaluator();
        spinEvaluator.init();

        try {
            if (SlotGameState.instance.currentRecord != null) {
                // Replays a saved record when one exists. Errors are printed and do not stop the
                // screen from being built.
                onStartSpin();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // actorWrapper must point at mainLayer before initLayers, which can attach children
        // through attachLayout.
        actorWrapper = mainLayer;
        initLayers(themeData);

        // initLayers must have set reelFrame, reelsController, symbolGrid, bottomBar and topPanel,
        // because they are used right after it. The reel and grid actors are made untouchable so
        // that they, and their children, receive no touch events.
        mainLayer.getActor().setTouchable(Touchable.enabled);
        actorWrapper.getActor().setTouchable(Touchable.enabled);
        reelFrame.getActor().setTouchable(Touchable.enabled);
        reelsController.getActor().setTouchable(Touchable.disabled);
        symbolGrid.getActor().setTouchable(Touchable.disabled);
        if (gameSession != null) {
            gameSession.getActor().setTouchable(Touchable.disabled);
        }
        if (spinReelsView != null) {
            spinReelsView.getActor().setTouchable(Touchable.disabled);
        }


        // The side bar is sized from the screen and placed using the reels' position and the
        // bottom bar's height. That is why it can only be built after initLayers.
        missionBoardView = new MissionBoardView(new ActivitySideBar(themeData.landscape, getWidth(), getHeight(),
                reelsController.getActor().getX(), reelsController.getActor().getY(), bottomBar.getBarHeight()));

        // The board is hidden below level 4 or while offline. Events such as "ShowSideBar" can
        // show it later.
        if (PlayerProfile.instance.level < 4 || !PlayerProfile.instance.isOnline()) {
            missionBoardView.setVisible(false);
        }

        insertLayerAfter(bottomBar, missionBoardView);
        createUiLayers();
        // A debug layer that is shown only when GameConfig.debugEnabled is set.
        coinRewardDialog = DebugPanelLayer.create();
        coinRewardDialog.autoFit = true;
        coinRewardDialog.setActorVisible(GameConfig.debugEnabled);
        addLayer(coinRewardDialog);
        topPanel.onSceneChanged(this);
        NinePatchActor overlay = PopupFactory.createDimmed(this);
        // With a separate overlay stage and an auto-fitting top panel, backLayer and the dim
        // overlay go on the overlay stage. Otherwise they are stacked on top of the main stage,
        // and frontLayer is put just below the top panel's actor.
        if (mainStage != overlayStage && topPanel.autoFit) {
            mainStage.getRoot().addActor(frontLayer);
            overlayStage.addActor(backLayer);
            overlayStage.addActor(overlay);
        } else {
            mainStage.getRoot().addActorBefore(topPanel.getActor(), frontLayer);
            mainStage.addActor(backLayer);
            mainStage.addActor(overlay);
        }
        PushMissionManager.getInstance().allCollected = false;
        if (PlayerProfile.instance.isOnline()) {
            missionBoardView.setVisible(false);
        }
        // The "themeFirstEnter" guiding event is reported only when both the theme frequency and
        // the play time equal 1. dispose() checks the same pair for "themeFirstExit".
        if (PlayerPrefs.instance.getAllThemeFrequency() == 1 && PlayerPrefs.instance.getPlayTime() == 1) {
            EventReporter.reportGuiding("themeFirstEnter");

        }

    }

    @Override
    public void onCreate() {
        // onCreate and onRelease mirror each other. Here the reel flag is cleared, the SHOW
        // handler is unfrozen and the win label is hidden. onRelease reverses all three.
        reelsController.setCurrentReelFlag(false);
        ((SpinStateHandler) getState("SHOW")).setFrozen(false);
        bottomBar.winNumLabel.setVisible(false);

    }

    @Override
    public TopLayer createTopLayer() {
        return topPanel;
    }


    @Override
    public void onRelease() {
        reelsController.setCurrentReelFlag(true);
        ((SpinStateHandler) getState("SHOW")).setFrozen(true);
        bottomBar.winNumLabel.setVisible(true);
    }

    /**
     * A null loader is ignored. With auto-fit, the loader is placed from the side margin, world
     * height and stage size. Without it, the loader uses the raw screen and main-viewport size.
     */
    public void attachLayout(AssetPanel loader) {
        if (loader == null) {
            return;
        }

        actorWrapper.addChild(loader);
        if (actorWrapper.autoFit)
            loader.setPositions(getSideMargin(true), getWorldHeight(true), getStageWidth(), getLayoutHeight());
        else loader.setPositions(getWidth(), getHeight(), getMainViewportWidth(), getMainViewportHeight());
    }

    public abstract ThemeData loadTheme();

    public abstract BaseSpinEvaluator createEvaluator();

    public void createUiLayers() {}

    public BottomBar getBottomBar() {
        return bottomBar;
    }


    /**
     * Starts a coupon's auto-spin. arg2 must parse as an integer, or parseInt throws. A value of 1
     * is reset to 0 when a round is already under way.
     */
    public void autoSpinStart() {
        int stopIdx = Integer.parseInt(PlayerProfile.getInstance().selectedCoupon.arg2);
        if (SlotGameState.instance.roundCount > 0 && stopIdx == 1) {
            PlayerProfile.getInstance().selectedCoupon.arg2 = "0";
            stopIdx = 0;
        }
        SlotGameState manager = SlotGameState.instance;
        manager.setSpinLocked(false);
        PythonDict data = manager.currentRecord;
        manager.timeout = 30;
        manager.spinsLeft = stopIdx;
        // Only a record with a "stoptable" starts the coupon round. Without one the coupon is
        // simply marked as no longer pending.
        if (data != null && data.containsKey("stoptable")) {
            manager.couponWin = data.getInteger("couponwin", 0);
            manager.reelTable = PythonArray.arrayToTable2D(data.geta("stoptable"));
            manager.reelStops.clear();
            if (PlayerProfile.getInstance().getBetValues() != null)
                PlayerProfile.instance.setBetIndex(PlayerProfile.getInstance().getBetValues().length / 3 - 2);
            EventBus.sendMessage("BetLevelChanged");
            switchState("SHOW");
            bottomBar.setSpinIndex(-1);
        } else {
            manager.couponPending = false;
        }
    }
    public ListenerAdapter getStateNode() {
        return stateMachine.getCurrentState();
    }

    protected SpinStateHandler createSpinState() {
        spinStateHandler = new SpinStateHandler();
        return spinStateHandler;
    }

    protected SpinEventHandler createStopState() {

        return new SpinEventHandler();
    }

    /**
     * "STOP" and "SHOW" come from overridable factory methods so a theme can supply its own
     * handlers. onEvent and the constructor rely on "SHOW" being a SpinStateHandler.
     */
    protected void registerStates() {
        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler());
        stateMap.put("STOP", createStopState());
        stateMap.put("SHOW", createSpinState());
        stateMap.put("WAIT", new ShowStateHandler());
        stateMap.put("COUPON", new CouponStateHandler());
    }

    /**
     * Gates every spin request in onEvent and the continue page in update(). Both the bottom bar's
     * reels and the top panel must be ready.
     */
    public boolean isReadyToSpin() {
        return bottomBar.isReelsReady() && topPanel.isShowing();
    }

    /**
     * True only when mainLayer has no open and no pending dialogs.
     */
    public boolean isInteractive() {
        return mainLayer.dialogCount() == 0 && mainLayer.pendingCount() == 0;
    }

    /**
     * Restore errors are swallowed. setWinning still runs, based on freeSpinFlag.
     */
    protected void onStartSpin() {
        try {
            if (SlotGameState.instance.currentRecord != null)
                spinEvaluator.onSpinStart(SlotGameState.instance, themeData, SlotGameState.instance.currentRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The grid is rebuilt whether or not the restore above worked, in free-spin form when
        // freeSpinFlag is positive.
        spinEvaluator.rebuildGrid(SlotGameState.instance.freeSpinFlag > 0);
    }

    /**
     * Rebuilds a round that was interrupted. Spinning is locked first. With no rounds under way
     * the method returns at once, and the lock stays set.
     */
    protected void onSpinResult() {
        SlotGameState manager = SlotGameState.instance;
        manager.setSpinLocked(true);
        if (manager.roundCount <= 0) {
            return;
        }
        PythonDict data = manager.currentRecord;
        int freeAll = data.getInteger("freeall", 0);
        SlotGameState.setPendingReply(data.getBoolean("autoSpin", false));
        if (freeAll > 0) {
            manager.freeSpinCount = data.getInteger("freecount", 0);
            manager.winStreak = freeAll;
            // The free-spin data is only applied while freecount is no greater than freeall.
            if (manager.freeSpinCount <= manager.winStreak) {
                manager.setSpinLocked(false);
                manager.bonusWin = data.getLong("freewin", 0);
                manager.savedWinRecords.clear();
                spinEvaluator.collectScatterPositions(manager.savedWinRecords, manager.reelTable, themeData);
                // freeFlag is 1 only while none of the free spins is played, and freeSpinFlag is
                // its inverse. For example, freecount 10 of freeall 10 gives freeFlag 1 and
                // freeSpinFlag 0, while 3 of 10 gives freeFlag 0 and freeSpinFlag 1.
                manager.lastFreeSpin = (manager.freeSpinCount == manager.winStreak) ? true : false;
                manager.freeFlag = (manager.lastFreeSpin) ? 1 : 0;
                manager.freeSpinFlag = 1 ^ manager.freeFlag;
                // Once a free spin is played, stops are rebuilt: spinMode 2 takes the server stop
                // table, other modes build their own. A "freetable" then replaces the stop table
                // and refills the free stops.
                if (manager.freeFlag == 0) {
                    if (manager.roundCount == 2) {
                        manager.saveTableData(PythonArray.arrayToTable2D(data.geta("stoptable")));
                    } else {
                        manager.applyTable();
                    }
                    if (data.containsKey("freetable")) {
                        manager.reelTable = PythonArray.arrayToTable2D(data.geta("freetable"));
                        manager.savedWinRecords.clear();
                        spinEvaluator.collectScatterPositions(manager.savedWinRecords, manager.reelTable, themeData);
                        manager.loadFreeData(data);
                    }
                }
            }
        }
        // Coins are updated from the record's "betlast" and "explast" whether or not free spins
        // applied.
        PlayerProfile.instance.updateCoins(data.getLong("betlast"), data.getLong("explast"), true);
        EventBus.sendMessage("BetLevelChanged");

        // Round count 2 finishes the spin through the evaluator before showing it. Free spins left
        // also go to SHOW. In any other case the state chosen by show() is kept.
        if (manager.roundCount == 2) {
            spinEvaluator.finishSpin(SlotGameState.instance, themeData, SlotGameState.instance.currentRecord);
            applyResultMode(manager.roundCount);
            switchState("SHOW");
        } else if (manager.freeSpinCount > 0) {
            applyResultMode(manager.roundCount);
            switchState("SHOW");
        }

        EventBus.sendMessage("HideSideBar");

    }

    /**
     * Both bars stop being busy over 0.5 seconds. If a hint may be shown and no guide exists, the
     * tutorial guide is created 0.5 seconds later.
     */
    public void restoreSpinBoard(){
        createTopLayer().setBusy(false, 0.5f);
        getBottomBar().setBusy(false, 0.5f);
        if (TutorialState.getInstance().canShowHint() && noviceGuide == null) {
            getBottomBar().getActor().addAction(delay(0.5f, run(() -> {
                noviceGuide = new NoviceGuideDialog();
            })));
        }
    }
    /**
     * Calls the base show() directly, without this class's own show() setup: no state reset, bet
     * restore or intro.
     */
    public void onShowScene() {
        super.show();
    }
    @Override
    public void dispose() {

        if (PlayerPrefs.instance.getAllThemeFrequency() == 1 && PlayerPrefs.instance.getPlayTime() == 1) {
            EventReporter.reportGuiding("themeFirstExit");

        }
        // The base dispose runs first. The theme sound, asset and music clean-up share one try
        // block, so a failure there skips the rest of that block but not the loop-sound stop
        // below.
        super.dispose();
        try {
            Iterator iterator = SlotGameState.instance.themeData.resSoundList.iterator();
            while (iterator.hasNext()) {
                SoundPlayer.stopSoundWithTheme((String) iterator.next(), SlotGameState.instance.themeData);
            }
            AssetMap.getInstance().unloadAll();
            app.gfx.loader.AssetLoader.clearCache();
            MusicPlayer.stopAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String sound : GameApp.loopSounds) {

            SoundPlayer.getSound(sound).stop();
        }
        // Clearing betValue makes restoreBetLevel on the next screen fall back to the stored bet
        // index.
        SlotGameState.instance.betValue = 0;
        SlotGameState.instance.scatterAllowed = false;
    }


    public abstract void initLayers(ThemeData themeData);

    /**
     * Closes the intro. Clearing the mask's actions cancels the 5-second auto-close, so the close
     * cannot run twice. The fade lasts as long as the spine's "out" animation when it has one, and
     * 0.3 seconds otherwise. Clearing the listeners right away stops any further tap from having
     * an effect.
     */
    private void removeWithOutAnimation(Image mask, SpineActor2 enterSpine, EffectActor particle) {
        SlotScreen.this.restoreSpinBoard();

        introRunning = false;
        mask.clearActions();
        float timeLen=0.3f;
        if(enterSpine.getSkeletonWidget().getAnimationState().getData().getSkeletonData().findAnimation("out")!=null)
            timeLen= enterSpine.playOut("out");
        mask.addAction(sequence(
                run(() -> {
                    if (enterSpine.getSkeletonWidget().getAnimationState().getData().getSkeletonData().findAnimation("out") != null)
                        enterSpine.playAnimation("out");
                    else
                        ActionEffects.hideAnimated(enterSpine, null);
                }),
                run(() -> {
                    if (particle != null) {
                        particle.remove();
                    }
                }),

                fadeOut(timeLen),
                run(() -> {
                    SlotGameState.instance.setSpinLocked(true);
                    enterSpine.clearListeners();
                }),

                removeActor(enterSpine),

                removeActor()
        ));
        mask.clearListeners();
    }

    /**
     * Hooks for subclasses, called by the pre-trigger sequence in onEvent. The default bodies are
     * empty.
     */
    public void animateSpine(SpineActor2 spineActor2, String eventName){};
    public void onTriggerEnd(SpineActor2 spineActor,String eventName){};

    public void playPreTriggerSound() {}

    public void setInputSuspended(boolean b) {
        updatePaused = b;
    }

    public void switchState(String name) {
        stateMachine.changeState(stateMap.get(name));
    }

    public ListenerAdapter getState(String name) {
        return stateMap.get(name);
    }

    /**
     * Registered on every show, this listener collapses the spin-list popup on any touch outside
     * its bounds. A list counts as open while its scaleY is not zero.
     */
    @Override
    public void show() {

        super.show();
        ActionCleaner.cleanActions(this);
        // Collapse the bet panel when the stage is touched outside of it
        mainStage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button) {
                if (bottomBar.getSpinButtonManager().getSpinList().getScaleY() != 0) {
                    Vector2 pos = bottomBar.getSpinButtonManager().getSpinList().localToStageCoordinates(new Vector2(0, 0));
                    if (!(x > pos.x && x < pos.x + bottomBar.getSpinButtonManager().getSpinList().getWidth())) {
                        bottomBar.getSpinButtonManager().getSpinList().setScale(1f, 0f);
                        bottomBar.getSpinButtonManager().getNormalButton().spinDone = false;
                    } else if (!(y > pos.y && y < pos.y + bottomBar.getSpinButtonManager().getSpinList().getHeight())) {
                        bottomBar.getSpinButtonManager().getSpinList().setScale(1f, 0f);
                        bottomBar.getSpinButtonManager().getNormalButton().spinDone = false;
                    }
                }
                return super.touchDown(actor, x, y, pointer, button);
            }
        });
        if (gameSession != null) {
            gameSession.refreshMeter();
        }

        // The machine goes to IDLE before the bet is restored. autoSpinStart or onSpinResult may
        // then move it on to SHOW.
        stateMachine.changeState(stateMap.get("IDLE"));
        SlotGameState.instance.setSpinLocked(false);

        restoreBetLevel();
        if (SlotGameState.instance.couponPending) autoSpinStart();
        onSpinResult();

        if (PlayerProfile.instance.isOnline()) {
            // Online players first get the mission round page, which is given a check for whether
            // all missions are complete.
            showDialog(new MissionRoundPage(portrait, getMainViewportWidth(), getMainViewportHeight(),
                    () -> missionBoardView.activityBar.isAllComplete()));
            EventReporter.reportCashQuestThemeIn();
        }

        // When every mission is already complete, progress is cleared and a continue page is put
        // at dialog index 2.
        if (PlayerProfile.instance.isOnline() && missionBoardView.activityBar.isAllComplete()) {

            PushMissionManager.getInstance().clearProgress();
            insertDialog(2, new ContinuePage(getMainViewportWidth(), getMainViewportHeight(),
                    themeData.landscape));
        }
        // The intro runs only before any round has started, and only for themes with an enter
        // board. Its mask is 70% black and 2 units larger than the screen so it covers the edges.
        if (SlotGameState.instance.roundCount < 1 && themeData.enterBoard != null) {
            // One-element arrays let the click listener and the animation listener share flags
            // they can change. The intro closes once "in" has finished and the mask was tapped, in
            // either order.
            final boolean[] loaded = {false};
            final boolean[] ready = {false};
            Image mask = new Image(GameAssets.INSTANCE.getDefaultPatch());
            mask.setSize(getWidth() + 2, getHeight() + 2);
            mask.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            mask.setColor(0, 0, 0, 0.7f);
            mainStage.addActor(mask);
            EventBus.getInstance().centerActor(mask, true, true);

            SlotGameState.instance.setSpinLocked(false);
            final SpineActor2 enterSpine = AssetLoader.loadSpineWithTheme(themeData.enterBoard, themeData);
            // "in" plays once and "show" then loops, so completion only matters for "in".
            enterSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0);
            enterSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0);
            enterSpine.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            EffectActor particle = null;
            if (themeData.enterBoardParticle != null) {

                particle = AssetLoader.loadSpriteFromManager(themeData.enterBoardParticle, themeData.getManager());

                particle.restart();
                particle.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
                mainStage.addActor(particle);
            }
            mainStage.addActor(enterSpine);
            final EffectActor finalParticle = particle;
            // The intro closes itself after 5 seconds, or on touch once the "in" animation has ended
            mask.addAction(sequence(delay(5),
                    run(() -> removeWithOutAnimation(mask, enterSpine, finalParticle))
            ));
            introRunning = true;
            mask.setTouchable(Touchable.enabled);
            final EffectActor finalParticle1 = particle;
            mask.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent actor, float x, float y) {
                    if (ready[0]) return;
                    ready[0] = true;
                    if (loaded[0]) removeWithOutAnimation(mask, enterSpine, finalParticle1);
                }
            });

            enterSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (entry.getAnimation().getName().equals("in")) {
                        loaded[0] = true;
                        if (ready[0]) removeWithOutAnimation(mask, enterSpine, finalParticle1);
                    }
                }
            });
        }

    }

    /**
     * Leaving is handled in every path. If the base doesn't handle it and no bonus is active, the
     * method just returns true. Otherwise any deferred win is credited, the screen goes to the
     * lobby when offline or the push map when online, and stats are flushed.
     */
    @Override
    public boolean canHandleBack() {
        if (super.canHandleBack()) {
            return true;
        }
        if (!SlotGameState.instance.bonusActive) {
            return true;
        }
        SoundPlayer.loadSound(SoundAssets.genericSounds[2]);
        // A win deferred to the round's end (FreeModeEnd) is credited when the round is left before it.
        bottomBar.creditPendingWin();
        if (!PlayerProfile.instance.online) {
            SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json"));
        } else {
            SlotGame.getInstance().setScreen(new PushMapScreen("main/pushMap/pushMapScreen.json"));
            EventReporter.reportCashQuestIn(2);
        }
        spinStats.flushStats();
        return true;
    }

    /**
     * Passes the result mode to every layer's onAction.
     */
    public void applyResultMode(int mode) {
        for (ActorWrapper wrapper : layers) {
            wrapper.onAction(mode);
        }
    }

    @Override
    public void playButtonSound(int idx, int btnIndex) {
        if (!PlayerPrefs.instance.isStateSound()) return;
        // Index 1 selects a theme sound by button index. An index outside soundArr plays nothing.
        // Any other index goes to the base.
        if (idx == 1) {
            if (btnIndex >= 0 && btnIndex < themeData.soundArr.length)
                SoundPlayer.loadSoundWithTheme(themeData.path + themeData.soundArr[btnIndex], themeData);
        } else {
            super.playButtonSound(idx, btnIndex);
        }
    }

    @Override
    public Sound playSound(int from, int idx) {
        if (!PlayerPrefs.instance.isStateSound()) return null;
        if (from == 1) {
            if (idx >= 0 && idx < themeData.soundArr.length) {
                // The same theme sound is ignored when it comes again within 200 ms. For example,
                // index 3 played at 1000 ms is skipped at 1150 ms and plays at 1250 ms. A skipped
                // call leaves the stored time as it was.
                if (lastSoundTimes.containsKey(idx) && (System.currentTimeMillis() - lastSoundTimes.get(idx)) < 200) {
                    return null;
                }
                lastSoundTimes.put(idx, System.currentTimeMillis());
                float ratio = themeData.soundRatio[idx];
                Sound sound = SoundPlayer.loadSoundWithTheme(themeData.path + themeData.soundArr[idx], themeData);
                // A ratio under 1 lowers the music to that ratio for the sound's length.
                if (ratio < 1)
                    MusicPlayer.fadeMusicVolume(themeData.soundLen[idx], ratio);
                return sound;
            } else
                return null;

        } else {
            return super.playSound(from, idx);
        }
    }

    @Override
    public Music playMusic(int from, int idx, int soundId) {
        if (!PlayerPrefs.instance.isStateMusic()) return null;
        // Both indices must fall inside musicArr. idx plays first as the intro and soundId then
        // loops. If either index is out of range, the call goes to the base even with from 1.
        if (from == 1 && soundId >= 0 && idx >= 0 &&
                soundId< themeData.musicArr.length && idx < themeData.musicArr.length) {

            return MusicPlayer.playIntroThenLoop(
                    themeData.path + themeData.musicArr[idx], themeData.path + themeData.musicArr[soundId], themeData);
        } else {
            return super.playMusic(from, idx, soundId);
        }
    }

    @Override
    public Music playMusic(int from, int idx, boolean loop, boolean wait) {
        if (!PlayerPrefs.instance.isStateMusic()) return null;
        // A theme track replaces the current music. An out-of-range index goes to the base.
        if (from == 1 && idx >= 0 && idx < themeData.musicArr.length) {
            return MusicPlayer.switchMusic(
                    themeData.path + themeData.musicArr[idx], themeData, loop, wait);
        } else {
            return super.playMusic(from, idx, loop, wait);
        }
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        if (!introRunning) {
            restoreSpinBoard();
        }
        // Re-centres both effect groups, so their children keep their offsets from the screen
        // centre.
        backLayer.setPosition(getWidth() / 2, getHeight() / 2);
        frontLayer.setPosition(getWidth() / 2, getHeight() / 2);
        if (noviceGuide != null) {
            noviceGuide.relayout();
        }
    }
    // Time left until startTime plus durationDays, as HH:MM:SS or as whole days
    public static String formatRemaining(long startTime, int durationDays) {

        // 24L keeps the multiplication in long. The difference is the seconds still left before
        // the end time.
        long endTime = startTime + durationDays * 24L * 3600L;
        long pastSeconds = endTime - PlayerProfile.getInstance().getServerTime();
        if (pastSeconds < 0) {
            return "00:00:00";
        }


        long seconds = pastSeconds % 60;
        long totalMinutes = pastSeconds / 60;
        long minutes = totalMinutes % 60;
        long totalHours = pastSeconds / 3600;

        // More than 24 hours left shows rounded-up days, so 90061 s (25 h) gives "2 DAYS". Exactly
        // 24 whole hours gives "1 DAY". Anything shorter is clock time, so 3725 s gives "01:02:05"
        // and 86399 s gives "23:59:59".
        if (totalHours > 24) {
            int days = (int) Math.ceil(totalHours / 24.0);
            return days + " DAYS";
        }

        if (totalHours == 24) {
            return "1 DAY";
        }

        String hStr = String.format("%02d", totalHours);

        String mStr = String.format("%02d", minutes);

        String sStr = String.format("%02d", seconds);


        return hStr + ":" + mStr + ":" + sStr;
    }

    @Override
    public void update(float delta) {

        AssetMap.getInstance().update(delta);
        // A paused machine is not advanced, but the asset map, dialogs and base update still run.
        if (!updatePaused) {
            stateMachine.update(delta);
        }

        // The next queued dialog opens only when none is showing.
        if (mainLayer.dialogCount() < 1)
            DialogManager.getInstance().processNext();

        super.update(delta);
        if (missionBoardView != null && PlayerProfile.instance.online) {
            // Refreshes the side bar's countdown every frame against a seven-day window from
            // questTarget.
            missionBoardView.activityBar.timeLabel.setText(
                    formatRemaining(PlayerProfile.instance.quest.questTarget, 7));
        }

        if (isReadyToSpin() && pushMissionPending && SlotScreen.showWinPending) {
            insertDialog(2, new ContinuePage(getMainViewportWidth(), getMainViewportHeight(),
                    themeData.landscape));
            // Marking the bonus active means canHandleBack will leave the screen instead of
            // deferring to the default. Clearing both flags keeps the page from opening again on
            // later frames.
            SlotGameState.instance.bonusActive = true;
            SlotUtils.bringToFront(TopLayer.getInstance().getActor());
            pushMissionPending = false;
            SlotScreen.showWinPending = false;
        }

        // The mission round lasts seven days
        if (PlayerProfile.instance.online && PlayerProfile.instance.quest.questTarget + 24 * 3600 * 7 - PlayerProfile.getInstance().getServerTime() < 0&&!levelUpChecked) {
            levelUpChecked=true;
            // Once the online quest has run out, a loading overlay is shown and, 2 seconds later,
            // a notice whose callback returns to the lobby.
            showLoadingOverlay();
            mainStage.addAction(delay(2, run(() -> showDialog(new NoticeDialog(12, () -> {
                SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json"));

            })))));
        }
        // Offline players at level 4 or above with a quest only get it marked expired and the bar
        // icon refreshed.
        if(PlayerProfile.instance.level>=4&&!PlayerProfile.instance.online&&PlayerProfile.instance.quest!=null&&PlayerProfile.instance.quest.questTarget
        +24*3600*7-PlayerProfile.getInstance().getServerTime()<0&&!levelUpChecked){
            levelUpChecked=true;
            PlayerProfile.instance.missionExpired=true;
            missionBoardView.activityBar.refreshIcon(1);
        }
    }

    /**
     * Cases that return true consume the event. Cases that break pass it on to the result handler,
     * the state machine, the stats, the guide and the base handler in that order.
     */
    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "ResultReceive": {
                SlotGameState.resultReceived = true;
                break;
            }
            case "ServerReceive":
                // A server reply becomes "ResultReceive" only after the game state's remaining
                // delay.
                EventBus.sendMessageTimed(SlotGameState.instance.remainingDelay(), "ResultReceive");
                return true;
            case "StateMachinePause":
                setInputSuspended(true);
                return true;
            case "StateMachineResume":
                setInputSuspended(false);
                return true;
            // Falls through into the spin cases after clearing showWinPending.
            case "AutoSpinBegin":
                showWinPending = false;
            case "SpinPress":
            case "SpinFreePress":
            case "SpinHold":
            case "SpinStop":
                // A spin request is refused and consumed while the screen is not ready. When
                // ready, a spin in the SHOW-type state finishes its cycle and one in the stop
                // state is forced to stop, and the event is still passed on.
                if (!isReadyToSpin()) {
                    bottomBar.onSpinRejected();
                    topPanel.stopCoinRolling();
                    return true;
                } else {
                    if (stateMachine.getCurrentState() instanceof SpinStateHandler) {
                        ((SpinStateHandler) getState("SHOW")).finishSpinCycle();
                    } else if (stateMachine.getCurrentState() instanceof SpinEventHandler) {
                        EventBus.sendMessage("ForceStopSpin");
                    }
                }
                break;
            case "ForceReset":
                this.switchState("IDLE");
                break;
            case "BonusModeExit":
            case "BonusModeExitPre":
                // The board comes back only when no free spins are running.
                if (missionBoardView != null && SlotGameState.instance.freeSpinFlag < 1) {
                    missionBoardView.setVisible(true);
                }
                break;
            case "FreeModeEndPre":
            case "FreeModeEnd":
                SlotGameState.instance.endFreeMode();
                break;
            case "CloseNoviceGuide":{
                if (noviceGuide != null) {
                    noviceGuide = null;

                }
                return true;
            }
            case "PushMissionNextRound":
                // Both events show the board and are consumed. "HideSideBar" below is passed on
                // instead.
                case "ShowSideBar":
                if (missionBoardView != null) {
                    missionBoardView.setVisible(true);
                }
                return true;
            case "HideSideBar": {
                if (missionBoardView != null) {
                    missionBoardView.setVisible(false);

                }
                break;
            }
            case "UpdateActivityBar":
                if (missionBoardView != null) {
                    missionBoardView.activityBar.refreshIcon(1);

                }
                return true;
            case "MoneyNotEnough": {

                // At most one no-coin dialog is open at a time. It is given the landscape flag as
                // the inverse of portrait.
                if (findDialog("DialogNoCoin") == null) {
                    EventBus.getInstance().showDialog(new NoCoinDialog(!portrait));
                }
                return true;
            }
            case "EditModeExit": {
                // Leaving edit mode saves the theme's extra JSON, then removes the panel. Entering
                // builds a new panel each time.
                if (editPanel != null) {
                    SlotGameState.instance.themeData.saveExtraJsonFile();
                    editPanel.getActor().remove();
                    editPanel = null;
                }
                return  true;
            }
            case "EditModeEnter": {
                editPanel = new HoldAndPlayReel(reelsController, themeData, themeData.getManager());
                addLayer(editPanel);
                editPanel.buildHoldLayer();
                return true;
            }
            case "PushMissionCollect":
                // Read by update(), which opens the continue page once a win has been shown and
                // the screen is ready.
                pushMissionPending = true;
                SlotGameState.instance.setSpinLocked(false);
                if (SlotGameState.isPendingReply()) {
                    SlotGameState.instance.clearPendingWin();
                }
                return true;
            case "NormalSpinBegin":
                showWinPending = false;
                break;
            case "ShowWin":
                showWinPending = true;
                break;
            case "bottomButtonEnable":
                // Both bottom bar setters get the same flag for all four arguments.
                bottomBar.setButtonsEnabled(true,true,true,true);
                bottomBar.setPanelDisabled(true,true,true,true);
                break;
            case "bottomButtonDisable":
                bottomBar.setButtonsEnabled(false,false,false,false);
                bottomBar.setPanelDisabled(false,false,false,false);
                break;
            case "ScatterReTrigger": {
                SpineActor2 na;
                // A theme's own re-trigger spine is used when set, and a common one otherwise. It
                // plays "in" and then loops "show", or loops its only animation when there is no
                // "in".
                if (!SlotUtils.isBlank(themeData.scatterReTrigger))
                    na = AssetLoader.loadSpineWithTheme(themeData.scatterReTrigger, SlotGameState.instance.themeData);
                else
                    na = AssetLoader.loadSpineFromManager("common/spines/theme/retriccer.json", null);
                if (na.indexOfAnimation("in") >= 0) {
                    SlotUtils.playSpineAnimation(na, "in", "show", true);
                } else na.setLoopCount(-1);
                // The spine is removed after 2.5 seconds, or after 2.9 seconds when it has an
                // "out" animation, which plays during the last 0.4 seconds.
                if (na.indexOfAnimation("out") >= 0) {
                    final  SpineActor2 na1=na;
                    na.addAction(sequence(delay(2.5f), run(() -> {
                        na1.setAnimation("out", false);
                    }), delay(0.4f), removeActor()));
                } else na.addAction(delay(2.5f, removeActor()));
                na.setPosition(0, spinOffsetY);
                frontLayer.addActor(na);
                break;
            }
            case "PreScatterTrigger":
            case "PreBonusTrigger":
            case "PreBigWinTrigger": {
                if (triggerEnabled) {
                    SpineActor2 na;
                    String aniName = null;
                    if (event.name.equals("PreScatterTrigger")) {
                        na = AssetLoader.loadSpineWithTheme(themeData.scatterPreTriggerSpine, SlotGameState.instance.themeData);
                        aniName = themeData.scatterPreTriggerSpineAniName;
                    } else if (event.name.equals("PreBonusTrigger")) {
                        na = AssetLoader.loadSpineWithTheme(themeData.bonusPreTriggerSpine, SlotGameState.instance.themeData);
                        aniName = themeData.bonusPreTriggerSpineAniName;
                    } else {
                        na = AssetLoader.loadSpineWithTheme(themeData.bigWinPreTriggerSpine, SlotGameState.instance.themeData);
                        aniName = themeData.bigWinPreTriggerSpineName;
                    }
                    // A blank animation name falls back to the skeleton's default animation.
                    if (SlotUtils.isBlank(aniName)) {
                        aniName = na.getSkeletonWidget().getDefaultAnimationName();
                    }
                    final String finalAniName = aniName;
                    float duration = na.getSkeletonWidget().getAnimationDuration(finalAniName);
                    na.getColor().a = 0;
                    // The reel centre is taken relative to backLayer, which onResize keeps at the
                    // screen centre, so both layers can hold the result.
                    final float centerX = themeData.reelPosCenter.x + reelsController.getActor().getX() - backLayer.getX();
                    final float centerY = themeData.reelPosCenter.y + reelsController.getActor().getY() - backLayer.getY();


                    if (!resized) {
                        if (themeData.landscape)
                            fitActorToSize(na, 1920, 1080, true, true);
                        else
                            fitActorToSize(na, 1080, 1920, true, true);
                    }
                    na.setPosition(centerX,
                            centerY + triggerYOffset);
                    final float finalDuration = duration;

                    // Dark square over the reels behind the trigger animation
                    Texture squareTex = (Texture) app.gfx.loader.AssetLoader.getManager().get("images/img_square.png");
                    RegionActor reelSquare = new RegionActor(squareTex);
                    reelSquare.setSize(themeData.reelsSize.x, themeData.reelsSize.y);
                    reelSquare.setPosition(centerX, centerY, Align.center);
                    reelSquare.clearActions();
                    reelSquare.setColor(0, 0, 0, 0);

                    // Timeline for a 2-second animation: the square dims to targetAlpha by 0.2 s
                    // and the spine starts at 0.6 s. The spine fades out by 3.0 s, onTriggerEnd
                    // runs at 3.2 s, and the square fades until 3.4 s. Then "ResultReceive" is
                    // sent and both actors are removed.
                    reelSquare.addAction(sequence(
                            alpha(targetAlpha, 0.2f),
                            delay(0.4f, run(() -> {
                                playPreTriggerSound();
                                na.setAnimation(finalAniName, false);
                                animateSpine(na, event.name);

                                na.addAction(sequence(
                                    fadeIn(0.2f),
                                    delay(finalDuration),
                                    fadeOut(0.2f)
                                ));
                            })),
                            delay(finalDuration + 0.6f),
                            run(() -> onTriggerEnd(na, event.name)),

                            fadeOut(0.2f),

                            run(() -> {
                                EventBus.sendMessage("ResultReceive");
                                reelSquare.remove();
                                na.remove();
                            })
                    ));

                    // When skipping, the square is hidden and the spine is refitted and centred on
                    // the main stage. The square's actions still run, so "ResultReceive" is still
                    // sent.
                    if (skipTriggerAnim) {
                        mainStage.addActor(reelSquare);
                        mainStage.addActor(na);
                        reelSquare.setVisible(false);
                        fitActorToSize(na, 1920, 1080, true, true);
                        centerActorInStage(na, true, true);
                    } else if (updateWinStatus) {
                        backLayer.addActor(reelSquare);
                        backLayer.addActor(na);
                    } else {
                        frontLayer.addActor(reelSquare);
                        frontLayer.addActor(na);
                    }

                    EventBus.sendMessage("HideSideBar");
                }
                break;
            }
            default:
                break;
        }
        spinResultHandler.onEvent(event);
        stateMachine.handleMessage(event);
        spinStats.onEvent(event);
        if (noviceGuide != null) {
            noviceGuide.onEvent(event);
        }
        return super.onEvent(event);
    }
    // Time left until startTime plus durationDays, as a short "d", "h" or "m" value
    public static String formatRemainingShort(long startTime, int durationDays) {
        long endTime = startTime + durationDays * 24L * 3600L;
        long pastSeconds = endTime - PlayerProfile.getInstance().getServerTime();


        if (pastSeconds < 0) {
            return "0m";
        }


        long seconds = pastSeconds % 60;
        long totalMinutes = pastSeconds / 60;
        long minutes = totalMinutes % 60;
        long totalHours = pastSeconds / 3600;


        if (totalHours >= 24) {
            int days = (int) Math.ceil(totalHours / 24.0);
            return days + "d";
        }


        if (totalHours > 0) {
            int h = (int) Math.ceil(totalHours);
            return h + "h";
        }
        int m = (int) Math.ceil(minutes);

        return m + "m";
    }
}
