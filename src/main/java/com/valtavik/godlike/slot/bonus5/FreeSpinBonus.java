/*
 * Holds the free-spin bonus state: it fixes a bonus-win amount for one id, gives a fallback spin
 * count, and fills per-cell symbol ids and negated theme multipliers from the local reel table or
 * from server data. create() must run before getInstance() returns anything but null, and it also
 * installs the object as the shared BonusMode.
 */
package com.valtavik.godlike.slot.bonus5;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.qs.utils.json.PythonDict;

public class FreeSpinBonus extends BonusMode {
   private static FreeSpinBonus instance;

   public static FreeSpinBonus getInstance() {
      return instance;
   }

   public static void create() {
      instance = new FreeSpinBonus();
      BonusMode.setInstance(instance);
   }

   @Override
   public long getBonusWin(int id) {
      // For id 20 the win is half the total bet, truncated by the cast: a total bet of 101 gives
      // 50. Every other id uses the base rule.
      if(id == 20) {
         return (long)(((double)SlotGameState.instance.getTotalBet() * 0.5D));
      } else {
         return super.getBonusWin(id);
      }
   }

   @Override
   public void init() {
      super.init();
      // Only a count of zero or below is replaced, so a positive count already set is kept.
      if(this.freeSpins <= 0) {
         this.freeSpins = 3;
      }

   }

   @Override
   public void initData(int[] values, int[][] grid) {
   }

   @Override
   public void loadLocal(ThemeData data) {
      for(int row = 0; row < bonusRows; ++row) {
         for(int col = 0; col < bonusCols; ++col) {
            // Cells are stored row by row in one flat index: with 5 columns, row 1 column 2 is
            // cell 7. The reel table itself is read column first.
            int cell = col + row * bonusCols;
            this.bonusValues[cell][0] = SlotGameState.instance.reelTable[col][row];
            // The multiplier is stored negated and looked up by the symbol id just written for the
            // cell.
            this.bonusExtras[cell][0] = -data.bonusMulti[this.bonusValues[cell][0]];
         }
      }

   }

   @Override
   public void loadServer(ThemeData data, PythonDict dict) {
      super.loadServer(data, dict);

      for(int row = 0; row < bonusRows; ++row) {
         for(int col = 0; col < bonusCols; ++col) {
            int cell = col + row * bonusCols;
            // The extras are rebuilt from whatever symbol ids the base load left in bonusValues.
            this.bonusExtras[cell][0] = -data.bonusMulti[this.bonusValues[cell][0]];
         }
      }

   }

   @Override
   public void parseServer(int[] values, int[][] grid, PythonDict dict) {
      this.setData(values, grid);
      // A missing "bonusfree" key gives 0 spins.
      this.freeSpins = dict.getInteger("bonusfree", 0);

      for(int row = 0; row < grid.length; ++row) {
         for(int col = 0; col < grid[row].length; ++col) {
            // Here the extras are indexed directly by grid row and column, not by the flat cell
            // index used in the load methods.
            this.bonusExtras[row][col] = -SlotGameState.instance.themeData.bonusMulti[grid[row][col]];
         }
      }

   }
}
