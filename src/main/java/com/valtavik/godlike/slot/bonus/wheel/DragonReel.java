/*
 * Drives the reels either for the whole board or for one table of it, chosen by activeReel. The
 * value -1 means the whole board and goes through the base controller. Any other index narrows
 * stop tables, win-line layout and scatter placement to the rows, columns or line keys of that
 * table. Stopping passes a copy of that table's rows from the shared reel table. Line keys are
 * offset by table index times the pay-line count. setActiveReel must be called before a spin for
 * the narrowing to apply. Touches stay blocked until setSpinEnabled(true).
 */
package com.valtavik.godlike.slot.bonus.wheel;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import engine.gdx.ext.ai.msg.GameEvent;

public class DragonReel extends ReelsController {
   /**
    * The value -1 selects whole-board mode. Other values are table indices, used as multipliers
    * for row, column and line-key ranges.
    */
   private int activeReel = -1;
   /**
    * Receives gameDataTable in the constructor, and getActor returns it as this controller's root.
    */
   public Group layer;
   /**
    * Touches reach the reels only once this is set.
    */
   private boolean spinEnabled;

   public DragonReel(Group layer, ThemeData data, AssetManager stage, BaseSpinEvaluator evaluator) {
      super(data, stage, evaluator);
      this.layer = layer;
      this.layer.addActor(this.gameDataTable);
   }

   @Override
   protected void stopCurrentReel() {
      if (activeReel == -1) {
         // Uses the short stopNowDuration when a stop was requested or a reply is still pending;
         // otherwise it uses the normal stopDuration.
         this.reels[this.currentReelIndex].stopSpin(
            !SlotGameState.stopRequested && !SlotGameState.isPendingReply()
               ? this.theme.stopDuration
               : this.theme.stopNowDuration,
            this.theme.bSlowDown,
            SlotGameState.instance.stopTable,
            SlotGameState.instance.reelTable
         );
      } else {
         // 只传对应拨轮的 symbolIds
         int cols = this.theme.col;
         // Passes only this table's rows. With col 5 and activeReel 2, rows 10 to 14 are copied.
         // If the range passes the end of reelTable, copyRows leaves null rows.
         this.reels[this.currentReelIndex].stopSpin(
            !SlotGameState.stopRequested && !SlotGameState.isPendingReply() ? this.theme.stopDuration : this.theme.stopNowDuration,
            this.theme.bSlowDown,
            SlotGameState.instance.stopTable,
            FreeSpinTheme.copyRows(SlotGameState.instance.reelTable, this.activeReel * cols, cols)
         );
      }
   }

   @Override
   protected void beginSpin() {
      // Table 0 and whole-board mode take the full base start. Later tables reset the round state
      // here and spin just the reel at currentReelIndex.
      if (activeReel == 0 || activeReel == -1) {
         super.beginSpin();
      } else {
         updateSpinMode();
         SlotGameState.instance.resetRound();
         SlotGameState.instance.winLines.clear();
         SlotGameState.instance.bonusPending = false;
         this.reels[this.currentReelIndex].spin();
      }
   }

   @Override
   protected void layoutReel(int lineIndex) {
      if (this.activeReel == -1) {
         super.layoutReel(lineIndex);
      } else {
         // Line keys are grouped per table in blocks of payLines.length. With 20 pay lines and
         // activeReel 1, only keys 20 to 39 are laid out.
         int key = SlotGameState.instance.winLines.getKeyAt(lineIndex).intValue();
         if (key >= this.theme.payLines.length * this.activeReel
            && key < this.theme.payLines.length * (this.activeReel + 1)) {
            super.layoutReel(lineIndex);
         }
      }
   }

   @Override
   public Group getActor() {
      return this.layer;
   }

   /**
    * Not range-checked. The index must fit both reelTable rows and the scatter columns, or
    * copyRows yields null rows.
    */
   public void setActiveReel(int reel) {
      this.activeReel = reel;
   }

   public void setSpinEnabled(boolean enabled) {
      this.spinEnabled = enabled;
   }

   /**
    * Acts only in Normal mode and only for a stop index inside reelTable. Every cell of that row
    * that counts as a scatter win is placed with step 0. Other cases place nothing.
    */
   @Override
   protected void handleStopIndex(int stopIndex) {
      AssetMap assetMgr = AssetMap.getInstance();
      if (SlotGameState.instance.spinMode == GameMode.Normal) {
         int[][] grid = SlotGameState.instance.reelTable;
         if (stopIndex >= 0 && stopIndex < grid.length) {
            for (int i = 0; i < grid[stopIndex].length; i++) {
               if (assetMgr.isScatterWin(stopIndex, grid[stopIndex][i])) {
                  this.placeSymbol(i, stopIndex, 0, false);
               }
            }
         }
      }
   }

   @Override
   protected void getPicMap() {
      int row;
      // Declared outside the loops, but only one branch runs, so each loop still starts from 0.
      int i = 0;
      // With the overlay active and reverse enabled, only points whose y is at most the row count
      // are placed. With only one of overlay or slide set, every point is placed. With neither,
      // nothing is placed.
      if (SlotGameState.instance.secondaryOverlayActive && this.reverseEnabled) {
         row = AssetMap.getInstance().getRowCount();

         for (int n = SlotGameState.instance.scatterRecords.size; i < n; i++) {
            GridPoint point = SlotGameState.instance.scatterRecords.get(i);
            // 只处理当前拨轮范围内的格子
            if (this.activeReel != -1
               && (point.x < this.theme.col * this.activeReel
                  || point.x >= this.theme.col * (this.activeReel + 1))) {
               continue;
            }
            if (point.y <= row) {
               this.placeSymbol(point.x, point.y, this.slideStep, true);
            }
         }
      } else if (SlotGameState.instance.secondaryOverlayActive || this.slideEnabled) {
         for (int n = SlotGameState.instance.scatterRecords.size; i < n; i++) {
            GridPoint point = SlotGameState.instance.scatterRecords.get(i);
            if (this.activeReel != -1
               && (point.x < this.theme.col * this.activeReel
                  || point.x >= this.theme.col * (this.activeReel + 1))) {
               continue;
            }
            this.placeSymbol(point.x, point.y, this.slideStep, true);
         }
      }
   }

   @Override
   public boolean onTouch(GameEvent event) {
      // Touches are refused while hidden or before spinning is enabled, so the base handler never sees them.
      if (!this.isActorVisible() || !this.spinEnabled) {
         return false;
      } else {
         return super.onTouch(event);
      }
   }

   @Override
   protected void layoutReel(int lineIndex, int slideStep) {
      SpinResult lineWin = SlotGameState.instance.winLines.getValueAt(lineIndex);
      int lineId = SlotGameState.instance.winLines.getKeyAt(lineIndex).intValue() % this.theme.payLines.length;
      if (lineId < this.theme.payLines.length) {
         int[] payLines = this.theme.payLines[lineId];
         int winLength = lineWin.num;

         // Places only the first lineWin.num positions of the line, that is, the matched run.
         for (int i = 0; i < winLength; i++) {
            this.placeSymbol(payLines[i], i, slideStep, AssetMap.getInstance().isEnabled());
         }
      }
   }
}
