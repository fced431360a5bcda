/*
 * Sets up a slot screen with a bank-themed free-spin feature. It installs the theme's asset map,
 * creates a CashFeature as the spin evaluator, registers the state handlers by name and builds the
 * layer stack. Server records drive the flow: onStartSpin copies stored free-spin entries from
 * currentRecord into the CashFeature's pending queue and may jump straight to WAIT, and
 * onSpinResult copies free-spin counts into SlotGameState. onEvent swaps the CashFeatureListener
 * and SymbolGridView layers when free mode is entered or scatters end, and locks or unlocks win
 * display in the SHOW state. createEvaluator must run before onStartSpin and initLayers, which
 * both rely on the CashFeature it creates.
 */
package com.valtavik.godlike.slot.freespin5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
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
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class FreeSpinBankScene extends SlotScreen {
  CashFeatureListener cashFeatureListener;
  SymbolGridView symbolGrid;
  ReelBaseYLayout reelBaseY;
  JackpotTextPanel jackpotPanel;
  private CashFeature cashFeature;

  public FreeSpinBankScene(boolean portrait, String startLayer) {
    super(portrait, startLayer);
    // Only the reel view's children receive touches; its own group does not.
    spinReelsView.getActor().setTouchable(Touchable.childrenOnly);
  }

  @Override
  public ThemeData loadTheme() {
    ThemeData theme = SlotGameState.instance.themeData;
    // The FreeSpinTheme map is installed first so that the getInstance call below loads into it.
    AssetMap.setInstance(new FreeSpinTheme());
    AssetMap.getInstance().load(theme, theme.getManager());
    return theme;
  }

  @Override
  public BaseSpinEvaluator createEvaluator() {
    // The evaluator is also kept in cashFeature, so onStartSpin can reach its pending queue and
    // seed without a cast.
    return cashFeature = new CashFeature(themeData.mathLoader, themeData);
  }

  @Override
  protected void registerStates() {
    stateMap.put("IDLE", new SpinPressHandler());
    stateMap.put("SPIN", new ResultHandler());
    // STOP ends only when the changeState004Show event arrives; any other event leaves it waiting.
    stateMap.put("STOP", new SpinEventHandler() {
      @Override
      public float getActor() {
        // Returns 0.6 only while freeSpinFlag is 1, and 0 otherwise.
        return SlotGameState.instance.freeSpinFlag
          == 1 ? 0.6F : 0.0F;
      }

      @Override
      public boolean isSpinStopped(SlotScreen screen, GameEvent event) {
        return event.name.equals("changeState004Show");
      }
    });
    // onStartSpin and onEvent cast getState("SHOW") to FreeSpinSelectState, so this entry must
    // keep that type.
    stateMap.put("SHOW", new FreeSpinSelectState());
    stateMap.put("WAIT", new ShowStateHandler());
    stateMap.put("COUPON", new CouponStateHandler());
  }

  @Override
  protected void onSpinResult() {
    super.onSpinResult();
    SlotGameState data = SlotGameState.instance;
    // Free-spin counts are read only while bonusStage is positive.
    if (data.bonusStage <= 0) return;
    PythonDict response = data.currentRecord;
    // A freeall of 0 or a missing key leaves every free-spin field untouched.
    int count = response.getInteger("freeall", 0);
    if (count > 0) {
      data.currentFreeSpin = response.getInteger("freecount", 0);
      // winStreak takes freeall and currentFreeSpin takes freecount; the two are compared below.
      data.winStreak = count;
      // If freecount exceeds freeall, freeSpinsDone and freeSpinFlag keep their old values. With
      // freeall 10 and freecount 10, spins are done and the state becomes 0. With freecount 4 the
      // state becomes 1.
      if (!(data.currentFreeSpin <= data.winStreak)) return;
      data.freeSpinsDone = data.winStreak == data.currentFreeSpin;
      data.freeSpinFlag = data.freeSpinsDone ? 0 : 1;
    }
  }

  @Override
  protected void onStartSpin() {
    SlotGameState data = SlotGameState.instance;
    PythonDict response = data.currentRecord;

    // With a null record all record handling is skipped, but the base start and reseed still run.
    if (response != null) {
      if (response.containsKey("freestore")) {
        // Freestore entries are appended in order, as ints, behind any entries already queued.
        Array<Long> freeStore = response.geta("freestore");
        for (int i = 0; i < freeStore.size; i++) {
          Long value = freeStore.get(i);
          cashFeature.getPendingSpins().addLast(value.intValue());
        }
        // extra and retrigger default to 0; retrigger sets the SHOW counter that resetSideBar
        // compares with 8.
        SlotGameState.instance.extraSpins = response.getInteger("extra", 0);
        ((FreeSpinSelectState) getState("SHOW")).setFreeSpinCount(response.getInteger("retrigger", 0));
      }

      if (response.containsKey("freestore")) {
        // featureIndex is static, so freetotal is shared by all CashFeature instances.
        CashFeature.featureIndex = response.getInteger("freetotal", 0);
      }

      if (data.bonusStage == 0) {
        applyResultMode(data.bonusStage);

        // Queued spins from this record or an earlier one make the start restore the stored bet
        // and reels, disable the bar and switch to WAIT before the base start runs.
        if (cashFeature.getPendingSpins().size() > 0) {
          // betlevel defaults to 1; the BetLevelChanged message reaches onEvent, which refreshes
          // the jackpot amounts.
          PlayerProfile.instance.setBetIndex(response.getInteger("betlevel", 1));
          EventBus.sendMessage("BetLevelChanged");
          if (response.containsKey("stoptable")) {
            data.reelTable = PythonArray.arrayToTable2D(response.geta("stoptable"));
          }
          bottomBar.setButtonsEnabled(false, false, false, false);
          bottomBar.setPanelDisabled(false, false, false, false);
          EventBus.sendMessage("Stop");
          stateMachine.changeState(stateMap.get("WAIT"));
          EventBus.sendMessage("bankFreeSpinSelect");
        }
      } else {
        // A nonzero bonusStage sends FreeModeEnter, which onEvent handles by swapping in the
        // symbol grid.
        EventBus.sendMessage("FreeModeEnter");
      }
    }
    // The base start runs on every path, including after the switch to WAIT.
    super.onStartSpin();
    // The seed keeps the total bet at spin start; on BetLevelChanged, onEvent compares it with the
    // current bet to decide whether to lock win display.
    cashFeature.setSeed(SlotGameState.instance.getTotalBet());
  }

  @Override
  public void initLayers(ThemeData theme) {
    AssetManager manager = theme.getManager();
    reelFrame = new DollarBackground(AssetLoader.loadAnimation(manager, theme.layoutBg), theme);
    // The cast holds because createEvaluator returns a CashFeature, which requires spinEvaluator
    // to be set before initLayers.
    cashFeatureListener = new CashFeatureListener(theme, (CashFeature) spinEvaluator);
    symbolGrid = new SymbolGridView(theme);
    jackpotPanel = new JackpotTextPanel(AssetLoader.loadAnimation(manager, theme.layoutText));
    spinReelsView = new BankBoardView(theme, manager, symbolGrid);
    reelsController = new ReelFrameView(AssetLoader.loadAnimation(manager, theme.layoutReels), theme, manager, spinEvaluator, (BankBoardView) spinReelsView);
    // super.symbolGrid is the inherited field, separate from this class's symbolGrid, which the
    // win effect controller wraps.
    super.symbolGrid = new WinEffectController(theme, manager, cashFeatureListener, symbolGrid, ((ReelFrameView) reelsController).getWinPanel());
    squareOverlay = new AspectTitleView(AssetLoader.loadAnimation(manager, "themes/bank19/title.json"));
    topPanel = TopLayer.create();
    bottomBar = BottomBar.create();
    reelBaseY = new ReelBaseYLayout(AssetLoader.loadAnimation(manager, "themes/bank19/reelsFrame.json"));

    addLayer(reelFrame);
    addLayer(reelsController);
    addLayer(reelBaseY);
    addLayer(super.symbolGrid);
    // Only one of symbolGrid and cashFeatureListener is added, chosen by bonusStage; onEvent later
    // swaps one for the other in place.
    if (SlotGameState.instance.bonusStage == 1) {
      addLayer(symbolGrid);
    } else {
      addLayer(cashFeatureListener);
    }
    addLayer(jackpotPanel);
    addLayer(spinReelsView);
    addLayer(squareOverlay);
    addLayer(bottomBar);
    addLayer(topPanel);
    triggerYOffset = 180.0F;
    ((SpinStateHandler) getState("SHOW")).scatterEnabled = false;
  }

  @Override
  public boolean onEvent(GameEvent event) {
    switch (event.name) {
      case "FreeModeEnter":
        // The parent check turns a repeated FreeModeEnter into a no-op once the listener has been
        // swapped out.
        if (cashFeatureListener.getActor().getParent() != null) {
          replaceLayer(cashFeatureListener, symbolGrid);
          removeLayer(cashFeatureListener);
          // The incoming layer gets the current world and layout sizes at once.
          symbolGrid.onViewportChanged(getWorldWidth(false), getWorldHeight(false), getLayoutWidth(), getLayoutHeight());
        }
        break;
      case "scatterEnd":
        // scatterEnd does the reverse swap, guarded the same way.
        if (symbolGrid.getActor().getParent() != null) {
          replaceLayer(symbolGrid, cashFeatureListener);
          removeLayer(symbolGrid);
          cashFeatureListener.onViewportChanged(getWorldWidth(false), getWorldHeight(false), getLayoutWidth(), getLayoutHeight());
        }
        break;
      case "BetLevelChanged":
        jackpotPanel.refreshAmounts();
        // Outside free spins, a total bet that differs from the stored seed locks win display in
        // SHOW; FreeSpinBegin, AutoSpinBegin and NormalSpinBegin unlock it.
        if (SlotGameState.instance.freeSpinFlag < 1
            && (((CashFeature) SlotGameState.instance.sessionState).getSeed() != SlotGameState.instance.getTotalBet())) {
          ((FreeSpinSelectState) getState("SHOW")).setInputLocked(true);
        }
        break;
      case "FreeSpinBegin":
        ((FreeSpinSelectState) getState("SHOW")).setInputLocked(false);
        break;
      case "AutoSpinBegin":
      case "NormalSpinBegin":
        // A new normal or auto spin also resets the SHOW counter to 0.
        FreeSpinSelectState state = (FreeSpinSelectState) getState("SHOW");
        state.setFreeSpinCount(0);
        state.setInputLocked(false);
        break;
      default:
        break;
    }

    // Every event still goes to the base handler after these cases.
    return super.onEvent(event);
  }
}
