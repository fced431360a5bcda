/*
 * Shows the bonus board: it reveals bonus items one at a time and marks winning cells on a symbol
 * grid. The grid has two coordinate tables, the normal reel layout and the bonus-board layout.
 * onTouch switches between them on game events and starts or resumes the reveal sequence.
 * createWinSequence steps through the sorted item keys using the shared BonusLayout.bonusCounter,
 * so a sequence that stops for a jackpot or small game can resume later at the next key.
 * placeSymbol draws each cell once, using cellIndices. It adds at most one frame per column to the
 * clipped winLayer, and resetGrid clears both.
 */
package com.valtavik.godlike.slot.bonus8;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;

public class BonusBoard extends SymbolGrid {
   /**
    * Sorted keys of bonusItems, taken on "BonusModeWinStart"; BonusLayout.bonusCounter indexes
    * into it, so a later sequence resumes where the last one stopped.
    */
   private Integer[] bonusIndices;
   /**
    * Set in initGrid to the same arrays as colPositions and rowPositions, including the row shifts
    * made there.
    */
   private float[] normalColX;
   private float[] normalRowY;
   /**
    * One flag per column, set to 1 once that column has a frame in winLayer; resetGrid sets them
    * back to 0.
    */
   private final int[] columnWinFlags;
   private float[] bonusColX;
   private float[] bonusRowY;
   /**
    * Cell centres across the whole board, used only to place the column frames in placeSymbol.
    */
   private float[] reelX;
   private float[] reelY;
   private final ThemeData theme6;
   private Group winLayer;
   /**
    * Static, so it is shared by every board; it is set on construction and on spin-begin events,
    * and cleared by the first frame sound so that sound plays once per spin.
    */
   public static boolean winSoundPending;

   public BonusBoard(ThemeData data, AssetManager stage) {
      super(data, stage);
      this.theme6 = data;
      this.columnWinFlags = new int[]{0, 0, 0};
      winSoundPending = true;
   }
   /**
    * Symbols 24 to 26 are jackpots, 27 to 30 each start their own small game, and any other symbol
    * is a money prize.
    */
   private PrizeType toPrize(int symbol) {
      switch (symbol) {
         case 24:
         case 25:
         case 26:
            return PrizeType.jackPot;
         case 27:
            return PrizeType.firstGame;
         case 28:
            return PrizeType.secondGame;
         case 29:
            return PrizeType.thirdGame;
         case 30:
            return PrizeType.fourthGame;
         default:
            return PrizeType.Money;
      }

   }
   /**
    * Changes only which arrays the base grid reads; nothing is recomputed.
    */
   private void useNormalLayout() {
      this.colPositions = this.normalColX;
      this.rowPositions = this.normalRowY;
   }

   private void useBonusLayout() {
      this.colPositions = this.bonusColX;
      this.rowPositions = this.bonusRowY;
   }
   @Override
   protected void showWinRow(int index) {
      ThemeData theme = SlotGameState.instance.themeData;
      AssetMap assetMap = AssetMap.getInstance();
      if (BonusLayout.bonusLevel == 1) {
         int[][] values = BonusMode.getInstance().bonusValues;
         int colBonus = theme.colBonus;
         // With colBonus 5 and index 7 this gives row 1, col 2, and cell = 5*1+2 = 7 again, so
         // cell equals index for any non-negative index.
         int row = index / colBonus;
         int col = index % colBonus;
         int cell = colBonus * row + col;
         if (values != null && index >= 0 && cell < values.length && assetMap.isBonusOrScatter(index, values[cell][0])) {
            this.placeSymbol(row, col, 0, false);
            EventBus.getInstance().playSound(1, 0);
         }
      } else {
         int[][] reelTable = SlotGameState.instance.reelTable;
         if (index >= 0 && index < reelTable.length) {
            for(int row = 1; row < reelTable[index].length - 1; ++row) {
               int symbol = reelTable[index][row];
               if (assetMap.isBonusAndScatter(index, symbol)) {
                  this.placeSymbol(row, index, 0, false);
                  EventBus.getInstance().playSound(1, 0);
               } else if (symbol >= 1 && symbol <= 5) {
                  EventBus.getInstance().playSound(1, 1);
               }
            }
         }
      }

   }

   @Override
   protected void resetGrid() {
      super.resetGrid();
      this.winLayer.clear();
      Arrays.fill(this.columnWinFlags, 0);
   }

