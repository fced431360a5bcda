/*
 * Builds the main game's reel view from a loaded layout group that holds the reels table and two
 * backgrounds. It reacts to game events, win layout and reel stops by calling placeSymbol on cells
 * chosen from the shared SlotGameState reel table and the grids of the FeatureGridState evaluator.
 * Most cell loops use one test: the wild-grid value passes AssetMap.isFirstReel, and the
 * reel-table value is above 4 and not 18. The "normal" and "free" groups swap visibility with
 * freeState and the ChangeBg events. refreshAll sets isCalculating around its layoutReel calls, so
 * their wild pass is skipped and done once afterwards.
 */
package com.valtavik.godlike.slot.animation;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.Direction;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class MainReelScene extends ReelsController {
   public Group reelsRoot;
   protected Group normalBg;
   protected Actor freeBg;
   protected Label spinTimeLabel;
   /**
    * The evaluator passed to the constructor, cast to FeatureGridState; construction throws
    * ClassCastException for any other evaluator type.
    */
   protected FeatureGridState mathData;
   /**
    * True only while refreshAll loops over layoutReel, so layoutReel leaves the wild cells to
    * refreshAll's own pass.
    */
   boolean isCalculating = false;

   public MainReelScene(ThemeData theme, AssetManager manager, BaseSpinEvaluator evaluator) {
      super(theme, manager, evaluator);
      this.theme = theme;
      this.mathData = (FeatureGridState)evaluator;
      this.reelsRoot = AssetLoader.loadAnimation(manager, theme.layoutReels);
      this.reelsRoot.addActor(this.gameDataTable);
      this.reelsRoot.getX();
      this.reelsRoot.getY();
      // The layout must contain actors named "normal" and "free", and "normal" must hold a Label
      // named "spinTime1"; otherwise the casts or the calls below fail.
      this.normalBg = (Group)this.reelsRoot.findActor("normal");
      this.freeBg = this.reelsRoot.findActor("free");
      this.spinTimeLabel = (Label)this.normalBg.findActor("spinTime1");
      // The free background starts hidden until onAction sees freeState 1 or a ChangeBg2 event
      // arrives.
      this.freeBg.setVisible(false);
   }

   /**
    * Queues one sequence on gameDataTable that runs a mode-2 placement for each qualifying wild
    * cell, then waits 0.15 s, so cells light one after another; three cells give six actions, with
    * the last placement at 0.30 s.
    */
   protected void flashWildSymbols() {
      int[][] wildGrid = this.mathData.getWildGrid();
      SequenceAction sequence = Actions.sequence();

      for(int reel = 0; reel < wildGrid.length; ++reel) {
         // Rows run from the highest index down, so each reel flashes bottom-up when higher rows
         // sit lower.
         for(int row = wildGrid[reel].length - 1; row >= 0; --row) {
            if (AssetMap.getInstance().isFirstReel(wildGrid[reel][row])) {
               // Copies are needed because the lambda can only capture effectively final locals.
               int reelIndex = reel;
               int rowIndex = row;
               sequence.addAction(Actions.run(() -> {
                  // The reel table is read when the action fires, not when it is queued, so a
                  // table replaced in between is the one tested.
                  int[][] reelTable = SlotGameState.instance.reelTable;
                  if (reelTable[reelIndex][rowIndex] > 4 && reelTable[reelIndex][rowIndex] != 18) {
                     this.placeSymbol(rowIndex, reelIndex, 2, false);
                  }

               }));
               sequence.addAction(Actions.delay(0.15F));
            }
         }
      }

      this.gameDataTable.addAction(sequence);
   }

   @Override
   public void onAction(int mode) {
      // Shows only the last digit of the row count, e.g. 23 shows 3.
      this.spinTimeLabel.setText(this.mathData.getRowCount() % 10);
      if (SlotGameState.instance.freeState == 1) {
         this.freeBg.setVisible(true);
         this.normalBg.setVisible(false);
      }

      if (mode == 1) {
         SlotGameState state = SlotGameState.instance;
         if (state.freeState == 1 && !state.locked) {
            // Maps a positive bonusLevel onto 1..3: 1 gives 1, 3 gives 3, 4 gives 1; a bonusLevel
            // of 0 gives 0 because Java's % keeps the sign.
            this.setCurrentReel((state.bonusLevel - 1) % 3 + 1);
         }
      }

   }

   @Override
   protected void layoutReel(int index) {
      // index is a position in the winLines map, not a payline number; the key at that position
      // selects the row pattern in theme.payLines.
      SpinResult result = SlotGameState.instance.winLines.getValueAt(index);
      int lineIndex = SlotGameState.instance.winLines.getKeyAt(index).intValue();
      int[] payLine = this.theme.payLines[lineIndex];
      int count = result.num;

      // Walks the first result.num reels of the payline, taking each reel's row from the pattern.
      for(int reel = 0; reel < count; ++reel) {
         int[][] reelTable = SlotGameState.instance.reelTable;
         if (reelTable[reel][payLine[reel]] > 4 && reelTable[reel][payLine[reel]] != 18) {
            this.placeSymbol(payLine[reel], reel, 1, true);
         }
      }

      int[][] wildGrid = this.mathData.getWildGrid();

      for(int reel = 0; reel < wildGrid.length; ++reel) {
         for(int row = 0; row < wildGrid[reel].length; ++row) {
            if (AssetMap.getInstance().isFirstReel(wildGrid[reel][row])) {
               int[][] reelTable = SlotGameState.instance.reelTable;
               // Skipped while refreshAll is running, which places the same cells once with mode 3
               // and true instead.
               if (reelTable[reel][row] > 4 && reelTable[reel][row] != 18 && !this.isCalculating) {
                  this.placeSymbol(row, reel, 3, false);
               }
            }
         }
      }

   }

   @Override
   public void createReels(ThemeData data, ArrayMap<Integer, PicData> picMap) {
      // The array is sized for exactly four reels before reels 0 to 3 are created.
      this.reels = new Reel[4];
      this.createReel(0, data, picMap);
      this.createReel(1, data, picMap);
      this.createReel(2, data, picMap);
      this.createReel(3, data, picMap);
   }

   @Override
   protected void refreshAll() {
      this.isCalculating = true;
      int lineCount = SlotGameState.instance.winLines.size;

      for(int i = 0; i < lineCount; ++i) {
         this.layoutReel(i);
      }

      this.isCalculating = false;
      int[][] wildGrid = this.mathData.getWildGrid();
      int[][] markerGrid = this.mathData.getGrid();

      for(int reel = 0; reel < wildGrid.length; ++reel) {
         for(int row = 0; row < wildGrid[reel].length; ++row) {
            if (AssetMap.getInstance().isFirstReel(wildGrid[reel][row])) {
               int[][] reelTable = SlotGameState.instance.reelTable;
               if (reelTable[reel][row] > 4 && reelTable[reel][row] != 18) {
                  this.placeSymbol(row, reel, 3, true);
               }
            }

            // Cells holding 16 get a mode-1 placement only once FreeSpinTheme.spinesLoaded is set,
            // and only when the row count is 1 or the marker grid does not hold 1 there.
            if (wildGrid[reel][row] == 16 && (this.mathData.getRowCount() == 1 || markerGrid[reel][row] != 1) && FreeSpinTheme.spinesLoaded) {
               this.placeSymbol(row, reel, 1, false);
            }
         }
      }

      if (this.expandEnabled) {
         this.getReelCount();
      }

      if (this.slideEnabled) {
         // Since slideEnabled is true here, getPicMap always places scatter records unless its
         // first branch applies.
         this.getPicMap();
      }

   }

   @Override
   protected void getPicMap() {
      // With lastFreeSpin and reverseEnabled, records whose y exceeds AssetMap's row count are
      // skipped; otherwise, with either lastFreeSpin or slideEnabled, every record is placed with
      // mode 4.
      if (SlotGameState.instance.lastFreeSpin && this.reverseEnabled) {
         int maxRow = AssetMap.getInstance().getRowCount();
         int pointCount = SlotGameState.instance.scatterRecords.size;

         for(int i = 0; i < pointCount; ++i) {
            GridPoint point = SlotGameState.instance.scatterRecords.get(i);
            int pointY = point.y;
            if (pointY <= maxRow) {
               this.placeSymbol(point.x, pointY, 4, false);
            }
         }
      } else if (SlotGameState.instance.lastFreeSpin || this.slideEnabled) {
         int pointCount = SlotGameState.instance.scatterRecords.size;

         for(int i = 0; i < pointCount; ++i) {
            GridPoint point = SlotGameState.instance.scatterRecords.get(i);
            this.placeSymbol(point.x, point.y, 4, false);
         }
      }

      int[][] wildGrid = this.mathData.getWildGrid();

      for(int reel = 0; reel < wildGrid.length; ++reel) {
         for(int row = 0; row < wildGrid[reel].length; ++row) {
            if (AssetMap.getInstance().isFirstReel(wildGrid[reel][row])) {
               int[][] reelTable = SlotGameState.instance.reelTable;
               if (reelTable[reel][row] > 4 && reelTable[reel][row] != 18) {
                  this.placeSymbol(row, reel, 3, false);
               }
            }
         }
      }

   }

   @Override
   public boolean onTouch(GameEvent event) {
      // Every handled event except FreeSpinBegin falls through to super.onTouch.
      switch(event.name) {
      case "ChangeBg1":
         this.freeBg.setVisible(false);
         this.normalBg.setVisible(true);
         break;
      case "ChangeBg2":
         this.freeBg.setVisible(true);
         this.normalBg.setVisible(false);
         break;
      case "NormalSpinBegin":
      case "AutoSpinBegin":
         // Shows the last digit plus one, e.g. a row count of 9 shows 10.
         this.spinTimeLabel.setText(this.mathData.getRowCount() % 10 + 1);
         break;
      case "BetLevelChanged":
         // The seed is set to the total bet at each spin start, so the label refreshes only
         // outside free mode when the bet differs from the last spin's.
         if (SlotGameState.instance.freeState < 1 && ((FeatureGridState)this.symbolLayout).getSeed() != SlotGameState.instance.getTotalBet()) {
            this.spinTimeLabel.setText(((FeatureGridState)this.symbolLayout).getRowCount() % 10);
         }
         break;
      case "FreeModeEnd":
         // Shows the full row count without the last-digit reduction.
         this.spinTimeLabel.setText(this.mathData.getRowCount());
         break;
      case "MsgChangeWild":
         this.flashWildSymbols();
         break;
      case "FreeSpinBegin":
         this.setCurrentReel((SlotGameState.instance.bonusLevel - 1) % 3 + 1);
         this.resetCurrentReel();
         this.beginSpin();
         // Returning here skips super.onTouch for this event.
         return true;
      case "ShowWildIdle":
         int[][] wildGrid = this.mathData.getWildGrid();

         for(int reel = 0; reel < wildGrid.length; ++reel) {
            for(int row = 0; row < wildGrid[reel].length; ++row) {
               if (AssetMap.getInstance().isFirstReel(wildGrid[reel][row])) {
                  int[][] reelTable = SlotGameState.instance.reelTable;
                  if (reelTable[reel][row] > 4 && reelTable[reel][row] != 18) {
                     this.placeSymbol(row, reel, 3, true);
                  }
               }
            }
         }
         break;
      default:
         break;
      }

      return super.onTouch(event);
   }

   @Override
   protected void handleStopIndex(int reel) {
      AssetMap assetMap = AssetMap.getInstance();
      int[][] wildGrid = this.mathData.getWildGrid();
      // Reel indices outside the wild grid are ignored.
      if (reel < 0 || reel >= wildGrid.length) {
         return;
      }

      for(int row = 0; row < wildGrid[reel].length; ++row) {
         // Each row whose wild-grid value isScatterWin on this reel gets a mode-0 placement.
         if (assetMap.isScatterWin(reel, wildGrid[reel][row])) {
            this.placeSymbol(row, reel, 0, false);
         }
      }

   }

   @Override
   protected SpinReel createSymbol(int reel, int row, ArrayMap<Integer, PicData> picMap) {
      int[] strip = this.symbolLayout.isBonusWin(reel, row);
      Vector2 origin;
      // The cell size supplies the symbol's width and height.
      return new SpinReel(this, this.reels[reel], row, picMap, strip, (origin = this.cellSize).x, origin.y, this.rowCount) {
         // Counts the steps to the next strip symbol above 4, wrapping around the strip.
         @Override
         public int getStepSize(Direction direction) {
            int step = 1;
            while (true) {
               // With finalIndex 8, visibleCount 3 and length 10, step 1 reads index 2; if that
               // value is not above 4, step 2 reads index 3.
               int position = this.finalIndex + this.visibleCount + step;
               int length = this.stripLength;
               if (strip[(position + length) % length] > 4) {
                  return step;
               }
               step++;
            }
         }
      };
   }

   @Override
   public Group getActor() {
      return this.reelsRoot;
   }
}
