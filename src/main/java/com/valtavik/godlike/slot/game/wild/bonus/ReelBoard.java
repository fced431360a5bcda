/*
 * Reel controller for the wild theme: it wraps the inherited gameDataTable in a group loaded from
 * the theme's reel layout and returns that group as its actor. updateSpinMode rebuilds the
 * WildSlot grid for the current mode and loads each column's symbol ids from it. beginSpin then
 * clears keepVisible on the two wild columns of reel set 1 during free spins. Both methods cast
 * symbolLayout to WildSlot, so they need that evaluator.
 */
package com.valtavik.godlike.slot.game.wild.bonus;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.game.wild.WildSlot;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.view.ReelsController;

public class ReelBoard extends ReelsController {

   private final Group context;


   public ReelBoard(ThemeData theme, AssetManager stage, BaseSpinEvaluator evaluator) {
      super(theme, stage, evaluator);
      // The game data table becomes a child of the layout group, so it is drawn as part of
      // getActor's result.
      this.context = AssetLoader.loadAnimation(stage, theme.layoutReels);
      this.context.addActor(this.gameDataTable);
   }

   @Override
   protected void updateSpinMode() {
      // Free spins use reel set 1 and otherwise set 0; the same test is passed to rebuildGrid as
      // bonusRound.
      byte reelSet;
      if(SlotGameState.instance.freeSpinCount > 0) {
         reelSet = 1;
      } else {
         reelSet = 0;
      }

      this.symbolLayout.rebuildGrid(SlotGameState.instance.freeSpinCount > 0);
      SpinReel[] spinReels = this.getCurrentReel().getColumns();

      for(int i = 0; i < spinReels.length; ++i) {
         // Each column i receives the symbol ids that the layout returns for this reel set and
         // column.
         int[] symbolIds = this.symbolLayout.isBonusWin(reelSet, i);
         spinReels[i].setSymbolIds(symbolIds);
      }

   }

   @Override
   protected void beginSpin() {
      super.beginSpin();
      if(SlotGameState.instance.freeSpinCount > 0) {
         // The cast fails unless symbolLayout is a WildSlot, and the column indices come from its
         // wildPos1 and wildPos2.
         this.reels[1].getColumn(((WildSlot)this.symbolLayout).wildPos1).keepVisible = false;
         this.reels[1].getColumn(((WildSlot)this.symbolLayout).wildPos2).keepVisible = false;
      }

   }

   @Override
   public Group getActor() {
      return this.context;
   }
}
