/*
 * Tracks the rapid win feature on top of the shared reel table logic, reading each spin's results
 * from a PythonDict. finishSpin runs the base processSpin first, then reads rapidwin and
 * rapidcount, decides whether the rapid win is active, credits the win to the game state, and
 * refreshes the bonus counts, free bet total and unlock levels. unlockLevels holds one total-bet
 * threshold per rapid count from 5 upward; it is loaded from the current record at construction
 * and from each spin's data afterwards. applyFeatureFlag sets feature flag 1 and reports the win
 * whenever rapidcount reaches 5.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

public class RapidWinFeature extends ReelTableBase {
   /**
    * Index rapidCount - 5 is read, so counts 5 to 10 map to entries 0 to 5. While every entry is
    * 0, any total bet of 0 or more meets the threshold.
    */
   private long[] unlockLevels = new long[]{0L, 0L, 0L, 0L, 0L, 0L};
   private int rapidCount;
   private long rapidWin;
   private int[] bonusCounts;
   private long freeBetTotal;
   private boolean rapidWinActive;

   public RapidWinFeature(ReelConfigLoader loader, ThemeData theme) {
      super(loader);
      this.loadUnlock(SlotGameState.instance.currentRecord);
   }

   public int getRapidCount() {
      return this.rapidCount;
   }

   @Override
   public void finishSpin(SlotGameState state, ThemeData theme, PythonDict data) {
      this.processSpin(state, theme, data);
      // Cleared on every spin so an earlier result never carries over; only a count of 5 or more
      // can set it again.
      this.setRapidWinActive(false);
      if (data.containsKey("rapidwin")) {
         this.rapidWin = data.getLong("rapidwin", 0L);
         this.rapidCount = data.getInteger("rapidcount", 0);
         if (this.rapidCount >= 5) {
            // Active if the total bet reaches the threshold for this count, or if the A/B test
            // lookup with argument 4 returns anything but 1. Example: rapidCount 7 reads index 2,
            // so with a threshold of 500 there, a bet of 400 is active only when the test value is
            // not 1. The levels come from the sessionState object, not from this field.
            this.setRapidWinActive(
               SlotGameState.instance.getTotalBet() >= ((RapidWinFeature) SlotGameState.instance.sessionState).getUnlockLevels()[this.rapidCount - 5]
                  || PlayerPrefs.instance.getThemeAbTest(SlotGameState.instance.themeData.themeId, 4) != 1
            );
         }

         // After the first stage the win always adds to the free game's total, and counts below 5 also go
         // through addWin. In stage 0 it goes straight into winBalance.
         if (state.freeSpinFlag > 0) {
            state.bonusWin += this.rapidWin;
            if (this.rapidCount < 5) {
               state.addWin(this.rapidWin);
            }
         } else {
            state.winBalance = state.winBalance + this.rapidWin;
         }
      } else {
         // Without a rapidwin key both values reset to 0 and nothing is credited.
         this.rapidWin = 0L;
         this.rapidCount = 0;
      }

      if (data.containsKey("bonuscount")) {
         // Without a bonuscount key the previous array is kept, and it stays null until the first
         // one arrives.
         this.bonusCounts = data.getIntArray("bonuscount");
      }

      if (SlotGameState.instance.scatterFlag) {
         // Read only when scatterFlag is set; otherwise the last value remains, whether it came
         // from data or from setFreeBetTotal.
         this.freeBetTotal = data.getLong("freebettotal", 0L);
      }

      // Unlock levels are refreshed only after the active check above has already run.
      this.loadUnlock(data);
   }

   @Override
   public void canDismiss() {
      // Each call appends these eight names in this order, so from an empty list Main sits at
      // index 0 and Bonus5 at 7; a second call would add all eight again.
      this.reelNames.add("Main");
      this.reelNames.add("Free1");
      this.reelNames.add("Free2");
      this.reelNames.add("Bonus1");
      this.reelNames.add("Bonus2");
      this.reelNames.add("Bonus3");
      this.reelNames.add("Bonus4");
      this.reelNames.add("Bonus5");
   }

   @Override
   public void applyFeatureFlag(SlotGameState state, PythonDict data) {
      super.applyFeatureFlag(state, data);
      // Looks only at rapidcount in the data, not at bet or unlock levels, so a count of 5 or more
      // is flagged and reported even when the rapid win is not active.
      if (data.containsKey("rapidcount")) {
         int cnt = data.getInteger("rapidcount", 0);
         if (cnt >= 5) {
            state.featureFlags[1] = 1L;
            EventReporter.reportFeatureSpin(2, data.getLong("rapidwin", 0L));
         }
      }
   }

   public long getRapidWin() {
      return this.rapidWin;
   }

   public void setRapidWinActive(boolean active) {
      this.rapidWinActive = active;
   }

   public long getFreeBetTotal() {
      return this.freeBetTotal;
   }

   public long[] getUnlockLevels() {
      return this.unlockLevels;
   }

   public int[] getBonusCounts() {
      return this.bonusCounts;
   }

   public void setFreeBetTotal(long total) {
      this.freeBetTotal = total;
   }

   private void loadUnlock(PythonDict data) {
      // The array is replaced only when an unlock key is present; otherwise the old levels stay.
      if (data.containsKey("unlock")) {
         this.unlockLevels = data.getLongArray("unlock");
      }
   }

   /**
    * Clears the list before the base class fills it.
    */
   @Override
   public void collectScatterPositions(Array<GridPoint> outputScatters, int[][] grid, ThemeData theme) {
      outputScatters.clear();
      super.collectScatterPositions(outputScatters, grid, theme);
   }

   public boolean isRapidWinActive() {
      return this.rapidWinActive;
   }
}
