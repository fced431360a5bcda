/*
 * Sets up the screen: it installs asset paths and a WheelState evaluator, builds the hero,
 * reel-manager, meter and transition layers, and copies fields from each spin record into
 * WheelState. onSpinResult works around the superclass handling. Before it, on round 1, it stores
 * scatterType. After it, on round 3, it reads the wheel position and posts SHOWFREETRANSITION. The
 * stored wheelStop later chooses the reel that ModeReelManager switches to on FreeSpinBegin. The
 * meter layer reacts to the same GOTO messages as the reel manager.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class MainGameScreen extends SlotScreen {
    FreeModeTransitionController wheelBonus;
    HeroScene heroScene;
    ModeReelManager modeReelManager;
    ChaihongController chaihongController;
    BonusMeter reelTable;

    public MainGameScreen(boolean portrait) {
        super(portrait);
        // This screen assigns modeReelManager only in initLayers, so this line depends on the
        // layers having been built during super(portrait). Touch then reaches only the children of
        // the manager's actor.
        this.modeReelManager.getActor().setTouchable(Touchable.childrenOnly);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The AssetMap instance is replaced before loading, so the theme's assets resolve through
        // AssetPaths.
        AssetMap.setInstance(new AssetPaths());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new WheelState(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        this.spinStateHandler = new ModeEnterScene();
        return spinStateHandler;
    }

    @Override
    protected void onSpinResult() {
        // On round 1, scatterType is copied into wheelStop before the superclass runs.
        // ModeReelManager reads it on FreeSpinBegin, where 4 selects reel mode 1 and 3 selects
        // mode 2.
        if (SlotGameState.instance.roundCount == 1) {
            WheelState results = (WheelState)SlotGameState.instance.sessionState;
            PythonDict log = SlotGameState.instance.currentRecord;
            if (log.containsKey("scatterType")) {
                results.wheelStop = log.getInteger("scatterType");
            }
        }
        super.onSpinResult();
        PythonDict log = SlotGameState.instance.currentRecord;
        // These record keys update the evaluator only when present; a missing key keeps the
        // previous value.
        if (log.containsKey("BagStatus")) {
            ((WheelState)this.spinEvaluator).bagStatus = log.getInteger("BagStatus");
        }
        if (log.containsKey("collectProgress")) {
            ((WheelState)this.spinEvaluator).collectProgress = log.getFloat("collectProgress");
        }

        ReelsController reels = this.modeReelManager;
        // The normal-mode reel, when it exists, is settled again after every result.
        if (((ModeReelManager)reels).modeReels[0] != null) {
            ((ModeReelManager)reels).modeReels[0].settle();
        }

        // On round 3 the wheel position is read and the free transition requested. hasFeature is
        // then cleared, and the mode reels check it before starting their column-0 sequence.
        if (SlotGameState.instance.roundCount == 3) {
            WheelState results = (WheelState)SlotGameState.instance.sessionState;
            results.readWheelPos(SlotGameState.instance, SlotGameState.instance.currentRecord);
            EventBus.sendMessage("SHOWFREETRANSITION");
            results.hasFeature = false;
        }
    }

    @Override
    public void initLayers(ThemeData config) {
        AssetManager stage = config.getManager();

        // Each chained assignment fills a superclass slot and this screen's typed field with the
        // same object.
        this.reelFrame = this.heroScene = new HeroScene(config);
        this.reelsController = this.modeReelManager = new ModeReelManager(config, this.spinEvaluator);
        this.symbolGrid = this.chaihongController = new ChaihongController(config, stage);
        this.reelTable = new BonusMeter(config.createCsdJson(config.layoutText), config) {
            /**
             * Dispatches Wheel-themed messages.
             */
            @Override
            public boolean onTouch(GameEvent event) {
                int action;
                switch (event.name) {
                    case "GOTOFREE":
                        action = 1;
                        break;
                    case "GOTOBONUS":
                        action = 2;
                        break;
                    case "GOTOWHEEL":
                        action = 0;
                        break;
                    case "GOTONORMAL":
                        action = 3;
                        break;
                    default:
                        action = -1;
                        break;
                }

                // GOTOWHEEL refreshes and enables the meter, and GOTOFREE or GOTOBONUS hide it.
                // GOTONORMAL shows it and disables the meter. Any other name goes to the
                // superclass.
                switch(action) {
                    case 0:
                        MainGameScreen.this.reelTable.refreshMeter();
                        MainGameScreen.this.reelTable.setMeterEnabled(true);
                        return true;
                    case 1:
                    case 2:
                        this.getActor().setVisible(false);
                        return true;
                    case 3:
                        this.getActor().setVisible(true);
                        MainGameScreen.this.reelTable.setMeterEnabled(false);
                        return true;
                    default:
                        return super.onTouch(event);
                }
            }
        };
        reelTable.bonusLevel = 15;
        // The cast requires spinEvaluator to be the WheelState that createEvaluator builds.
        this.spinReelsView = this.wheelBonus = new FreeModeTransitionController(config, stage, ((WheelState)this.spinEvaluator));
        this.topPanel = TopLayer.create();
        this.bottomBar = BottomBar.createPortrait();

        this.addLayer(this.heroScene);
        this.addLayer(this.modeReelManager);
        this.addLayer(this.chaihongController);
        this.addLayer(this.reelTable);
        this.addLayer(this.wheelBonus);
        this.addLayer(this.bottomBar);
        this.addLayer(this.topPanel);
        this.addLayer(new BonusWinAnimator(this));
        this.updateWinStatus = false;
        this.triggerYOffset = -3F;
    }

    @Override
    public boolean onEvent(GameEvent event) {
        // While the feature is active, SpinStop is consumed here: input is disabled and the
        // superclass never sees the event.
        if (event.name.equals("SpinStop") && ((WheelState)this.spinEvaluator).featureActive) {
            SlotGameState.inputEnabled = false;
            return true;
        }

        return super.onEvent(event);
    }
}
