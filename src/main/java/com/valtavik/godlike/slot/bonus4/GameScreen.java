/*
 * Bonus-theme slot screen. loadTheme registers the theme's asset map and multiplier table,
 * createEvaluator and createSpinState supply the free-game logic and transition handler, and
 * initLayers builds the view layers and stacks them in draw order. onStartSpin restores a round in
 * progress from SlotGameState.instance.currentRecord: it copies bet, free-spin counts, reel tables
 * and scatter positions into the shared singleton, then switches to the SHOW state. onEvent swaps
 * the reel strip and the bonus view in the layer stack as bonus mode starts and ends, and onResize
 * keeps the extra centred group in place.
 */
package com.valtavik.godlike.slot.bonus4;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class GameScreen extends SlotScreen {
  /**
   * Plain group added straight to mainStage between the jackpot view and the bottom bar, and
   * re-centred on every resize; it is distinct from the local AssetManager also called stage in
   * initLayers.
   */
  public Group stage;
  protected BonusBackgroundTheme background;
  protected ReelStripLayer reelStrip;
  protected SpinScreen spinScreen;
  protected BonusWinSequence bonusWinSequence;
  protected JackpotView jackpotView;

  public GameScreen() {
    super(false);
  }

  /**
   * Sets up the theme's asset map.
   *
   * @return the current theme data
   */
  @Override
  public ThemeData loadTheme() {
    ThemeData themeData = SlotGameState.instance.themeData;
    BonusMultiplierTable.initialize();
    // The global asset map is replaced with this theme's resources and loaded through the theme's
    // own asset manager, so later AssetMap.getInstance() calls made by the layers resolve against
    // this theme.
    AssetMap.setInstance(new ThemeResources());
    AssetMap.getInstance().load(themeData, themeData.getManager());
    return themeData;
  }

  @Override
  public BaseSpinEvaluator createEvaluator() {
    // onStartSpin casts spinEvaluator to FreeGameLogic, which relies on this method returning that
    // type.
    return new FreeGameLogic(this.themeData.mathLoader);
  }

  @Override
  protected SpinStateHandler createSpinState() {
    // The handler is stored in the inherited field and also returned, so both refer to the same
    // TransitionScreen.
    return  spinStateHandler = new TransitionScreen();
  }

  @Override
  protected void onStartSpin() {
    // The bonus flag is raised first; when roundCount is zero or negative the method returns here,
    // so no bet, table or state is restored.
    SlotGameState.instance.setBonusActive(true);
    if (SlotGameState.instance.roundCount <= 0) {
      return;
    }
    PythonDict stateData = SlotGameState.instance.currentRecord;
    // freeall only selects the second branch. Example: freeall 5 and freecount 3 gives 3 <= 5, so
    // the free round is restored. With freecount 7 the branch is skipped, and only the bet is
    // restored before SHOW.
    int freeCount = stateData.getInteger("freeall", 0);
    if (SlotGameState.instance.roundCount == 3) {
      SlotGameState.instance.setBonusActive(false);
      SlotGameState.instance.bonusWin = stateData.getLong("freewin", 0L);
      // The scatter list is emptied so that collecting starts from an empty list built from the
      // current reel table.
      SlotGameState.instance.scatterRecords.clear();
      this.spinEvaluator.collectScatterPositions(SlotGameState.instance.scatterRecords, SlotGameState.instance.reelTable, this.themeData);
      SlotGameState.instance.finished = SlotGameState.instance.roundCount == 3;
      SlotGameState.instance.finishedFlag = SlotGameState.instance.finished ? 1 : 0;
      // notFinishedFlag is the 0/1 complement of finishedFlag; the BonusModeEnter and
      // BonusModeExit handlers read it.
      SlotGameState.instance.notFinishedFlag = SlotGameState.instance.finishedFlag ^ 1;
      if (SlotGameState.instance.finishedFlag == 0) {
        // Round 2 saves the record's stoptable through saveTableData, while any other round
        // reapplies the stored table.
        if (SlotGameState.instance.roundCount == 2) {
          int[][] stopData = PythonArray.arrayToTable2D(stateData.geta("stoptable"));
          SlotGameState.instance.saveTableData(stopData);
        }else{
          SlotGameState.instance.applyTable();
        }
        // When the record carries a freetable, it replaces the reel table, scatters are collected
        // again from it, and the free-spin data is loaded.
        if (stateData.containsKey("freetable")) {
          SlotGameState.instance.reelTable = PythonArray.arrayToTable2D(stateData.geta("freetable"));
          SlotGameState.instance.scatterRecords.clear();
          this.spinEvaluator.collectScatterPositions(SlotGameState.instance.scatterRecords, SlotGameState.instance.reelTable, this.themeData);
          SlotGameState.instance.loadFreeData(stateData);
        }
      }
    } else if (freeCount > 0) {
      // freecount is stored as freeCount and freeall as winStreak. The restore below is the same
      // as for round 3, and in addition it computes column wins.
      SlotGameState.instance.freeCount = stateData.getInteger("freecount", 0);
      SlotGameState.instance.winStreak = freeCount;
      if (SlotGameState.instance.freeCount <= SlotGameState.instance.winStreak) {
        SlotGameState.instance.setBonusActive(false);
        SlotGameState.instance.bonusWin = stateData.getLong("freewin", 0L);
        SlotGameState.instance.scatterRecords.clear();
        this.spinEvaluator.collectScatterPositions(SlotGameState.instance.scatterRecords, SlotGameState.instance.reelTable, this.themeData);
        SlotGameState.instance.finished = SlotGameState.instance.roundCount == 3;
        SlotGameState.instance.finishedFlag = SlotGameState.instance.finished ? 1 : 0;
        SlotGameState.instance.notFinishedFlag = SlotGameState.instance.finishedFlag ^ 1;
        if (SlotGameState.instance.finishedFlag == 0) {
          if (SlotGameState.instance.roundCount == 2) {
            int[][] stopData = PythonArray.arrayToTable2D(stateData.geta("stoptable"));
            SlotGameState.instance.saveTableData(stopData);
          }else{
            SlotGameState.instance.applyTable();
          }
          if (stateData.containsKey("freetable")) {
            SlotGameState.instance.reelTable = PythonArray.arrayToTable2D(stateData.geta("freetable"));
            SlotGameState.instance.scatterRecords.clear();
            this.spinEvaluator.collectScatterPositions(SlotGameState.instance.scatterRecords, SlotGameState.instance.reelTable, this.themeData);
            // Column wins are computed on the evaluator after the free data is loaded, so they
            // reflect the new reel table.
            SlotGameState.instance.loadFreeData(stateData);
            ((FreeGameLogic)this.spinEvaluator).computeColumnWins(SlotGameState.instance.themeData);
          }
        }
      }
    }

    // Bet units come from betlast and explast for every positive round count, and BetLevelChanged
    // lets listeners refresh.
    PlayerProfile.instance.setBetUnits(stateData.getLong("betlast"), stateData.getLong("explast"), true);
    EventBus.sendMessage("BetLevelChanged");
    // Round 2 first finishes the spin against the current record. Round 3, or any remaining free
    // count, goes straight to the result mode and SHOW. Otherwise the state is left unchanged.
    if (SlotGameState.instance.roundCount == 2) {
      this.spinEvaluator.finishSpin(SlotGameState.instance, this.themeData, SlotGameState.instance.currentRecord );
      this.applyResultMode(SlotGameState.instance.roundCount);
      this.switchState("SHOW");
    } else if (SlotGameState.instance.freeCount > 0 || SlotGameState.instance.roundCount == 3) {
      this.applyResultMode(SlotGameState.instance.roundCount);
      this.switchState("SHOW");
    }

    EventBus.sendMessage("HideSideBar");

  }

  @Override
  public void initLayers(ThemeData themeData) {
    AssetManager stage = themeData.getManager();
    // Chained assignments hand the same objects to the inherited fields (reelFrame,
    // reelsController, symbolGrid, spinReelsView) that the base screen uses.
    this.reelFrame = this.background = new BonusBackgroundTheme(themeData, this.getLayoutWidth(), this.getLayoutHeight());
    ((BonusBackground)this.background).setPositions(this.getLayoutWidth() / 2.0F, this.getLayoutHeight());
    // The reel strip receives whatever spinEvaluator holds at this point.
    this.reelsController = this.reelStrip = new ReelStripLayer(themeData, stage,spinEvaluator);
    // The bonus view is created here but not added; onEvent inserts it on BonusModePrepare.
    this.bonusView = new BonusModeController(themeData, themeData.getManager());
    this.symbolGrid = this.spinScreen = new SpinScreen(themeData, stage);
    this.payLineHighlighter = new PayLineHighlighter(themeData, stage);
    this.spinReelsView = this.bonusWinSequence = new BonusWinSequence(this.spinScreen, themeData, stage);
    this.jackpotView = new JackpotView(themeData);
    this.topPanel = TopLayer.create();
    this.bottomBar = BottomBar.createLandscape();
    // The order of addLayer calls sets draw order, from the background at the bottom to
    // bonusWinSequence on top.
    this.addLayer(this.background);
    this.addLayer(this.reelStrip);
    this.addLayer(this.spinScreen);
    this.addLayer(this.payLineHighlighter);
    this.addLayer(this.jackpotView);
    this.mainStage.addActor(this.stage = new Group());
    this.addLayer(this.bottomBar);
    this.addLayer(this.topPanel);
    this.addLayer(this.bonusWinSequence);
    this.updateWinStatus = false;
    this.triggerYOffset = -3.0F;
    
  }

    /**
     * Holds a layer only between BonusModePrepare and BonusModeExit; otherwise the reel strip
     * occupies that slot.
     */
    private   BonusModeController bonusView;


    @Override
    public void show() {
    super.show();
    EventBus.getInstance().playMusic(1, 1);
  }

  @Override
  public boolean onEvent(GameEvent e) {
    switch (e.name) {
      // The bonus view is inserted right after the reel strip, sized to the current viewport, and
      // only then is the strip removed. startBonus runs one second later through an action on the
      // view's actor.
      case "BonusModePrepare":
        this.insertLayerAfter(this.reelStrip, this.bonusView);
        this.bonusView.onViewportChanged(this.getMainViewportWidth(), this.getMainViewportHeight(), this.getLayoutWidth(), this.getLayoutHeight());
        this.removeLayer(this.reelStrip);
        this.bonusView.getActor().addAction(Actions.delay(1F, Actions.run(() -> bonusView.startBonus())));

        break;
      case "BonusModeEnter":
        SlotGameState bonusConfig = SlotGameState.instance;
        // The stored table is applied only when notFinishedFlag is 0.
        if (bonusConfig.notFinishedFlag == 0) {
          bonusConfig.applyTable();
        }

        bonusConfig.spinMode = GameMode.Bonus;
        EventBus.sendMessage("BonusModePrepare");
        BonusMultiplierTable.instance.init();
        // This case returns the super result directly, so the shared super call at the end is not
        // reached twice.
        return super.onEvent(e);
      case "BonusModeExit":
         bonusConfig = SlotGameState.instance;
        bonusConfig.spinMode = GameMode.Normal;
        // Win lines from a finished round are settled. Otherwise scatters are dropped and the
        // strips are redrawn.
        if (bonusConfig.winLines.size > 0 && bonusConfig.notFinishedFlag == 0) {
          bonusConfig.finishSpin();
        } else {
          SlotGameState.instance.scatterRecords.clear();
          this.reelStrip.refreshStrips();
        }

        Array pics = themeData.pics;

        // Every pic whose id matches the theme's scatter symbol is set to draw above the mask when
        // normal mode resumes.
        for (int i = 0; i < pics.size; i++) {
          PicData pic = (PicData) pics.get(i);
          if (pic.id == themeData.scatter) {
            pic.isAlwaysUpper = true;
            pic.drawAboveMask = true;
          }
        }

        // The bonus count is read from the strip before the layers are swapped back, in the
        // reverse of BonusModePrepare.
        bonusConfig.bonusCount = reelStrip.getBonusCount();
        this.insertLayerAfter(this.bonusView, this.reelStrip);
        this.removeLayer(this.bonusView);
        break;
      case "FreeModeEndPre":
        // ChangeBg1 is posted after a 0.1-second delay rather than at once.
        EventBus.sendMessageTimed(0.1F, "ChangeBg1");
        break;
      default:
        break;
    }
    return super.onEvent(e);
  }

  @Override
  public void onResize(int width, int height) {
    super.onResize(width, height);
    // Re-centring runs after super.onResize, so the layout sizes already match the new window.
    this.stage.setPosition(this.getLayoutWidth() / 2.0F, this.getLayoutHeight() / 2.0F);
  }
}
