/*
 * Supplies this theme's free-spin dialogs and reel rules on top of the AssetMap base. load keeps
 * the theme and sets its scatterCount table, and the two dialogs rewrite that table when hidden.
 * stage is set from outside and picks between two artwork variants, with the switch at 10. Whether
 * freeSpinFlag is 0 changes the entry dialog's artwork, button, music and whether it closes
 * itself.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class FreeSpinFlow extends AssetMap {
   /**
    * load installs bigScatterCounts. The canDismiss dialog switches to small on hide, and the
    * createEndDialog dialog switches back to big. Both arrays are static and shared.
    */
   public static final int[] smallScatterCounts = new int[]{0, 5, 10, 20, 50};
   public static final int[] bigScatterCounts = new int[]{0, 0, 10, 20, 50};
   /**
    * Set by load. Both dialogs write scatterCount through it, so load must run before either
    * dialog is created or hidden.
    */
   ThemeData theme3;
   private int stage;

   @Override
   public void load(ThemeData theme, AssetManager assets) {
      super.load(theme, assets);
      BonusResult.create();
      this.theme3 = theme;
      theme.scatterCount = bigScatterCounts;
   }

   public boolean isBonusPosition(int pos) {
      // True for exactly seven fixed positions; any other pos gives false, including negatives.
      return pos == 23 || pos == 32 || pos == 41 || pos == 50 || pos == 59 || pos == 60 || pos == 61;
   }

   @Override
   public FreeSpinDialog canDismiss() {
      String buttonJson = "themes/18evil/spines/freespin_anniu.json";
      String json;
      if (SlotGameState.instance.freeSpinFlag == 0) {
         // A stage of 9 picks small1, and 10 or more picks small2.
         json = this.getStage() < 10 ? "themes/18evil/spines/freespin_small1.json" : "themes/18evil/spines/freespin_small2.json";
      } else {
         // With a non-zero freeSpinFlag the dialog has no button json and uses the small3 artwork,
         // and onCreated schedules it to hide after 2 seconds. Only the flag-0 path sends
         // FreeModeEnterPre on hide.
         buttonJson = null;
         json = "themes/18evil/spines/freespin_small3.json";
      }

      return new ScatterDialog(0, json, "themes/18evil/spines/freespin_big1.atlas", buttonJson, this.theme3) {
         @Override
         public void hide() {
            super.hide();
            FreeSpinFlow.this.theme3.scatterCount = FreeSpinFlow.smallScatterCounts;
            if (SlotGameState.instance.freeSpinFlag == 0) {
               EventBus.sendMessage("FreeModeEnterPre");
            }
         }

         @Override
         protected void onCreated() {
            if (SlotGameState.instance.freeSpinFlag == 0) {
               MusicPlayer.stop();
               EventBus.getInstance().playSound(1, 1);
            }

            // The spin count label is attached to the textnumber1 bone whichever flag is set.
            bgSpine.attachToBone("textnumber1", this.spinNumLabel);
            if (SlotGameState.instance.freeSpinFlag == 1) {
               // Closes itself after a short delay
               this.addAction(Actions.delay(2.0F, Actions.run(this::hide)));
            } else {
               this.sendBeginEvent = false;
            }
         }
      };
   }

   public int getStage() {
      return this.stage;
   }

   @Override
   public boolean supportsReel(int reelIdx) {
      // With 3 or more scatter records every reel is supported. Otherwise reelIdx may be at most
      // one more than countScatterReels(reelIdx - 1): if that returns 1, reel 2 passes and reel 3
      // would not.
      if (SlotGameState.instance.scatterRecords.size >= 3) {
         return true;
      } else {
         return reelIdx > SlotGameState.instance.countScatterReels(reelIdx - 1) + 1
            ? false
            : true;
      }
   }

   public void setStage(int stage) {
      this.stage = stage;
   }

   @Override
   public boolean isBonus(int type) {
      // Types 1 through 5 inclusive count as bonus; 0 and 6 do not.
      return type >= 1 && type <= 5;
   }

   public boolean isSpecialSymbol(int symbol) {
      return symbol == 10 || symbol == 9;
   }

   @Override
   public FreeSpinDialog createEndDialog() {
      final String big2BG = this.getStage() < 10 ? "themes/18evil/spines/freespin_big1.json" : "themes/18evil/spines/freespin_big2.json";
      // Music stops when this method builds the dialog, before the dialog's own onCreated plays
      // sound 1, 2.
      MusicPlayer.stop();
      return new ScatterDialog(1, big2BG, "themes/18evil/spines/freespin_big1.atlas", "themes/18evil/spines/freespin_anniu.json", this.theme3) {
         @Override
         protected void onCreated() {
            // textnumber1 shows the total win and textnumber2 the spin count. The textRapidSpinNum
            // actor is hidden in this dialog only.
            this.maxWidth = 14.0F;
            EventBus.getInstance().playSound(1, 2);
            this.sendEndEvent = false;
            bgSpine.attachToBone("textnumber1", this.totalWinLabel);
            bgSpine.attachToBone("textnumber2", this.spinNumLabel);
            this.content.findActor("textRapidSpinNum").setVisible(false);
         }

         @Override
         public void hide() {
            super.hide();
            FreeSpinFlow.this.theme3.scatterCount = FreeSpinFlow.bigScatterCounts;
         }
      };
   }
}
