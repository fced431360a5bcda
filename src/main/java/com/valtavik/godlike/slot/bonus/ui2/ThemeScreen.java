/*
 * Sets up this theme's slot screen. It builds and stacks the layers, registers six named spin
 * states that the handlers switch between, and supplies a RapidWinFeature as the spin evaluator.
 * After each spin result it updates scatter counts, free-spin counters and pending values on the
 * SlotGameState singleton, depending on freeSpinFlag and roundCount. onEvent answers named bus
 * messages by opening ScatterDialog subclasses whose hide callbacks send further messages. Bonus
 * entry therefore runs BonusModeEnter, then BonusModePrepare, and exit runs wickedWildBonusExit,
 * then BonusModeExitPre and BonusModeExit. Every event is also passed to freeSpinPanel and then to
 * the superclass.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ThemeScreen extends SlotScreen {
    /**
     * topBar is handed to middlePanel, symbolGrid and freeSpinPanel, so initLayers must create it
     * before them.
     */
    TipsBoard topBar;
    /**
     * middlePanel is a layer only during bonus mode: BonusModePrepare inserts it and
     * BonusModeExitPre removes it.
     */
    WickedBonusScreen middlePanel;
    /**
     * freeSpinPanel is assigned only in initLayers and is null before that.
     */
    BetLadder freeSpinPanel;

    public ThemeScreen(boolean portrait, String pairId) {
        super(portrait,pairId);
        // The reels' actor takes the same Touchable.childrenOnly touch setting that initLayers gives topBar.
        reelsController.getActor().setTouchable(Touchable.childrenOnly);
    }

    @Override
    public long[] getSessionValues() {
        // Returns the bet ladder's win amounts, so it depends on initLayers having run.
        return freeSpinPanel.getWinAmounts();
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // FreeSpinFlow is installed as the AssetMap singleton before loading, so later
        // AssetMap.getInstance calls, such as createEndDialog in SpinStopState, reach it.
        AssetMap.setInstance(new FreeSpinFlow());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // Code in this screen casts spinEvaluator to RapidWinFeature for free bet totals and rapid
        // counts and wins, so the evaluator must stay this type.
        return new RapidWinFeature(themeData.mathLoader, themeData);
    }

    @Override
    protected void registerStates() {
        // These keys are the names passed to stateMap.get and getState elsewhere; "SHOW" must stay
        // a SpinStopState for the casts in initLayers and onEvent.
        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler());
        stateMap.put("STOP", new SpinEventHandler());
        stateMap.put("SHOW", new SpinStopState());
        // The WAIT handler skips returnToShow while spinMode is Bonus; BonusModeExitPre sets it
        // back to Normal.
        stateMap.put("WAIT", new ShowStateHandler() {
            @Override
            protected void returnToShow(SlotScreen screen) {
                if (SlotGameState.instance.spinMode != GameMode.Bonus)
                    super.returnToShow(screen);
            }

            @Override
            public boolean onMessage(SlotScreen screen, GameEvent event) {
                switch (event.name) {
                    // Two mission events are recorded before returning to show, and true marks the
                    // message as handled.
                    case ("BonusModeExit"): {
                        SlotMissionManager.getInstance().onMissionEvent(16,
                                1L, SlotGameState.instance.winAmount);
                        // GameState pendingBet here is the value handleSpinResult takes from
                        // "bonuswin" in round 2 when freeSpinFlag is not 1.
                        SlotMissionManager.getInstance().onMissionEvent(18,
                                SlotGameState.instance.pendingBet, SlotGameState.instance.winAmount);
                        returnToShow(screen);
                        return true;
                    }
                    default:
                        return super.onMessage(screen, event);
                }
            }
        });
        stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    protected void onSpinResult() {
        // The superclass handles the result first; the checks below then adjust the theme on top
        // of it.
        super.onSpinResult();
        // With freeSpinFlag 1 and a superbonuscount of 10, the labels get freebettotal divided by
        // 10, so 500 shows 50; any other count puts the evaluator's free bet total in the bottom
        // bar.
        if (SlotGameState.instance.freeSpinFlag == 1) {
            EventBus.getInstance().playMusicLooped(1, 1, true);
            // freeSpinFlag 1 uses the small scatter counts; any other value uses the big ones.
            themeData.scatterCount = FreeSpinFlow.smallScatterCounts;
            if (SlotGameState.instance.currentRecord.getInteger("superbonuscount") == 10) {
                bottomBar.fitFreeCountText();
                freeSpinPanel.updateLabels(SlotGameState.instance.currentRecord.getLong("freebettotal") / 10);
            } else {
                long freeBetTotal = ((RapidWinFeature) spinEvaluator).getFreeBetTotal();
                bottomBar.setWinNum(freeBetTotal);
            }
        } else {
            themeData.scatterCount = FreeSpinFlow.bigScatterCounts;
        }
        // roundCount picks the work: 2 handles bonus winnings, 1 stores freebettotal in the
        // evaluator, and any other count applies the result mode once freeSpinCount reaches 0 or
        // below.
        if (SlotGameState.instance.roundCount == 2) {
            if (SlotGameState.instance.freeSpinFlag == 1) {
                // This adds to spinTotalWin rather than replacing it, so bonus wins from several
                // round-2 results add up.
                SlotGameState.instance.spinTotalWin += SlotGameState.instance.currentRecord.getLong("bonuswin", 0L);
                // For example, with freeSpinCount 8 and retrigger 3, the counter is refreshed
                // while the count is 5 and then set back to 8.
                if (SlotGameState.instance.currentRecord.containsKey("retrigger")) {
                    SlotGameState.instance.retriggered = true;
                    SlotGameState.instance.retriggerLevel = 1;
                    int integer = SlotGameState.instance.currentRecord.getInteger("retrigger");
                    // refresh the counter without the retriggered spins, then add them back
                    SlotGameState.instance.freeSpinCount -= integer;
                    SlotGameState.instance.freeSpinsTotal -= integer;
                    bottomBar.refreshFreeOrSpinCount(0);
                    SlotGameState.instance.freeSpinCount += integer;
                    SlotGameState.instance.freeSpinsTotal += integer;
                }
            } else {
                // Unlike the free-spin branch, this replaces pendingBet, so only the latest
                // round-2 bonus win is kept.
                SlotGameState.instance.pendingBet = SlotGameState.instance.currentRecord.getLong("bonuswin", 0L);
            }
        } else if (SlotGameState.instance.roundCount == 1) {
            ((RapidWinFeature) spinEvaluator).setFreeBetTotal(SlotGameState.instance.currentRecord.getInteger("freebettotal"));
        } else if (SlotGameState.instance.freeSpinCount <= 0) {
            applyResultMode(SlotGameState.instance.roundCount);
        }
    }

    @Override
    public void show() {
        super.show();
        // The null check covers show running before initLayers has created the panel.
        if (freeSpinPanel != null) {
            freeSpinPanel.refreshBetDisplay();
        }
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        // Most layers load from the theme's asset manager; the bottom bar uses a separate global
        // manager.
        reelFrame = new BackgroundSwitcher(AssetLoader.loadAnimation(manager, data.layoutBg), manager);
        topBar = new TipsBoard(AssetLoader.loadAnimation(manager, "themes/18evil/top.json"), data);
        spinReelsView = new EvilBonusView(AssetLoader.loadAnimation(manager, "themes/18evil/front.json"), data, manager);
        reelsController = new MainStage(AssetLoader.loadAnimation(manager, data.layoutReels), data, manager, spinEvaluator);
        middlePanel = new WickedBonusScreen(data, manager, spinEvaluator, topBar);
        // symbolGrid needs reelsController as a MainStage and spinReelsView as an EvilBonusView,
        // so both must be built first with those types.
        symbolGrid = new ReelStage(data, manager, ((MainStage) reelsController).getBonusPanel(), topBar, (EvilBonusView) spinReelsView, middlePanel);
        topPanel = TopLayer.create();
        bottomBar = new BottomBar(this, AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomLandscapeNew.json")
                , true) {
            @Override
            public void fitFreeCountText() {
                // Free-count text is fitted only while freeSpinFlag is 0, so calls made with any
                // other flag do nothing here.
                if (com.valtavik.godlike.slot.model.SlotGameState.instance.freeSpinFlag == 0) {
                    super.fitFreeCountText();
                }
            }
        };
        freeSpinPanel = new BetLadder(this.topBar, (MainStage) this.reelsController, data);
        // Layers are added in this order; middlePanel joins later, placed right after
        // reelsController by insertLayerAfter.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(topBar);
        topBar.getActor().setTouchable(Touchable.childrenOnly);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
        // getState("SHOW") returns the SpinStopState registered above, whose scatter handling is
        // switched off on the next line.
        triggerYOffset = 180f;
        ((SpinStateHandler) getState("SHOW")).scatterEnabled = false;
    }

    @Override
    public boolean onEvent(GameEvent event) {
        // The theme is read once from the singleton and passed to every dialog built below.
        ThemeData theme = com.valtavik.godlike.slot.model.SlotGameState.instance.themeData;
        switch (event.name) {
            case "FreeModeEnter": {
                // This mirrors the superbonuscount check in onSpinResult but reads the evaluator's
                // free bet total; 300 shows 30.
                if (((MainStage) reelsController).getBonusPanel().getSuperBonusCount() == 10) {
                    bottomBar.fitFreeCountText();
                    freeSpinPanel.updateLabels(((RapidWinFeature) spinEvaluator).getFreeBetTotal() / 10);
                }
                break;
            }
            case "wickedWildRapid": {
                // This dialog answers the wickedWildRapid message sent by
                // SpinStopState.dispatchNextState, showing the rapid spin count and rapid win.
                addDialog(new ScatterDialog(1, "themes/18evil/spines/freespin_big3.json", "themes/18evil/spines/freespin_big1.atlas", "themes/18evil/spines/freespin_anniu.json", theme) {
                    private com.badlogic.gdx.scenes.scene2d.ui.Label rapidSpinLabel;

                    @Override
                    protected void onCreated() {
                        maxWidth = 13f;
                        bgSpine.attachToBone("textnumber1", totalWinLabel);
                        bgSpine.attachToBone("textnumber2", rapidSpinLabel);
                    }

                    @Override
                    public void setMode(int mode) {
                        com.valtavik.godlike.slot.audio.EventBus.getInstance().playSound(1, 0);
                        this.mode = mode;
                        // The label is looked up from the dialog content on each setMode call, and
                        // its centre alignment and origin keep the number centred on its bone.
                        rapidSpinLabel = (com.badlogic.gdx.scenes.scene2d.ui.Label) content.findActor("textRapidSpinNum");
                        if (rapidSpinLabel != null) {
                            rapidSpinLabel.setAlignment(Align.center);
                            rapidSpinLabel.setOrigin(Align.center);
                        }
                        rapidSpinLabel.setText(((RapidWinFeature) ThemeScreen.this.spinEvaluator).getRapidCount());
                        totalWinLabel.animateTo(((RapidWinFeature) ThemeScreen.this.spinEvaluator).getRapidWin());
                        spinNumLabel.setVisible(false);
                    }

                    @Override
                    public void hide() {
                        // The dialog is deactivated at once, while onHidden runs only after the
                        // "out" animation ends.
                        SlotUtils.playSpineAnimationCallback(bgSpine, "out", this::onHidden);
                        setActive(false);
                    }

                    @Override
                    public void endFreeSpin() {
                    }

                    @Override
                    public void onHidden() {
                        super.onHidden();
                        // pendingBet takes the rapid win from sessionState. The screen then
                        // re-enters SHOW and calls tryHandleMode, which defers to the superclass
                        // because the rapid flag was cleared before this dialog was requested.
                        com.valtavik.godlike.slot.model.SlotGameState.instance.pendingBet = ((RapidWinFeature) com.valtavik.godlike.slot.model.SlotGameState.instance.sessionState).getRapidWin();
                        ThemeScreen.this.stateMachine.changeState(ThemeScreen.this.stateMap.get("SHOW"));
                        ((SpinStateHandler) ThemeScreen.this.getState("SHOW")).tryHandleMode(ThemeScreen.this);
                    }
                });
                break;
            }
            case "wickedWildBonusExit": {
                // The exit dialog shows BonusMode's total win and hides both the spin number and
                // the rapid spin number.
                addDialog(new ScatterDialog(1, "themes/18evil/spines/freespin_bonus2.json", "themes/18evil/spines/freespin_big1.atlas", "themes/18evil/spines/freespin_anniu.json", theme) {

                    @Override
                    protected void onCreated() {
                        MusicPlayer.stop();
                        // Music restarts only while freeSpinFlag is above 0; otherwise it stays
                        // stopped after the exit dialog opens.
                        if (com.valtavik.godlike.slot.model.SlotGameState.instance.freeSpinFlag > 0) {
                            EventBus.getInstance().playMusicLooped(1, 1, true);
                        }
                        maxWidth = 13f;
                        com.valtavik.godlike.slot.audio.EventBus.getInstance().playSound(1, 4);
                        bgSpine.attachToBone("textnumber1", totalWinLabel);
                        totalWinLabel.animateTo(BonusMode.getInstance().totalWin);
                        spinNumLabel.setVisible(false);
                        content.findActor("textRapidSpinNum").setVisible(false);
                    }

                    @Override
                    public void hide() {
                        SlotUtils.playSpineAnimationCallback(bgSpine, "out", this::onHidden);
                        setActive(false);
                    }

                    @Override
                    public void endFreeSpin() {
                    }

                    @Override
                    public void onHidden() {
                        // After show2 finishes, BonusModeExitPre and then BonusModeExit are sent,
                        // and pendingBet becomes BonusMode's total win.
                        super.onHidden();
                        ((EvilBonusView) ThemeScreen.this.spinReelsView).playShow2(() -> {
                            EventBus.sendMessage("BonusModeExitPre");
                            EventBus.sendMessage("BonusModeExit");
                            com.valtavik.godlike.slot.model.SlotGameState.instance.pendingBet = BonusMode.getInstance().totalWin;
                        }, null);
                    }
                });
                break;
            }
            case "wickedWildBonusStopShowWin": {
                bottomBar.showWinResult();
                break;
            }
            case "BonusModePrepare": {
                // BonusMode is reset and middlePanel is inserted above the reels. It starts at
                // scale 0.9 and alpha 0, then fades in over 0.3; clearActions drops earlier
                // actions so the fade starts fresh.
                BonusMode.getInstance().init();
                insertLayerAfter(reelsController, middlePanel);
                middlePanel.getActor().setScale(.9f);
                middlePanel.getActor().clearActions();
                middlePanel.getActor().setColor(1, 1, 1, 0);
                middlePanel.getActor().addAction(Actions.fadeIn(.3f));
                break;
            }
            case "ChangeBg1": {
                freeSpinPanel.refreshBetDisplay();
                break;
            }
            case "BonusModeEnter": {
                // In the entry dialog, onShown and startFreeSpin do nothing, so the flow continues
                // only when the dialog hides and show2 ends, which sends BonusModePrepare and
                // restarts the music.
                addDialog(new ScatterDialog(0, "themes/18evil/spines/freespin_bonus1.json", "themes/18evil/spines/freespin_big1.atlas", "themes/18evil/spines/freespin_anniu.json", theme) {
                    @Override
                    protected void onCreated() {
                        MusicPlayer.stop();
                        EventBus.getInstance().playSound(1, 3);
                        spinNumLabel.setVisible(false);
                    }

                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void startFreeSpin() {
                    }

                    @Override
                    public void hide() {
                        SlotUtils.playSpineAnimationCallback(bgSpine, "out", this::onHidden);
                        setActive(false);
                    }

                    @Override
                    public void onHidden() {
                        super.onHidden();
                        ((EvilBonusView) ThemeScreen.this.spinReelsView).playShow2(() -> {
                            EventBus.sendMessage("BonusModePrepare");
                            EventBus.getInstance().playMusicLooped(1, 1, true);
                        }, null);
                    }
                });
                break;
            }
            case "BonusModeExitPre": {
                // Returning spinMode to Normal lets the WAIT handler's returnToShow proceed; the
                // reels' bonus count is copied and middlePanel is removed.
                com.valtavik.godlike.slot.model.SlotGameState.instance.spinMode = GameMode.Normal;
                com.valtavik.godlike.slot.model.SlotGameState.instance.bonusCount = reelsController.getBonusCount();
                removeLayer(middlePanel);
                break;
            }
            case "BonusModeExit": {
                if (com.valtavik.godlike.slot.model.SlotGameState.instance.freeSpinFlag == 1) {
                    // bonusEnabled is cleared only when freeSpinFlag is exactly 1.
                    com.valtavik.godlike.slot.model.SlotGameState.instance.bonusEnabled = false;
                }
                break;
            }
        }
        // Every case breaks rather than returns, so each event reaches freeSpinPanel and then the
        // superclass, whose result is returned.
        freeSpinPanel.onEvent(event);
        return super.onEvent(event);
    }


}
