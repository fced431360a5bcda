/*
 * Builds and runs the super bonus free-spin screen. loadTheme installs a FreeSpinFactory as the
 * shared AssetMap, createEvaluator makes the BonusState kept as mathModel, and initLayers builds
 * the reels, overlays and bars and stacks them as layers. show reloads mathModel from the current
 * record, refreshes the coin row and starts looped music. onEvent forwards pay-line changes to the
 * factory and opens a jackpot dialog that hands the rapid win to the SHOW state when it closes.
 * show and the bottom bar's refreshCoins read mathModel, so both depend on createEvaluator having
 * run.
 */
package com.valtavik.godlike.slot.clover.freespin;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.audio.Music;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class SuperBonusScreen extends SlotScreen {
    /**
     * Holds the same BonusState that createEvaluator returns; it is null until that method runs.
     */
    protected BonusState mathModel;

    public SuperBonusScreen(boolean portrait) {
        super(portrait);
        this.spinOffsetY = 18.0f;
    }

    @Override
    public BottomBar getBottomBar() {
        return this.bottomBar;
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData themeData = SlotGameState.instance.themeData;
        // Replaces the shared AssetMap before loading; onEvent later casts it back to
        // FreeSpinFactory, which fails for any other instance.
        AssetMap.setInstance(new FreeSpinFactory());
        AssetMap.getInstance().load(themeData, themeData.getManager());
        return themeData;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        this.mathModel = new BonusState(this.themeData.mathLoader);
        return this.mathModel;
    }

    @Override
    protected void registerStates() {
        // State names are the lookup keys; the jackpot dialog switches to the "SHOW" entry when it
        // closes.
        this.stateMap.put("IDLE", new SpinPressHandler());
        this.stateMap.put("SPIN", new EventFlagState());
        this.stateMap.put("STOP", new SpinEventHandler());
        this.stateMap.put("SHOW", new JackpotBlocker());
        this.stateMap.put("WAIT", new ShowStateHandler());
        this.stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    public void show() {
        super.show();
        this.mathModel.loadFromDict(SlotGameState.instance.currentRecord);
        ((SuperBonusReels) this.reelsController).updateCoins();
        Music music = null;
        // A free spin count of zero selects playMusicLooped(1, 0, true) and any other count
        // selects (1, 1, true). The volume is set only when a track comes back.
        if (SlotGameState.instance.freeSpinCount == 0) {
            music = EventBus.getInstance().playMusicLooped(1, 0, true);
        } else {
            music = EventBus.getInstance().playMusicLooped(1, 1, true);
        }
        if (music != null) {
            music.setVolume(0.7f);
        }
    }

    @Override
    public void initLayers(ThemeData themeData) {
        AssetManager manager = themeData.getManager();
        // After refitting both backgrounds and centring both spines on a 1080 by 1920 layout, this
        // shifts reelsFrame on every viewport change, whereas SuperBonusReels shifts only once.
        this.reelFrame = new BonusBackground(themeData, getLayoutWidth(), getLayoutHeight()) {
            @Override
            public void onViewportChanged(float screenWidth, float screenHeight, float viewWidth, float viewHeight) {
                if (this.baseBg != null) {
                    EventBus.getInstance().fitActor(this.baseBg, true, true);
                }
                if (this.bonusBg != null) {
                    EventBus.getInstance().fitActor(this.bonusBg, true, true);
                }
                EventBus.getInstance().fitActorToViewport(this.normalSpine, 1080.0f, 1920.0f, true, true);
                EventBus.getInstance().fitActorToViewport(this.bonusSpine, 1080.0f, 1920.0f, true, true);
                EventBus.getInstance().centerActor(this.normalSpine, true, true);
                EventBus.getInstance().centerActor(this.bonusSpine, true, true);
                this.reelsFrame.moveBy(0.0f, -((screenHeight - viewHeight) * 0.5f));
            }
        };
        // SuperBonusReels takes its root group from the themed reels layout and uses the evaluator
        // field as its math game.
        this.reelsController = new SuperBonusReels(AssetLoader.loadAnimation(manager, themeData.layoutReels), themeData, manager, this.spinEvaluator);
        this.reelsController.setAllReelsFlag(true);
        this.symbolGrid = new CurtainReelsView(themeData, manager);
        this.spinReelsView = new ScatterOverlay(themeData, manager, this.reelsController);
        this.squareOverlay = new CloverFreeSpinOverlay(manager);
        this.topPanel = TopLayer.create();
        this.bottomBar = new BottomBar((SlotScreen) EventBus.getInstance(), AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomNew.json"), false) {
            @Override
            public void refreshCoins() {
                // With all ten coins collected, the bar shows the free count text instead of doing
                // the usual coin refresh.
                if (SuperBonusScreen.this.mathModel.getSuperBonusCount() == 10) {
                    fitFreeCountText();
                } else {
                    super.refreshCoins();
                }
            }
        };
        this.gameSession = new JackpotView(AssetLoader.loadAnimation(manager, themeData.layoutText), themeData);
        this.gameSession.bonusLevel = 12;
        // Layers are added in this order, from the background frame up to the top panel.
        addLayer(this.reelFrame);
        addLayer(this.gameSession);
        addLayer(this.reelsController);
        addLayer(this.symbolGrid);
        addLayer(this.spinReelsView);
        addLayer(this.squareOverlay);
        addLayer(this.bottomBar);
        addLayer(this.topPanel);
    }

    @Override
    public boolean onEvent(engine.gdx.ext.ai.msg.GameEvent gameEvent) {
        String str = gameEvent.name;
        char c = 65535;
        int hashCode = str.hashCode();
        if (hashCode != 473612993) {
            if (hashCode == 1565612073 && str.equals("FreePayLineChangeBegin")) {
                c = 0;
            }
        } else if (str.equals("ShowJackPotDialog")) {
            c = 1;
        }
        // A pay-line change releases whatever event the factory holds pending.
        if (c == 0) {
            ((FreeSpinFactory) AssetMap.getInstance()).dispatchPendingEvent();
        } else if (c == 1) {
            // The payload must be an Integer. It is final so the dialog can read it, and a level
            // of 3 selects the skin named "3".
            final int jackpotLevel = ((Integer) gameEvent.payload).intValue();
            try {
                addDialog(new ScatterDialog(1, "themes/43clover/spines/freespin_e.json", "themes/43clover/spines/freespin_f.atlas", "themes/43clover/spines/freespin_anniu.json", this.themeData) {
                    @Override
                    public void hide() {
                        // Hiding plays the "out" animation and calls onHidden from its callback,
                        // while the dialog is deactivated right away.
                        SlotUtils.playSpineAnimationCallback(this.bgSpine, "out", this::onHidden);
                        setActive(false);
                    }

                    @Override
                    public void onHidden() {
                        super.onHidden();
                        // The rapid win becomes the pending bet before the state machine enters
                        // SHOW and that handler is asked to process this screen.
                        SlotGameState.instance.pendingBet = ((BonusState) SlotGameState.instance.sessionState).getRapidWin();
                        SuperBonusScreen.this.stateMachine.changeState(SuperBonusScreen.this.stateMap.get("SHOW"));
                        ((SpinStateHandler) SuperBonusScreen.this.getState("SHOW")).tryHandleMode(SuperBonusScreen.this);
                    }

                    @Override
                    protected void onCreated() {
                        this.bgSpine.attachToBoneScaled("textnumber1", this.totalWinLabel, 0.0f, 7.0f, 1.0f);
                        this.bgSpine.getSkeletonWidget().getSkeleton().setSkin("" + jackpotLevel);
                    }

                    @Override
                    public void endFreeSpin() {
                    }

                    @Override
                    public void setMode(int i) {
                        EventBus.getInstance().playSound(1, 0);
                        this.mode = i;
                        // The total win label counts up to the evaluator's rapid win, and the spin
                        // count label is hidden.
                        this.totalWinLabel.animateTo(((BonusState) SuperBonusScreen.this.spinEvaluator).getRapidWin(), true);
                        this.spinNumLabel.setVisible(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onEvent(gameEvent);
    }

    @Override
    public float getLayoutWidth() {
        // This is passed with getLayoutHeight to BonusBackground in setupLayers.
        return 1080.0f;
    }

    /**
     * Together with the 1080 width this gives the 1080 by 1920 portrait layout, the same size the
     * background's fitActorToViewport calls use.
     */
    @Override
    public float getLayoutHeight() {
        return 1920.0f;
    }
}