   @Override
   protected void initGrid(ThemeData data) {
      super.initGrid(data);
      this.winLayer = new Group() {
         @Override
         public void draw(Batch batch, float parentAlpha) {
            // The flush before clipBegin keeps earlier batched draws out of the clip, and the
            // flush after draws the children before clipEnd removes it.
            batch.flush();
            boolean clipped = clipBegin();
            super.draw(batch, parentAlpha);
            batch.flush();
            if (clipped) {
               clipEnd();
            }

         }
      };
      this.winLayer.setSize(BonusLayout.boardSize.x, BonusLayout.boardSize.y);
      // Places the layer's left edge at minus half the board width, so it is centred horizontally
      // on the table.
      this.winLayer.setPosition(-BonusLayout.boardSize.x / 2.0F, 0.0F);
      this.gameDataTable.addActor(this.winLayer);
      // Shift the outer rows toward the centre row.
      for(int row = this.rowCount - 1; row >= 0; --row) {
         if (row >= 3) {
            // With cellSize.y 100, row 3 becomes 300-50-23 = 227, row 2 stays at 150, and row 0
            // becomes -50+27 = -23.
            this.rowPositions[row] = row * this.cellSize.y - this.cellSize.y / 2.0F - 23.0F;
         } else if (row == 2) {
            this.rowPositions[row] = row * this.cellSize.y - this.cellSize.y / 2.0F;
         } else {
            this.rowPositions[row] = row * this.cellSize.y - this.cellSize.y / 2.0F + 27.0F;
         }
      }

      this.normalColX = this.colPositions;
      this.normalRowY = this.rowPositions;
      int rowBonus = data.rowBonus;
      int colBonus = data.colBonus;
      this.bonusColX = new float[colBonus];
      this.bonusRowY = new float[rowBonus];
      this.reelX = new float[this.colCount];
      this.reelY = new float[this.rowCount];
      // With a board 600 wide and colBonus 3, halfColWidth is 100, so reelX becomes 100, 300, 500:
      // the centre of each column.
      float halfColWidth = BonusLayout.boardSize.x / colBonus / 2.0F;
      float rowHeight = BonusLayout.boardSize.y / rowBonus;
      float halfRowHeight = rowHeight / 2.0F;

      int i;
      for(i = 0; i < colBonus; ++i) {
         // Bonus columns are spaced boardCorner.x apart, with index 1 at x = -18.
         this.bonusColX[i] = BonusLayout.boardCorner.x * (i - 1) - 18.0F;
      }

      for(i = 0; i < rowBonus; ++i) {
         // Bonus rows are spaced boardCorner.y apart, with index 1 at y = 290.
         this.bonusRowY[i] = BonusLayout.boardCorner.y * (i - 1) + 290.0F;
      }

      for(i = 0; i < this.colCount; ++i) {
         this.reelX[i] = (i * 2 + 1) * halfColWidth;
      }

      for(i = 0; i < this.rowCount; ++i) {
         // The minus rowHeight moves each centre down one row; with rowHeight 100, reelY starts at
         // -50, 50, 150.
         this.reelY[i] = (i * 2 + 1) * halfRowHeight - rowHeight;
      }

   }

   @Override
   protected void setTrack(int animation) {
      for (GridPoint3 item : BonusMode.getInstance().bonusItems.values()) {
         if (!BonusMode.getInstance().isTriggerable(item.x)) {
            this.placeSymbol(item.x, item.y, animation, false);
         }
      }

   }
   @Override
   protected int getLabelValue(int row, int col) {
      if (SlotGameState.instance.spinMode == GameMode.Normal) {
         return ((SlotScreen)EventBus.getInstance()).reelsController.getReelSymbol(row, col);
      } else if (BonusLayout.bonusLevel == 2) {
         return ((BonusGameScreen)EventBus.getInstance()).getBonusLayer().getReelSymbol(row, col);
      } else {
         int[][] extras = BonusMode.getInstance().bonusExtras;
         int colBonus = SlotGameState.instance.themeData.colBonus;
         return extras[row * colBonus + col][0];
      }
   }
   @Override
   public boolean onTouch(GameEvent event) {
      switch (event.name) {
         case "ShowWin":
            if (BonusLayout.bonusLevel > 0) {
               return true;
            }
            break;
         case "BonusModeWinStart":
            // The pending win is cleared only when no item has been revealed yet, so resuming a
            // reveal keeps the amount already won.
            if (BonusLayout.bonusCounter == 0) {
               SlotGameState.instance.clearPendingWin();
            }

            EventBus.sendMessage("ChangeTextWinNumSpeed", 0.5F);
            bonusIndices = BonusLayout.getSortedBonusKeys();
            // The repeat count is the number of items not yet revealed: with 6 items and a counter
            // of 2, 4 more reveals run.
            this.gameDataTable.addAction(this.createWinSequence(BonusMode.getInstance().bonusItems.size() - BonusLayout.bonusCounter, 1.0F));
            break;
         case "smallGameOver":
            this.resetGrid();
            this.useBonusLayout();
            this.showFirstBonus();
            // Resumes the reveal after a small game, starting 3 seconds later instead of 1.
            this.gameDataTable.addAction(this.createWinSequence(BonusMode.getInstance().bonusItems.size() - BonusLayout.bonusCounter, 3.0F));
            return true;
         case "smallGameStart":
         case "BonusModeExitPre":
            this.useNormalLayout();
            this.resetGrid();
            break;
         case "BonusModePrepare":
            this.useBonusLayout();
            this.resetGrid();
            break;
         case "jackPotOver":
            this.gameDataTable.addAction(this.createWinSequence(BonusMode.getInstance().bonusItems.size() - BonusLayout.bonusCounter, 1.0F));
            return true;
         case "BonusModeExit":
            return true;
         case "Stop":
            // While a bonus exit is pending the stop event is consumed; otherwise it falls through
            // and re-arms the frame sound like a spin start.
            if (BonusGameScreen.pendingBonusExit) {
               return true;
            }
            // falls through
         case "NormalSpinBegin":
         case "AutoSpinBegin":
         case "CouponBegin":
            winSoundPending = true;
            break;
      }

      return super.onTouch(event);
   }

