/*
 * Overlay grid that plays the "show" animation, for a given row of the reel table, on each cell
 * the AssetMap reports as a scatter win. Each such cell also plays a sound that rises with the
 * running win count. winCount accumulates across rows until resetGrid zeroes it. placeSymbol marks
 * each cell in cellIndices, so a cell animates only once until the base reset.
 */
package com.valtavik.godlike.slot.game.wild.bonus;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

public class WinHighlighter extends SymbolGrid {

   private int winCount;

   public WinHighlighter(ThemeData theme, AssetManager stage) {
      super(theme, stage);
      this.reverseEnabled = true;
   }

   /**
    * Count 1 plays sound 0 and count 2 plays sound 1; counts of 5 and above all play sound 4; zero
    * plays nothing.
    */
   private void updateMeter(int count) {
      if(count > 0) {
         int level = count - 1;
         if(level > 4) {
            level = 4;
         }

         EventBus.getInstance().playSound(1, level);
      }
   }

   @Override
   protected void showWinRow(int row) {
      AssetMap assets = AssetMap.getInstance();
      int[][] reelTable = SlotGameState.instance.reelTable;
      // Rows outside reelTable are ignored without error.
      if(row >= 0 && row < reelTable.length) {
         for(int col = 0; col < reelTable[row].length; ++col) {
            if(assets.isScatterWin(row, reelTable[row][col])) {
               // Mode 0 selects the "show" animation in placeSymbol.
               this.placeSymbol(col, row, 0, assets.supportsReel(row));
               int count = this.winCount + 1;
               this.winCount = count;
               this.updateMeter(count);
            }
         }

      }
   }

   @Override
   protected void resetGrid() {
      super.resetGrid();
      this.winCount = 0;
   }

   @Override
   protected void placeSymbol(int col, int row, int mode, boolean supported) {
      // A cell already marked 1 is skipped, so repeated calls on it neither restart the animation
      // nor play it again.
      if(this.cellIndices[col][row] != 1) {
         this.cellIndices[col][row] = 1;
         // Normal mode reads reelTable[row][col]. Other modes read bonusValues at colBonus * col +
         // row; with colBonus 3, column 2 and row 1, that is entry 7.
         int symbol = SlotGameState.instance.spinMode == GameMode.Normal?SlotGameState.instance.reelTable[row][col]:BonusMode.getInstance().bonusValues[theme.colBonus * col + row][0];
         String animName = mode == 0?"show":"win";
         boolean regular;
         boolean special;
         // Symbols 10 and 21 are passed with regular false and special true in both of the last
         // two arguments; all others have regular true.
         if(symbol != 10 && symbol != 21) {
            regular = true;
            special = false;
         } else {
            regular = false;
            special = true;
         }

         this.showAnimation(symbol, col, row, animName, regular, special, special);
      }
   }
}
