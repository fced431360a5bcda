/*
 * Runs the bonus stage's reel view, switching between a bonus-mode slot and a five-row normal reel
 * inside one loaded layout. Events arrive through onTouch: "smallGameStart" picks a reel set and
 * music track from the PrizeType payload, shows the normal reels and calls onGameStart three
 * seconds later, which may lock columns or play a number sequence before spinning. onSpinFinished
 * keeps respinning while the spin count is above zero, adds each line win to totalWin, and after
 * the last spin applies wild changes, unlocks the columns and sends "smallGameEndTransition".
 * Behaviour depends on shared static state in BonusLayout (bonusLevel, bonusListener),
 * SmallGameScene and SlotGameState, and every delayed step is queued on gameDataTable.
 */
package com.valtavik.godlike.slot.bonus8;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.Pair2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SpinState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.PMConfig;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Iterator;

public class BonusSlotScreen extends ReelsController {
   /**
    * Root of the loaded layout, returned by getActor, so the "bonus" and "normal" child groups are
    * always added to the stage together.
    */
   private final Group reelGroup;
   private final BonusModeSlot bonusReels;
   /**
    * Holds gameDataTable, the actor on which all delayed actions here are queued; it stays hidden
    * until "smallGameStart".
    */
   private final Group normalReels;
   private final BonusGame gameState;
   /**
    * Same object as the constructor's data, kept so rowBonus can be switched between 5 and 3 when
    * the small game starts and ends.
    */
   private final ThemeData theme5;

   public BonusSlotScreen(ThemeData data, AssetManager assets, BaseSpinEvaluator evaluator) {
      super(data, assets, evaluator);
      this.reelGroup = AssetLoader.loadAnimation(assets, data.layoutReels);
      this.bonusReels = new BonusModeSlot((Group)this.reelGroup.findActor("bonus"), 1, data, assets, evaluator);
      this.normalReels = (Group)this.reelGroup.findActor("normal");
      // Moving gameDataTable under the normal group means it is shown and hidden along with the
      // normal reels.
      this.normalReels.addActor(this.gameDataTable);
      this.normalReels.setVisible(false);
      this.bonusReels.getActor().setVisible(true);
      this.gameState = BonusGame.getInstance();
      this.theme5 = data;

      // Each column of reel 0 is centred on its origin and made three cells tall; for example, a
      // cellSize.y of 100 gives columns 300 high.
      for(int column = 0; column < data.col; ++column) {
         this.reels[0].getColumns()[column].setOrigin(Align.center);
         this.reels[0].getColumns()[column].setHeight(this.cellSize.y * 3.0F);
      }

   }

