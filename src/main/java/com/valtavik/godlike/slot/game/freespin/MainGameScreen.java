/*
 * Drives the free-spin feature screen. loadTheme installs FreeSpinMode as the AssetMap, and
 * createEvaluator restores the saved reel grid, multipliers and free-spin count from the current
 * record. initLayers builds and stacks the layers, and onEvent answers the feature's messages as a
 * chain. ShowFreeSpinDialog leads, directly or through the opening dialog, to ShowChangeMode,
 * whose transition sends PlayOneReels or PlayMoreReels to bring the reels in front. When the end
 * dialog closes, it sends FreeModeEnd or BonusModeExit, which hide the free panel, swap the layers
 * back and return the game to Normal mode.
 */
package com.valtavik.godlike.slot.game.freespin;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.qs.utils.json.PythonArray;

public class MainGameScreen extends SlotScreen {
    /**
     * Layer whose place in the stack is swapped with reelsController when the feature starts and
     * ends; it is separate from the int bonusStage on the game state.
     */
    public PenguinBonusView bonusStage;

    public MainGameScreen(boolean portrait) {
        super( portrait);
    }
    @Override
    public ThemeData loadTheme() {
        // The theme is taken from the model state before the package SlotGameState is initialised.
        ThemeData theme = com.valtavik.godlike.slot.model.SlotGameState.instance.themeData;
        SlotGameState.initInstance();
        // Set before any layer is built: the layers cast the AssetMap instance to FreeSpinMode.
        AssetMap.setInstance(new FreeSpinMode());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }
    @Override
    public BaseSpinEvaluator createEvaluator() {
        // With no rounds played or no stored record, the handler is returned without restoring any
        // reel state.
        if (com.valtavik.godlike.slot.model.SlotGameState.instance.roundCount <= 0 || com.valtavik.godlike.slot.model.SlotGameState.instance.currentRecord == null) return new FreeSpinThemeHandler(this.themeData.mathLoader);

        if (com.valtavik.godlike.slot.model.SlotGameState.instance.currentRecord.containsKey("stoptable")) {
            // Rebuilds the stop grid from the saved record, then derives a multiplier for every
            // cell.
            com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable = PythonArray.arrayToTable2D(com.valtavik.godlike.slot.model.SlotGameState.instance.currentRecord.geta("stoptable"));
            for (int i = 0; i < com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable.length; i++) {
                for (int j = 0; j < com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable[i].length; j++) {
                    if (com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable[i][j] >= 2000) {
                        // For a cell value of 2000 or more, the last two digits choose the
                        // multiplier: 2005 gives 5 and so winMultipliers[4], while 2012 gives 12,
                        // which is above 8, so the multiplier is 0. Smaller cell values always get
                        // 0.
                        com.valtavik.godlike.slot.model.SlotGameState.instance.multiplierTable[i][j] = com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable[i][j] % 100 > 8 ? 0 : SlotGameState.getInstance().winMultipliers[(com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable[i][j] % 100) - 1];
                    } else {
                        com.valtavik.godlike.slot.model.SlotGameState.instance.multiplierTable[i][j] = 0;
                    }
                }
            }
        }
        // freeSpins is restored from "bonusfree" whenever a record exists, whether or not it has a
        // stoptable.
        SlotGameState.getInstance().freeSpins = (com.valtavik.godlike.slot.model.SlotGameState.instance.currentRecord.getInteger("bonusfree"));

        return new FreeSpinThemeHandler(this.themeData.mathLoader);
    }
    @Override
    protected SpinStateHandler createSpinState() {
        // The new listener is stored in spinStateHandler as well as returned.
        return this.spinStateHandler = new FreeSpinModeListener();
    }
    @Override
    public void initLayers(ThemeData theme) {

        AssetManager assetHandler = theme.getManager();
        this.skipTriggerAnim = true;
        this.reelFrame  = new BonusBackground(theme, this.getLayoutWidth(), this.getLayoutHeight()) {
            // Background actions are ignored on this screen.
            @Override
            public void onAction(int action) {
            }
        };
        ((BonusBackground)(this.reelFrame)).setPositions(this.getLayoutWidth(), this.getLayoutHeight() / 4.0F);

        payLineHighlighter = new PayLineHighlighter(theme, assetHandler);
        spinReelsView = new SpinReelsView(theme, assetHandler);
        topPanel = (TopLayer.create());
        // The EventBus instance is cast to SlotScreen, so it must be a SlotScreen when the layers
        // are built.
        bottomBar = new BottomBar((SlotScreen) EventBus.getInstance(), ((AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomLandscapeNew.json"))), true) {


            @Override
            public void refreshFreeOrSpinCount(int val) {
                this.winningText.clearActions();

                if(this.dailyProgressBar.getProgress() < 1)
                    this.taskText.setText(SlotMissionManager.getInstance().getSpinLabel(true));
                // The counter shows 10 minus freeSpins, with freeSpins floored at zero: 3 shows
                // "7/10", and -2 shows "10/10".
                freeCountText.setText((10 - Math.max(SlotGameState.getInstance().freeSpins,0)) + "/10");
                spinText.setText("FREE SPINS");
                this.hideMsgBg();
            }

            @Override
            public boolean onTouch(GameEvent event) {
                String type = event.name;
                byte eventIndex = -1;
                // The name is matched by hash first and then confirmed with equals; only
                // "UpdateTotalWin" reaches case 0, and every other event goes to the base class.
                switch(type.hashCode()) {
                    case -981724671:
                        if (type.equals("UpdateTotalWin")) {
                            eventIndex = 0;
                        }
                        break;
                }
                switch(eventIndex) {
                    case 0:
                        this.winNumLabel.animateTo(com.valtavik.godlike.slot.model.SlotGameState.instance.totalWin);

                        // The lastTotalWin stored here is the value FreeModeEnd later passes to
                        // updateWinTier.
                        com.valtavik.godlike.slot.model.SlotGameState.instance.lastTotalWin = com.valtavik.godlike.slot.model.SlotGameState.instance.totalWin;
                        this.winNumLabel.setSpeedMultiplier(5.0F);
                        return true;
                    default:
                        return super.onTouch(event);
                }
            }

            @Override
            public void setPanelVisible(boolean show) {
                // Showing the panel reveals the free-spin group and hides the bet controls, and
                // hiding it does the reverse; null fields are skipped.
                if(this.betFreeGroup != null) {
                    this.betFreeGroup.setVisible(show);
                }

                if(this.addButton != null) {
                    this.addButton.setVisible(!show);
                }

                if(this.betBgEffect != null) {
                    this.betBgEffect.setVisible(!show);
                }

                if(this.subButton != null) {
                    this.subButton.setVisible(!show);
                }

                // These three actors are looked up by name with no null check, so the table must
                // contain all of them.
                this.gameDataTable.findActor("textBet").setVisible(!show);
                this.gameDataTable.findActor("bet_bg").setVisible(!show);
                this.gameDataTable.findActor("bet").setVisible(!show);
                this.refreshCoins();
            }
        };
        // Receives the spinEvaluator field as it stands when initLayers runs.
        this.reelsController = new RespinReel(theme, assetHandler, this.spinEvaluator);
        this.symbolGrid = new ReelGridLogic(theme, assetHandler);
        this.bonusStage = new PenguinBonusView(theme, assetHandler);
        // The order of adding sets the starting stack, which onEvent later rearranges with swaps
        // and moves to the front.
        this.addLayer(this.reelFrame);
        this.addLayer(this.reelsController);
        this.addLayer(this.payLineHighlighter);
        this.addLayer(this.symbolGrid);
        this.addLayer(this.spinReelsView);
        this.addLayer(this.bonusStage);
        this.addLayer(this.bottomBar);
        this.addLayer(this.topPanel);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch(event.name) {

            // PlayMoreReels shows the free-spin panel and refreshes its counter, then shares the
            // PlayOneReels steps.
            case "PlayMoreReels":
                this.bottomBar.setPanelVisible(true);
                this.bottomBar.refreshFreeOrSpinCount(0);
                // falls through
            case "PlayOneReels":
                ((FreeSpinMode)(AssetMap.getInstance())).setPicsAboveMask(true);
                // Stage 3 becomes stage 1 and the layers stay as they are; any other stage brings
                // the reels, symbol grid and spin view in front of the bonus layer.
                if(SlotGameState.getInstance().bonusStage == 3) {
                    SlotGameState.getInstance().bonusStage = 1;
                } else {
                    this.swapLayers(this.reelsController, this.bonusStage);
                    this.moveToFront(this.reelsController);
                    this.moveToFront(this.symbolGrid);
                    this.moveToFront(this.spinReelsView);
                }

                break;
            case "FreeModeEnd":
                // Only FreeModeEnd updates the win tier, using the lastTotalWin recorded by the
                // bottom bar; BonusModeExit skips this step.
                com.valtavik.godlike.slot.model.SlotGameState.instance.updateWinTier(com.valtavik.godlike.slot.model.SlotGameState.instance.lastTotalWin);
                // falls through
            case "BonusModeExit":
                this.bottomBar.setPanelVisible(false);
                // Restores normal play: the panel is hidden, reel_base is shown, scatter pictures
                // go back under the mask, the stage is set to 0 and the layer order is swapped
                // back.
                this.bonusStage.getActor().findActor("reel_base").setVisible(true);
                ((FreeSpinMode)(AssetMap.getInstance())).setPicsAboveMask(false);
                SlotGameState.getInstance().bonusStage = 0;
                this.swapLayers(this.bonusStage, this.reelsController);
                this.swapLayers(this.payLineHighlighter, this.symbolGrid);
                this.swapLayers(this.symbolGrid, this.spinReelsView);

                this.bonusStage.addReelsToStage();
                this.moveToFront(this.bonusStage);

                // Normal mode is set after endFreeMode, and the normal button is re-enabled last.
                com.valtavik.godlike.slot.model.SlotGameState.instance.endFreeMode();
                com.valtavik.godlike.slot.model.SlotGameState.instance.spinMode = GameMode.Normal;
                EventBus.sendMessage("NormalButtonEnableClick");
                break;
            case "BonusModeWinStart":
                // buildWinLabel may return null, and then nothing is added; this case returns
                // true, so the base handler never sees the event.
                SpineActor2 currentBonus = this.bonusStage.buildWinLabel();
                if(currentBonus != null) {
                    this.mainStage.addActor(currentBonus);
                }

                return true;
            case "AnimalsShowEndDialog":
                // As with BonusModeWinStart, the end dialog is shown and the event is not passed
                // to the base class.
                FreeSpinDialog winDialog = AssetMap.getInstance().createEndDialog();

                this.showDialog(winDialog);
                return true;
            case "ShowFreeSpinDialog":
                // Only a count of exactly 10 shows the opening dialog, whose onHidden sends
                // ShowChangeMode; any other count sends it at once, so both paths end in the
                // transition.
                if(SlotGameState.getInstance().freeSpins == 10) {
                    FreeSpinDialog freeSpinDialog = AssetMap.getInstance().canDismiss();

                    this.showDialog(freeSpinDialog);
                } else {
                    EventBus.sendMessage("ShowChangeMode");
                }
                break;
            case "ShowChangeMode":
                // The round is reset before the transition animation plays.
                com.valtavik.godlike.slot.model.SlotGameState.instance.resetRound();

                SpineActor2 spineActor1 = AssetLoader.loadSpineFromManager(FreeSpinMode.bonusStartName, this.themeData.getManager());

                this.playSound(1, 5);
                spineActor1.clearListeners();
                spineActor1.setTrack(1);
                // After 0.5 s the reels event fires and PenguinStartNextRolling is queued 3 s
                // later. The actor is removed when its animation ends, so a 2 s animation waits a
                // further 1.5 s after the event.
                spineActor1.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Stage 2 enters with PlayOneReels, which skips the panel setup; every
                        // other stage uses PlayMoreReels.
                        EventBus.sendMessage(SlotGameState.getInstance().bonusStage == 2 ? "PlayOneReels" : "PlayMoreReels");
                        EventBus.sendMessageTimed(3.0f,"PenguinStartNextRolling");
                    }
                }), Actions.delay(spineActor1.getSkeletonWidget().getAnimationDuration() - 0.5f), Actions.removeActor()));
                // The animation is scaled for a 1920 by 1080 reference size and centred before it
                // is added to the main stage.
                this.fitActorToViewport(spineActor1, 1920.0f, 1080.0f, true, true);
                this.centerActorInStage(spineActor1, true, true);
                this.mainStage.addActor(spineActor1);
                break;
        }

        // Events that break out of the switch, and any event not listed, still reach the base
        // handler.
        return super.onEvent(event);
    }


    @Override
    public void show() {
        super.show();
        // Starts the same music that the end dialog's onHidden plays on the return to normal play.
        this.playMusic(1,0);

    }

}
