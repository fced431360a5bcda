/*
 * Supplies the free-spin assets and dialogs for this theme. load stores spine file paths under the
 * theme path in static fields and flags certain picture ids for upper-layer drawing; the dialog
 * factories then build ScatterDialog instances from those paths. When the begin dialog is hidden
 * it sends "FreeModeEnterPre", which SlotGameScreen answers by playing the transition spine. load
 * must therefore run before either dialog is created or transitionSpinePath is read. isScatter
 * also counts the symbol 11 above the theme's scatter.
 */
package com.valtavik.godlike.slot.game.wild.bonus;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;

public class FreeSpinMode extends AssetMap {

   /**
    * These paths are static so SlotGameScreen can read them without an instance; they stay null
    * until load runs.
    */
   public static String smallSpinePath;
   public static String bigSpinePath;
   public static String bigSpineAtlas;
   public static String buttonSpinePath;
   public static String transitionSpinePath;


   @Override
   public FreeSpinDialog canDismiss() {
      // The current music is stopped before sound 6 and music track 0 start for the intro dialog.
      MusicPlayer.stop();
      EventBus.getInstance().playSound(1, 6);
      EventBus.getInstance().playMusic(1, 0);
      return new ScatterDialog(0, smallSpinePath, bigSpineAtlas, buttonSpinePath, this.theme.getManager(), this.theme.dialogFreeBegin) {
         @Override
         public void onCreated() {
            // The begin event is not sent from here, because the hide handler below sends its own
            // message. The spin count label is shrunk to zero size and attached to the spine bone
            // "textnumber1".
            this.sendBeginEvent = false;
            this.spinNumLabel.setSize(0.0F, 0.0F);
            bgSpine.attachToBoneWithOffset("textnumber1", this.spinNumLabel, 0.0F, 0.0F);
         }
         @Override
         public void onHidden() {
            super.onHidden();
            // This message starts the transition sequence in SlotGameScreen.onEvent.
            EventBus.sendMessage("FreeModeEnterPre");
            EventBus.getInstance().playSound(1, 5);
         }
      };
   }

   @Override
   public void load(ThemeData data, AssetManager stage) {
      super.load(data, stage);
      smallSpinePath = data.path + "spines/freespin_small.json";
      bigSpinePath = data.path + "spines/freespin_big.json";
      bigSpineAtlas = data.path + "spines/freespin_big.atlas";
      buttonSpinePath = data.path + "spines/freespin_anniu.json";
      transitionSpinePath = data.path + "spines/zhuanchang.json";
      String retriggerSpinePath = data.path + "spines/retriccer.json";

      for(int i = 0; i < data.pics.size; ++i) {//资源信息
         PicData pic = data.pics.get(i);
         int id = pic.id;
         // Picture ids 0, 11, 10 and 21 are flagged both drawOnSecondLayer and isAlwaysUpper;
         // every other picture keeps its flags.
         if(id == 0 || id == 11 || id == 10 || id == 21) {
            pic.drawOnSecondLayer = true;
            pic.isAlwaysUpper = true;
         }
      }

   }

   @Override
   public boolean isScatter(int symbol) {
      // scatter及其偏移11的符号都算scatter
      return symbol == this.theme.scatter || symbol == 11 + this.theme.scatter;
   }

   @Override
   public FreeSpinDialog createEndDialog() {
      MusicPlayer.stop();
      EventBus.getInstance().playSound(1, 6);
      EventBus.getInstance().playMusic(1, 1);
      // The end dialog is built from the big spine and the button spine, with no separate atlas
      // path.
      return new ScatterDialog(1, bigSpinePath, buttonSpinePath, this.theme.getManager(), this.theme.dialogFreeEnd) {
         @Override
         protected void onCreated() {
            this.spinNumLabel.setSize(0.0F, 0.0F);
            // The total win goes on bone "textnumber1" and the spin count on "textnumber2", offset
            // 7 units on the second axis.
            bgSpine.attachToBoneWithOffset("textnumber1", this.totalWinLabel, 0.0F, 0.0F);
            bgSpine.attachToBoneWithOffset("textnumber2", this.spinNumLabel, 0.0F, 7.0F);
            this.freeModeEndPending = false;
         }
         @Override
         public void onHidden() {
            super.onHidden();
            MusicPlayer.stop();
            EventBus.getInstance().playSound(1, 5);
         }
      };
   }
}
