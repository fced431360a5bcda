/*
 * Drives a slot screen whose board switches between normal, free-spin and coin-prize displays,
 * chosen by SlotGameState.roundCount and by named events. loadTheme and initLayers build the
 * shared singletons and the layer stack. The spin hooks copy values from SlotGameState and the
 * current record into the RichCaveBonus and BonusMode singletons, which the panels then display.
 * Entering the bonus is an event chain: BonusModeEnter shows a banner, whose callback sends
 * BonusModePrepare, which swaps reelBoard in for reelsController and sends BonusModeSpin after its
 * fade; BonusModeExitPre swaps the two back.
 */
package com.valtavik.godlike.slot.bonus.ui;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class RichCaveGameScreen extends SlotScreen {

    /**
     * Built in initLayers but put into the layer stack only while bonus mode runs, in place of
     * reelsController.
     */
    private RichCaveBonusPanel reelBoard;

    public RichCaveGameScreen(boolean portrait, String msg) {
        super(portrait,msg);
    }

    /**
     * RichCaveBonus is created, and a RichCaveTheme is installed as the AssetMap instance, before
     * load runs, because load is called on whatever instance getInstance returns.
     */
    @Override
    public ThemeData loadTheme() {
        ThemeData data = SlotGameState.instance.themeData;
        RichCaveBonus.createInstance();
        AssetMap.setInstance(new RichCaveTheme());
        AssetMap.getInstance().load(data, data.getManager());
        return data;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new BatBonusReels(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        spinStateHandler = new FreeSpinController();
        return spinStateHandler;
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();
        // Only in round 2 is the free-spin count read, from the record's "bonusfree" field, with 0
        // when it is absent.
        if (SlotGameState.instance.roundCount == 2) {
            BonusMode.getInstance().freeSpins = SlotGameState.instance.currentRecord.getInteger("bonusfree", 0);
        }
    }

    @Override
    protected void onStartSpin() {
        super.onStartSpin();
        SlotGameState s = SlotGameState.instance;
        if (s.roundCount == 2) {
            // The counter is reset before counting so it covers only the current table; three
            // cells holding 13 leave it at 3.
            RichCaveBonus.getInstance().levelCounter = 0;
            for (int j=0; j<SlotGameState.instance.reelTable.length; j++) {
                for (int i=0; i<SlotGameState.instance.reelTable[j].length; i++) {
                    if (SlotGameState.instance.reelTable[j][i] == 13) {
                        RichCaveBonus.getInstance().levelCounter++;
                    }
                }
            }
        } else if (s.roundCount == 3) {
            // This reaches the coin-prize branch of applyResultMode unless the win streak is
            // positive and equals the free count.
            applyResultMode(s.roundCount);
        } else if (s.roundCount == 1) {
            // When the free count and win streak differ in round 1, the meter is switched off and
            // FreeRestore makes the reel panel show its free-spin node.
            if (s.freeCount != s.winStreak) {
                gameSession.setMeterEnabled(false);
                EventBus.sendMessage("FreeRestore");
            }
        }
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager stage = data.getManager();
        reelFrame = new BonusBackground(AssetLoader.loadAnimation(stage, data.layoutBg), data, getLayoutWidth(), getLayoutHeight());
        ((BonusBackground)reelFrame).setPositions(getLayoutWidth() / 2f, getLayoutHeight() / 2f, getLayoutWidth() / 2f, getLayoutHeight() / 2f);

        com.badlogic.gdx.scenes.scene2d.Group ctxReel = AssetLoader.loadAnimation(stage, data.layoutReels);
        reelBoard = new RichCaveBonusPanel(data, stage);
        // rcReel must exist before the jackpot panel and symbol grid, which take its bowl spine,
        // coin node, free-win label and the textTotalFu label from its normal node.
        RichCaveReelPanel rcReel = new RichCaveReelPanel(ctxReel, data, stage, this.spinEvaluator);
        spinReelsView = new JackpotReelPanel(reelBoard, rcReel.bowlSpine, rcReel.coinNode, data, stage);
        symbolGrid = new RichCaveBonusTheme((JackpotReelPanel)spinReelsView, reelBoard, rcReel.bowlSpine, (Label)rcReel.normalNode.findActor("textTotalFu"), rcReel.freeWinText, data, stage);
        
        // The meter answers BonusModePrepare with false without passing it on; every other event
        // goes to BonusMeter as usual.
        gameSession = new BonusMeter(AssetLoader.loadAnimation(stage, data.layoutText), data) {
            @Override
            public boolean onTouch(GameEvent ev) {
                if(ev.name.equals("BonusModePrepare")){
                    return false;
                }
                return super.onTouch(ev);
            }
        };

        gameSession.bonusLevel = 14;
        String[] levels = {"grand", "major", "minor", "mini"};
        // Each of the four level spines starts its looping "show" animation after its own random
        // delay of 0 to 1.5 seconds, so the loops are staggered.
        for (int i=0; i<levels.length; i++) {
            SpineActor spine = AssetLoader.loadSkeletonWrapper("themes/richcave15/spines/" + levels[i] + "_sg.json", data.getManager());
            gameSession.addChild(spine);
            spine.addAction(Actions.delay((float)(Math.random()*1.5), Actions.run(()->spine.setAnimation("show", true))));
            
            // Align.center places the spine at the centre of its marker
            spine.setPosition(gameSession.getActor().findActor(levels[i]).getX(Align.center), gameSession.getActor().findActor(levels[i]).getY(Align.center));
        }

        reelsController = rcReel;

        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();

        // reelBoard is not added here; it enters the stack only through insertLayerAfter when
        // bonus mode is prepared.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(gameSession);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);

        SlotGameState.instance.updateWinStatus = false;
        triggerYOffset = -3f;
    }

    /**
     * Nothing runs, not even the parent call, unless action is positive and a record exists. A
     * positive win streak equal to the free count only turns collecting off; round 3 locks the
     * four bottom buttons, shows the coin prize, parks the state machine in WAIT and stores
     * coinlist with each entry lowered by one ([1, 4] becomes [0, 3]); other rounds total units.
     */
    @Override
    public void applyResultMode(int action) {
        SlotGameState s = SlotGameState.instance;
        if (action > 0 && s.currentRecord != null) {
            if (s.winStreak > 0 && s.winStreak == s.freeCount) {
                RichCaveBonus.getInstance().setCollectActive(false);
            }
            else if (s.roundCount == 3) {
                bottomBar.setButtonsEnabled(false, false, false, false);
                EventBus.sendMessage("MsgShowCoinPrize");
                EventBus.sendMessage("NormalButtonUnClick");
                stateMachine.changeState(stateMap.get("WAIT"));
                Array<Integer> prizes = new Array<>();
                int[] coins = s.currentRecord.getIntArray("coinlist");
                SlotUtils.printArray(coins);
                for (int i=0; i<coins.length; i++) {
                    prizes.add(coins[i] - 1);
                }
                RichCaveBonus.getInstance().coinPrizes = prizes;
                spinReelsView.getActor().setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
            } else {
                RichCaveBonus.getInstance().bonusUnitsB = s.currentRecord.getInteger("totalfu", 0);
                
                RichCaveBonus.getInstance().bonusUnitsA = 0;
                for (int j=0; j<themeData.row; j++) {
                    for (int i=0; i<themeData.col; i++) {
                        // In round 0 only cells showing 13 add their multiplier; in other rounds
                        // every cell adds. Multipliers 5 and 3 on two 13 cells give 8 in round 0.
                        if (s.reelTable[i][j] == 13 || s.roundCount != 0) {
                            RichCaveBonus.getInstance().bonusUnitsA += s.multiplierTable[i][j];
                        }
                    }
                }
            }

            super.applyResultMode(action);
        }
    }

    /**
     * Whichever case runs, the event is always passed on to the parent handler afterwards.
     */
    @Override
    public boolean onEvent(GameEvent ev) {
        switch (ev.name) {
            case "FreeSpinPre": {
                gameSession.setMeterEnabled(false);
                playMusic(1, 3);
                // FreeSpinBegin is sent one second later through an action on the reel
                // controller's actor.
                reelsController.getActor().addAction(
                    Actions.delay(1f, Actions.run(()->{
                        EventBus.sendMessage("FreeSpinBegin", true);
                })));
                break;
            }
            case "FreeModeEndPre": {
                // 免费游戏结束了
                gameSession.setMeterEnabled(true);
            } break;
            case "FreeModeEnd": {
                gameSession.setMeterEnabled(true);
            } break;
            case "BonusModePrepare": {
                BonusMode.getInstance().init();
                insertLayerAfter(reelsController, reelBoard);
                removeLayer(reelsController);
                reelBoard.updateYellowWinText();
                reelBoard.updateRemainText();
                reelBoard.updateNextWinText();
                reelBoard.updateTotalWinText();
                // Clearing earlier actions and forcing alpha 0 restarts the fade from scratch;
                // BonusModeSpin follows the 0.3 s fade and a 5 s delay, about 5.3 s after this
                // event.
                reelBoard.getActor().clearActions();
                reelBoard.getActor().setColor(1, 1, 1, 0);
                reelBoard.getActor().addAction(Actions.sequence(
                    Actions.fadeIn(0.3f), 
                    Actions.delay(5f, Actions.run(()->EventBus.sendMessage("BonusModeSpin")))
                ));
            } break;
            case "BonusModeEnter": {
                ((JackpotReelPanel)spinReelsView).showPrizeBanner(() -> {
                    SlotGameState.instance.applyTable();
                    EventBus.sendMessage("BonusModePrepare");
                }, 0, false);
            } break;
            case "BonusModeExitPre": {
                SlotGameState.instance.spinMode = GameMode.Normal;
                // The saved state is restored only when no free spins remain; the bonus count is
                // then read before the layers are swapped back.
                if (SlotGameState.instance.freeSpinCount == 0) {
                    SlotGameState.instance.restoreSavedState();
                }
                SlotGameState.instance.bonusCount = reelsController.getBonusCount();
                insertLayerAfter(reelBoard, reelsController);
                removeLayer(reelBoard);
                gameSession.setMeterEnabled(true);
                reelsController.getActor().clearActions();
                reelsController.getActor().setColor(1, 1, 1, 0);
                reelsController.getActor().addAction(Actions.fadeIn(0.3f));
            } break;
        }
        return super.onEvent(ev);
    }
}