   /**
    * thirdGame locks columns 0 and 2 before spinning, fourthGame plays a timed number sequence
    * before spinning, and every other prize spins at once.
    */
   private void onGameStart(PrizeType prize) {
      if (prize == PrizeType.thirdGame) {
         this.getCurrentReel().getColumn(0).locked = true;
         this.getCurrentReel().getColumn(2).locked = true;
         this.beginSpin();
      } else if (prize == PrizeType.fourthGame) {
         int step;
         // Linear search for the first bonusSteps entry equal to the current spin count; if the
         // count matches the second entry, step is 1 and two labels are shown.
         for(step = 0; step < BonusLayout.bonusSteps.length && BonusLayout.bonusSteps[step] != this.gameState.getSpinCount(); ++step) {
         }

         // An unknown step shows only the first number
         if (step >= BonusLayout.bonusSteps.length) {
            step = 0;
         }

         // Declared as ParallelAction, but the object is a SequenceAction, so the queued runs and
         // delays play one after another.
         ParallelAction sequence = new SequenceAction();
         // One spine actor is shared by every step. Each run adds it to a new holder, and libGDX's
         // addActor detaches it from the previous holder.
         SpineActor spine = AssetLoader.loadSkeletonWithTheme(SettlementTheme.specialKPath, this.theme);
         spine.setScale(0.5F);

         for(int index = 0; index <= step; ++index) {
            int value = BonusLayout.bonusSteps[index];
            sequence.addAction(Actions.run((Runnable)(() -> {
               Group holder = new Group();
               Image label = new Image(this.theme.findRegionCommonAtlas(this.theme.path + "ccs/" + value + ".png"));
               label.setScale(0.0F);
               label.getColor().a = 0.0F;
               label.setOrigin(Align.center);
               holder.addActor(label);
               holder.addActor(spine);
               label.setPosition(0.0F, 0.0F, Align.center);
               spine.setPosition(0.0F, 0.0F, Align.center);
               SmallGameScene.centerSpine.attachActor("textnumber", holder);
               // The label fades and grows over 0.6 s, then the spine and sound play, followed by
               // a 0.4 s hold. This adds up to the 1.0 s delay queued after each run, so the next
               // label starts as this one finishes.
               label.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.6F), Actions.scaleTo(1.0F, 1.0F, 0.6F)), Actions.run(() -> {
                  spine.playOnce();
                  EventBus.getInstance().playSound(1, 1);
               }), Actions.delay(0.4F)));
            })));
            sequence.addAction(Actions.delay(1.0F));
         }

         // The spin begins only after the last label's one-second delay has passed.
         sequence.addAction(Actions.run((Runnable)(() -> {
            this.beginSpin();
         })));
         EventBus.getInstance().mainStage.addAction(sequence);
      } else {
         this.beginSpin();
      }

   }

   @Override
   protected SpinReel createSymbol(int reelIndex, int column, ArrayMap<Integer, PicData> pics) {
      int[] strip = this.symbolLayout.isBonusWin(reelIndex, column);
      Vector2 size;
      return new SpinReel(this, this.reels[reelIndex], column, pics, strip, (size = this.cellSize).x, size.y, this.rowCount) {
         @Override
         public void layoutSymbols() {
            // Picks a random start index and rebuilds every slot from the last slot down,
            // releasing the old actors. Adding stripLength before the modulo keeps the index in
            // range; for example, with a stripLength of 20, a currentIndex of 18 and slot 4, the
            // index is (18+20+4)%20 = 2.
            super.currentIndex = this.randomIndex();

            for(int slot = super.totalSlots - 1; slot >= 0; --slot) {
               super.releaseSymbol(super.symbols[slot]);
               super.symbols[slot] = super.createSymbol(this.symbolIdAt((super.currentIndex + super.stripLength + slot) % super.stripLength));
               // With visibleCount 5, a symbolHeight of 100, a cellSize.y of 100 and an offset of
               // 0, slot 0 sits at 5.5*100-100 = 450 and slot 1 at 350.
               super.symbols[slot].updatePositions(super.symbolWidth / 2.0F, ((float)super.visibleCount + 0.5F - (float)slot) * super.symbolHeight - super.offset - BonusSlotScreen.this.cellSize.y);
            }

            // Resetting to Idle with a zero offset makes the next spin start from the positions
            // just laid out.
            super.state = SpinState.Idle;
            super.offset = 0.0F;
            super.syncVisibleSymbols();
         }

         @Override
         protected void updateSymbolPositions() {
            // Called to reposition every slot, using the layoutSymbols formula plus the shifts
            // described below. With the numbers above, a shifted symbol in slot 1 lands at 327
            // instead of 350, and one in slot 4 lands at 50+27 = 77.
            for(int slot = 0; slot < super.totalSlots; ++slot) {
               // Symbols other than 3-5, 101 and 102 are shifted down on slots 0-2 and up below, except on slot 3
               if ((super.symbols[slot].picId < 3 || super.symbols[slot].picId > 5) && super.symbols[slot].picId != 101 && super.symbols[slot].picId != 102 && slot != 3) {
                  if (slot <= 2) {
                     super.symbols[slot].updatePositions(super.symbolWidth / 2.0F, ((float)super.visibleCount + 0.5F - (float)slot) * super.symbolHeight - super.offset - BonusSlotScreen.this.cellSize.y - 23.0F);
                  } else {
                     super.symbols[slot].updatePositions(super.symbolWidth / 2.0F, ((float)super.visibleCount + 0.5F - (float)slot) * super.symbolHeight - super.offset - BonusSlotScreen.this.cellSize.y + 27.0F);
                  }
               } else {
                  super.symbols[slot].updatePositions(super.symbolWidth / 2.0F, ((float)super.visibleCount + 0.5F - (float)slot) * super.symbolHeight - super.offset - BonusSlotScreen.this.cellSize.y);
               }
            }

         }
      };
   }

   @Override
   public void createReels(ThemeData data, ArrayMap<Integer, PicData> pics) {
      // The screen keeps a single reel, so reel index 0 is the only one used.
      this.reels = new Reel[1];
      this.createReel(0, data, pics);
   }

   @Override
   public Group getActor() {
      return this.reelGroup;
   }

   @Override
   public boolean onTouch(GameEvent event) {
      switch(event.name) {
      // "ShowWin" is consumed here and never passed to the bonus slot or the parent class.
      case "ShowWin":
         return true;
      case "smallGameStart":
         // Five rows at full symbol scale while the small game runs; "smallGameOver" restores
         // three rows and a scale of 0.82.
         this.theme5.rowBonus = 5;
         SlotGameState.pmConfig.symbolScale = 1.0F;
         SlotGameState.pmConfig.symbolAniScale = 1.0F;
         PrizeType prize;
         // A payload that is not a PrizeType throws ClassCastException, and a null payload makes
         // the switch throw NullPointerException.
         switch(prize = (PrizeType)event.payload) {
         case firstGame:
            // The prize fixes a single number used as the reel set, as bonusReelSet and as the
            // music track: 2 for firstGame, 3 for secondGame, 4 for thirdGame and 5 for
            // fourthGame. The music starts after 2.5 s.
            this.refreshReel(0, 2);
            SlotGameState.instance.bonusReelSet = 2;
            this.gameDataTable.addAction(Actions.delay(2.5F, Actions.run(() -> {
               EventBus.getInstance().playMusicLooped(1, 2, true);
            })));
            break;
         case secondGame:
            this.refreshReel(0, 3);
            SlotGameState.instance.bonusReelSet = 3;
            this.gameDataTable.addAction(Actions.delay(2.5F, Actions.run(() -> {
               EventBus.getInstance().playMusicLooped(1, 3, true);
            })));
            break;
         case thirdGame:
            this.refreshReel(0, 4);
            SlotGameState.instance.bonusReelSet = 4;
            SpinReel firstColumn = this.getCurrentReel().getColumns()[0];
            SpinReel thirdColumn = this.getCurrentReel().getColumns()[2];
            // On columns 0 and 2, rows 2 to 4 receive symbols row+1, so row 2 gets 3, row 3 gets 4
            // and row 4 gets 5. These are the ids that updatePositions leaves unshifted and that
            // placeSymbol places as a block.
            for(int row = 2; row < 5; ++row) {
               firstColumn.replaceSymbol(row, row + 1);
               thirdColumn.replaceSymbol(row, row + 1);
            }
            this.gameDataTable.addAction(Actions.delay(2.5F, Actions.run(() -> {
               EventBus.getInstance().playMusicLooped(1, 4, true);
            })));
            break;
         case fourthGame:
            this.refreshReel(0, 5);
            SlotGameState.instance.bonusReelSet = 5;
            this.gameDataTable.addAction(Actions.delay(2.5F, Actions.run(() -> {
               EventBus.getInstance().playMusicLooped(1, 5, true);
            })));
         }

         // The reels are swapped at once, the music starts at 2.5 s, and onGameStart runs at 3.0
         // s.
         this.bonusReels.setActorVisible(false);
         this.normalReels.setVisible(true);
         this.gameDataTable.addAction(Actions.delay(3.0F, Actions.run(() -> {
            this.onGameStart(prize);
         })));
         return true;
      case "smallGameOver":
         SlotGameState.pmConfig.symbolScale = 0.82F;
         SlotGameState.pmConfig.symbolAniScale = 0.82F;
         this.theme5.rowBonus = 3;
         this.bonusReels.setActorVisible(true);
         this.normalReels.setVisible(false);
         this.gameDataTable.addAction(Actions.delay(2.5F, Actions.run(() -> {
            EventBus.getInstance().playMusicLooped(1, 1, true);
         })));
         return true;
      // At bonusLevel 2 the reel is stopped, two seconds later for thirdGame. The event then falls
      // through, so it is also delegated.
      case "ResultReceive":
         if (BonusLayout.bonusLevel == 2) {
            if (BonusLayout.bonusListener == PrizeType.thirdGame) {
               this.gameDataTable.addAction(Actions.delay(2.0F, Actions.run(() -> {
                  this.stopCurrentReel();
               })));
            } else {
               this.stopCurrentReel();
            }
         }
         // falls through to the delegation below
      default:
         // Level 1 goes to the bonus slot and level 2 to the parent controller; any other level
         // reports the event as unhandled.
         if (BonusLayout.bonusLevel == 1) {
            return this.bonusReels.onTouch(event);
         } else {
            return BonusLayout.bonusLevel == 2 ? super.onTouch(event) : false;
         }
      }
   }

   @Override
   public void onSpinFinished(int index) {
      super.onSpinFinished(index);
      // Set after every finished spin, whether or not it won.
      BonusBoard.winSoundPending = true;
      if (this.gameState.getSpinCount() > 0) {
         float delay = 1.0F;
         if (BonusLayout.bonusListener == PrizeType.firstGame) {
            // During firstGame the middle column is locked on each respin. The first line win
            // starts centerSpine's looping "animation2", and smallGameRunning keeps it from
            // starting again.
            this.getCurrentReel().getColumn(1).locked = true;
            if (this.gameState.getLineWin() > 0L && !SmallGameScene.smallGameRunning) {
               SmallGameScene.smallGameRunning = true;
               SmallGameScene.centerSpine.setAnimation("animation2", true);
            }
         }

         // A win adds to totalWin, reloads the stake and shows it, and stretches the wait before
         // the next spin from 1 s to 3 s.
         if (this.gameState.getLineWin() > 0L) {
            SlotGameState.instance.totalWin += this.gameState.getLineWin();
            this.gameState.loadStake();
            EventBus.sendMessage("ShowAll");
            EventBus.sendMessage("ShowWin");
            delay = 3.0F;
         }

         this.gameDataTable.addAction(Actions.sequence(Actions.delay(delay), Actions.run(() -> {
            EventBus.sendMessage("Stop");
            this.beginSpin();
         })));
      } else {
         // After the last spin the line win is added even when it is zero.
         SlotGameState.instance.totalWin += this.gameState.getLineWin();
         this.gameState.loadStake();
         float delay = 0.0F;
         if (BonusLayout.bonusListener == PrizeType.secondGame) {
            ParallelAction changes = new SequenceAction();
            Iterator iterator = this.gameState.wildChanges.iterator();

            while(iterator.hasNext()) {
               // Each wild change writes reelTable and replaces the on-screen symbol, 0.5 s apart.
               // The view row is flipped as theme.row - cell.y, so with 5 rows, cell.y 1 maps to
               // view row 4.
               Pair2 change = (Pair2)iterator.next();
               GridPoint cell = (GridPoint)change.getKey();
               int symbol = (Integer)change.getValue();
               changes.addAction(Actions.run(() -> {
                  SlotGameState.instance.reelTable[cell.x][cell.y] = symbol;
                  this.getCurrentReel().getColumns()[cell.x].replaceSymbol(this.theme.row - cell.y, symbol);
               }));
               changes.addAction(Actions.delay(0.5F));
            }

            this.gameDataTable.addAction(changes);
            // Both sequences run side by side on gameDataTable, so the win display waits for the
            // changes: four changes give a delay of 2.0 s.
            delay = (float)this.gameState.wildChanges.size * 0.5F;
         }

         // All columns are unlocked, clearing the locks set during firstGame and thirdGame.
         SpinReel[] columns = this.getCurrentReel().getColumns();
         int count = columns.length;

         for(int column = 0; column < count; ++column) {
            SpinReel spinReel = columns[column];
            spinReel.locked = false;
         }

         // The timeline is: wait for the wild changes, show the wins, wait 3 s, stop and play the
         // sound for the current prize, wait 2 s, then request the end transition. The returns
         // only leave the lambda.
         this.gameDataTable.addAction(Actions.sequence(Actions.delay(delay), Actions.run(() -> {
            EventBus.sendMessage("ShowAll");
            EventBus.sendMessage("ShowWin");
         }), Actions.delay(3.0F), Actions.run(() -> {
            EventBus.sendMessage("Stop");
            switch (BonusLayout.bonusListener) {
               case firstGame:
                  EventBus.getInstance().playSound(1, 15);
                  return;
               case secondGame:
                  EventBus.getInstance().playSound(1, 16);
                  return;
               case thirdGame:
                  EventBus.getInstance().playSound(1, 17);
                  return;
               case fourthGame:
                  EventBus.getInstance().playSound(1, 18);
            }
         }), Actions.delay(2.0F), Actions.run(() -> {
            EventBus.sendMessage("smallGameEndTransition");
         })));
      }
   }

   @Override
   public void place(SymbolActor symbol, int column, int row, int picId) {
      super.place(symbol, column, row, picId);
      // A multiplier label is added only when getBonusMultiplier returns a positive value;
      // applyScale runs for every symbol.
      int multiplier = BonusLayout.getBonusMultiplier(picId);
      if (multiplier > 0) {
         symbol.setLabel1Count(multiplier);
      }

      symbol.applyScale();
   }

   @Override
   protected void placeSymbol(int row, int column, int picId, boolean animate) {
      // Only rows 1 to 3 are placed here; calls for any other row do nothing.
      if (row >= 1 && row <= 3) {
         int current = SlotGameState.instance.reelTable[column][row];
         int stackRow;
         // Symbols 3-5 on rows 1-3 are placed together as one block
         if (current >= 3 && current <= 5) {
            // When the requested cell holds 3 to 5, every row from 1 to 3 in that column holding 3
            // to 5 is placed, so one call refreshes the whole block. For example, with rows 1 to 3
            // holding 3, 4 and 9, a call for row 1 places rows 1 and 2.
            for(stackRow = 1; stackRow < 4; ++stackRow) {
               int other = SlotGameState.instance.reelTable[column][stackRow];
               if (other >= 3 && other <= 5) {
                  this.reels[this.currentReelIndex].placeSymbol(stackRow, column, 0);
               }
            }
         } else {
            this.reels[this.currentReelIndex].placeSymbol(row, column, 0);
         }
      }

   }
}
