/*
 * Sets up the game screen: loadTheme installs a FreeSpinTheme as the AssetMap, and createEvaluator
 * makes the single FeatureGridState that initLayers hands to the reel views. onStartSpin reads the
 * current record to queue stored free positions, set the bonus level and feature index, and, on
 * round 0 with pending positions, restore the bet and stop table, enter WAIT and request the
 * free-select dialog. onSpinResult derives the free-spin counters and freeState. onEvent swaps the
 * two board layers around free mode and toggles the select state's suppression flag.
 */
package com.valtavik.godlike.slot.animation;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class SlotGameScreen extends SlotScreen {
   /**
    * Only one board is a layer at a time; initLayers picks scatterBoard when roundCount is 1, and
    * onEvent swaps them later.
    */
   ReelBoardView scatterBoard;
   ScatterWildView mainBoard;
   /**
    * initLayers passes this field to the views, so it relies on createEvaluator having run first.
    */
   private FeatureGridState slotMath;

   public SlotGameScreen(boolean portrait, String name) {
      super(portrait, name);
   }

   @Override
   public ThemeData loadTheme() {
      ThemeData theme = SlotGameState.instance.themeData;
      // The instance is replaced before load, so later AssetMap.getInstance calls reach this
      // FreeSpinTheme.
      AssetMap.setInstance(new FreeSpinTheme());
      AssetMap.getInstance().load(theme, theme.getManager());
      return theme;
   }

   @Override
   public BaseSpinEvaluator createEvaluator() {
      ThemeData data = this.themeData;
      this.slotMath = new FeatureGridState(data.mathLoader, data);
      return this.slotMath;
   }

   @Override
   protected SpinStateHandler createSpinState() {
      this.spinStateHandler = new MedusaFreeSelectState();
      return this.spinStateHandler;
   }

   @Override
   protected void onSpinResult() {
      super.onSpinResult();
      SlotGameState state = SlotGameState.instance;
      if (state.roundCount <= 0) {
         return;
      }

      PythonDict record = state.currentRecord;
      // A record without "freeall" reads 0, leaving the counters untouched.
      int freeAll = record.getInteger("freeall", 0);
      if (freeAll > 0) {
         state.freeCount = record.getInteger("freecount", 0);
         state.winStreak = freeAll;
         int count = state.freeCount;
         int total = state.winStreak;
         // freecount 5 of 5 gives lastFreeSpin true and freeState 0; 3 of 5 gives false and 1;
         // locked forces false, so freeState 1. With a count above the total, only the two
         // counters change.
         if (count <= total) {
            state.lastFreeSpin = total == count;
            if (state.locked) {
               state.lastFreeSpin = false;
            }

            state.freeState = !state.lastFreeSpin ? 1 : 0;
         }
      }
   }

   @Override
   protected void onStartSpin() {
      SlotGameState state = SlotGameState.instance;
      PythonDict record = state.currentRecord;
      if (record != null) {
         if (record.containsKey("freestore")) {
            Array store = record.geta("freestore");

            for(int i = 0; i < store.size; ++i) {
               // Entries arrive as Long and are narrowed to int before joining the pending queue.
               long position = (Long)store.get(i);
               this.slotMath.getPendingPositions().addLast((int)position);
            }

            SlotGameState.instance.bonusLevel = record.getInteger("extra", 0);
            ((MedusaFreeSelectState)this.getState("SHOW")).setSelectCount(record.getInteger("retrigger", 0));
         }

         if (record.containsKey("freestore")) {
            // featureIndex is static, so it is shared by every FeatureGridState.
            FeatureGridState.featureIndex = record.getInteger("freetotal", 0);
         }

         int round = state.roundCount;
         if (round == 0) {
            // Round 0 resumes a stored free selection only when positions are pending: bet and
            // stop table are restored, the bar is disabled, and MsgMedusaFreeSelect makes onEvent
            // show FreeSpinIntro.
            this.applyResultMode(round);
            if (this.slotMath.getPendingPositions().size() > 0) {
               PlayerProfile.instance.setBetIndex(record.getInteger("betlevel", 1));
               EventBus.sendMessage("BetLevelChanged");
               if (record.containsKey("stoptable")) {
                  state.reelTable = PythonArray.arrayToTable2D(record.geta("stoptable"));
               }

               this.bottomBar.setButtonsEnabled(false, false, false, false);
               this.bottomBar.setPanelDisabled(false, false, false, false);
               EventBus.sendMessage("Stop");
               this.stateMachine.changeState(this.stateMap.get("WAIT"));
               EventBus.sendMessage("MsgMedusaFreeSelect");
            }
         } else {
            EventBus.sendMessage("FreeModeEnter");
         }
      }

      super.onStartSpin();
      // Recording the total bet here lets the BetLevelChanged handlers detect a bet change since
      // the last spin start.
      this.slotMath.setSeed(SlotGameState.instance.getTotalBet());
   }

   @Override
   public void initLayers(ThemeData data) {
      AssetManager manager = data.getManager();
      this.reelFrame = new BonusBackground(data, this.getLayoutWidth(), this.getLayoutHeight());
      this.mainBoard = new ScatterWildView(data, this.slotMath);
      this.scatterBoard = new ReelBoardView(data);
      this.spinReelsView = new BetLevelHandler(data, manager, this.slotMath);
      this.reelsController = new MainReelScene(data, manager, this.slotMath);
      this.symbolGrid = new ReelWinScreen(data, manager, this.slotMath);
      this.topPanel = TopLayer.create();
      this.bottomBar = BottomBar.createLandscape();
      this.spinStateHandler.scatterEnabled = false;
      this.addLayer(this.reelFrame);
      this.addLayer(this.reelsController);
      this.addLayer(this.symbolGrid);
      if (SlotGameState.instance.roundCount == 1) {
         this.addLayer(this.scatterBoard);
      } else {
         this.addLayer(this.mainBoard);
      }

      // Both boards ignore touches, whichever one is attached.
      this.mainBoard.getActor().setTouchable(Touchable.disabled);
      this.scatterBoard.getActor().setTouchable(Touchable.disabled);
      this.addLayer(this.spinReelsView);
      this.addLayer(this.bottomBar);
      this.addLayer(this.topPanel);
   }

   @Override
   public void show() {
      super.show();
      this.playMusic(1, 0);
   }

   @Override
   public boolean onEvent(GameEvent event) {
      switch(event.name) {
      case "FreeModeEnter":
         // The parent check keeps a repeated FreeModeEnter from swapping twice; the incoming board
         // is then sized to the current viewport.
         if (this.mainBoard.getActor().getParent() != null) {
            this.replaceLayer(this.mainBoard, this.scatterBoard);
            this.removeLayer(this.mainBoard);
            this.scatterBoard.onViewportChanged(this.getWorldWidth(false), this.getWorldHeight(false), this.getLayoutWidth(), this.getLayoutHeight());
         }
         break;
      case "MsgScatterEnd":
         if (this.scatterBoard.getActor().getParent() != null) {
            this.replaceLayer(this.scatterBoard, this.mainBoard);
            this.removeLayer(this.scatterBoard);
            this.mainBoard.onViewportChanged(this.getWorldWidth(false), this.getWorldHeight(false), this.getLayoutWidth(), this.getLayoutHeight());
         }
         break;
      case "MsgMedusaFreeSelect":
         this.showDialog(new FreeSpinIntro(SlotGameState.instance.themeData, this.scatterBoard));
         break;
      case "BetLevelChanged":
         // Suppression starts after a bet change outside free mode and is cleared by any spin
         // start; normal and auto spins also reset the select count.
         if (SlotGameState.instance.freeState < 1 && this.slotMath.getSeed() != SlotGameState.instance.getTotalBet()) {
            ((MedusaFreeSelectState)this.spinStateHandler).setSuppressed(true);
         }
         break;
      case "NormalSpinBegin":
      case "AutoSpinBegin":
         MedusaFreeSelectState selectState = (MedusaFreeSelectState)this.spinStateHandler;
         selectState.setSelectCount(0);
         selectState.setSuppressed(false);
         break;
      case "FreeSpinBegin":
         ((MedusaFreeSelectState)this.spinStateHandler).setSuppressed(false);
         break;
      default:
         break;
      }

      // Every event, handled or not, is passed on to the superclass.
      return super.onEvent(event);
   }
}