   // Each repeat reveals the next bonus item, then pays it out or starts its small game.
   private SequenceAction createWinSequence(int count, float startDelay) {
      // Each sequence loads its own feedback actor. A money prize lets the repeat continue, while
      // a jackpot or small game removes the whole sequence, so its remaining repeats and its final
      // panel never run. "jackPotOver" and "smallGameOver" then start a new sequence for the items
      // left.
      SequenceAction sequence = new SequenceAction();
      RepeatAction repeat = new RepeatAction();
      SpineActor feedback = AssetLoader.loadSkeletonWithTheme(SettlementTheme.bonusFankuiPath, this.theme6);
      float duration = feedback.getAnimationDuration();
      this.gameDataTable.addActor(feedback);
      repeat.setCount(count);
      repeat.setAction(Actions.sequence(Actions.run(() -> {
         BonusMode bonusMode = BonusMode.getInstance();
         // Looks up the current item through the sorted key at bonusCounter; item.x is the row,
         // item.y the column, and item.z the symbol.
         GridPoint3 item = bonusMode.bonusItems.get(this.bonusIndices[BonusLayout.bonusCounter]);
         BonusLayout.bonusCount = this.bonusIndices[BonusLayout.bonusCounter];
         SpineActor2 symbol = (SpineActor2)this.symbols[item.x][item.y].getChild(0);
         feedback.setPosition(this.colPositions[item.y], this.rowPositions[item.x]);
         feedback.playOnce();
         // SequenceAction extends ParallelAction, so these actions run one after another: the
         // "win" animation after the feedback length, then any follow-up step.
         ParallelAction prizeActions = new SequenceAction();
         prizeActions.addAction(Actions.delay(duration, Actions.run(() -> symbol.setAnimation("win", false))));
         PrizeType prize = this.toPrize(item.z);
         if (prize == PrizeType.Money) {
            // Adds this item's prize to pendingBet, the total that the final panel shows.
            SlotGameState.instance.pendingBet += bonusMode.getBonusWin(item.z);
            BonusGame.getInstance().loadStake();
            prizeActions.addAction(Actions.delay(1.0F, Actions.run(() -> EventBus.sendMessage("ShowWin"))));
         } else if (prize == PrizeType.jackPot) {
            // The amount is stored once so the panel shows the same value that was added to
            // pendingBet.
            long jackpotWin = BonusGame.getInstance().getBonusWin();
            SlotGameState.instance.pendingBet += jackpotWin;
            BonusGame.getInstance().loadStake();
            this.gameDataTable.removeAction(sequence);
            prizeActions.addAction(Actions.removeActor(feedback));
            prizeActions.addAction(Actions.delay(3.0F, Actions.run(() -> ((SlotScreen)EventBus.getInstance()).showDialog(new BonusWinPanel(this.theme6, true, this.jackPotName(item.z), jackpotWin)))));
         } else {
            switch (prize) {
               case fourthGame:
                  EventBus.getInstance().playSound(1, 8);
                  break;
               case thirdGame:
                  EventBus.getInstance().playSound(1, 7);
                  break;
               case secondGame:
                  EventBus.getInstance().playSound(1, 6);
                  break;
               case firstGame:
                  EventBus.getInstance().playSound(1, 5);
            }

            // Stores the key after the current one for the small game that starts next.
            SlotGameState.instance.nextBonusIndex = this.bonusIndices[BonusLayout.bonusCounter] + 1;
            this.gameDataTable.removeAction(sequence);
            prizeActions.addAction(Actions.removeActor(feedback));
            prizeActions.addAction(Actions.delay(3.0F, Actions.run(() -> EventBus.sendMessage("smallGameStartTransition", prize))));
         }
         // Runs for every prize type, so a sequence removed above resumes at the next key.
         BonusLayout.bonusCounter++;
         this.gameDataTable.addAction(prizeActions);
      }), Actions.delay(duration + 3.0F)));
      sequence.addAction(Actions.delay(startDelay));
      sequence.addAction(repeat);
      // Reached only when every repeat ran as a money prize; it removes the feedback actor and
      // shows the total in a BonusWinPanel.
      sequence.addAction(Actions.delay(1.0F, Actions.run(() -> {
         feedback.remove();
         ((SlotScreen)EventBus.getInstance()).showDialog(new BonusWinPanel(this.theme6));
      })));
      return sequence;
   }
   @Override
   protected void placeSymbol(int row, int col, int animation, boolean loop) {
      if (this.cellIndices[row][col] != 1 && (BonusLayout.bonusLevel == 1 || row >= 1 && row <= 3)) {
         this.cellIndices[row][col] = 1;
         // Animation 0 selects "show"; any other value selects "win".
         String animationName = animation == 0 ? "show" : "win";
         int symbol;
         if (BonusLayout.bonusLevel == 1) {
            BonusMode bonusMode = BonusMode.getInstance();
            int colBonus = SlotGameState.instance.themeData.colBonus;
            symbol = bonusMode.bonusValues[row * colBonus + col][0];
         } else {
            symbol = SlotGameState.instance.reelTable[col][row];
         }

         // Symbols 3 to 5 get one win frame per column, placed by which row the symbol covers.
         if (symbol >= 3 && symbol <= 5) {
            if (this.columnWinFlags[col] == 0) {
               SpineActor frame = AssetLoader.loadSkeletonWithTheme(SettlementTheme.icon0cPath, this.theme6);
               byte xOffset;
               if (col == 2) {
                  xOffset = 10;
               } else if (col == 0) {
                  xOffset = -2;
               } else {
                  xOffset = 4;
               }

               // Symbol 3 anchors its frame one row down, symbol 5 one row up, and symbol 4 on its
               // own row: symbol 3 in row 2 uses reelY[1] - 29.
               int rowShift = symbol == 3 ? -1 : (symbol == 5 ? 1 : 0);
               frame.setPosition(this.reelX[col] + xOffset, this.reelY[row + rowShift] - 29.0F);
               frame.setAnimation(animationName, loop);
               this.winLayer.addActor(frame);
               this.columnWinFlags[col] = 1;
               if (winSoundPending) {
                  winSoundPending = false;
                  EventBus.getInstance().playSound(1, 9);
               }
            }
         } else {
            // Symbols 101 and 102 get a vertical offset chosen by their row and stored in the
            // field for the current spin mode; every other symbol sets both offsets to 0, so no
            // offset is left over from an earlier call.
            if (symbol == 101 || symbol == 102) {
               if (SlotGameState.instance.spinMode == GameMode.Normal) {
                  if (row <= 1) {
                     this.theme6.normalOffsetY = -27.0F;
                  } else if (row >= 3) {
                     this.theme6.normalOffsetY = 23.0F;
                  } else {
                     this.theme6.normalOffsetY = 0.0F;
                  }
               } else if (row <= 1) {
                  this.theme6.bonusOffsetY = -27.0F;
               } else if (row >= 3) {
                  this.theme6.bonusOffsetY = 23.0F;
               } else {
                  this.theme6.bonusOffsetY = 0.0F;
               }
            } else {
               ThemeData theme = this.theme6;
               this.theme6.normalOffsetY = 0.0F;
               theme.bonusOffsetY = 0.0F;
            }

            this.showAnimation(symbol, row, col, animationName, loop, true, false);
         }

      }
   }
   /**
    * These names are also the panel's skin names and choose its jackpot sound; symbols outside 24
    * to 26 get "default".
    */
   private String jackPotName(int symbol) {
      switch (symbol) {
         case 24:
            return "major";
         case 25:
            return "minor";
         case 26:
            return "mini";
         default:
            return "default";
      }
   }
}
