/*
 * Loads the free-spin theme's asset paths into static fields, sets per-symbol drawing flags,
 * creates the FreeSpinBonus, and sizes the per-column and per-cell state from the theme's grid. It
 * also builds the start, end and extra free-spin dialogs. Each dialog stops the music, plays a
 * sound and reads the static paths, so load must run before any dialog is created. register() has
 * to be called before getInstance(), which throws otherwise.
 */
package com.valtavik.godlike.slot.bonus5;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PMConfig;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

public class FreeSpinTheme extends AssetMap {
   public static final Vector2 DESIGN_SIZE = new Vector2(1321.0F, 646.0F);
   private static FreeSpinTheme instance;
   public static String transitionJson;
   public static String smallFreeJson;
   public static String bigFreeSpinJson;
   public static String exFreeSpinJson;
   public static String bigResJson;
   public static String bigFreeAtlas;
   public static String buttonJson;
   public static String fireJson;
   public static String particlePath;
   public static String commonEffectJson;
   public static String jackpotJson;
   public static String jackpotDialogJson;
   public static String bonusJson;
   public FreeSpinTheme.LanePosition[] columnPositions;
   public boolean[][] cellFlags;
   public long[] roundCounts = {0L, 0L, 0L, 0L};

   /**
    * The three scale helpers write straight into the shared pmConfig. This one restores full size
    * for both symbols and their animations.
    */
   public static void resetSymbolScale() {
      PMConfig config = SlotGameState.pmConfig;
      config.symbolScale = 1.0F;
      config.symbolAniScale = 1.0F;
   }

   public static void setSmallSymbolScale() {
      PMConfig config = SlotGameState.pmConfig;
      // Symbols are drawn at one third of full size, but their animations keep full scale.
      config.symbolScale = 0.33333334F;
      config.symbolAniScale = 1.0F;
   }

   public static void setTinySymbolScale() {
      PMConfig config = SlotGameState.pmConfig;
      config.symbolScale = 0.33333334F;
      config.symbolAniScale = 0.33333334F;
   }

   public static FreeSpinTheme getInstance() {
      if(instance == null) {
         throw new RuntimeException(" asset map ins not setted!");
      } else {
         return instance;
      }
   }

   @Override
   public FreeSpinDialog canDismiss() {
      MusicPlayer.stop();
      EventBus.getInstance().playSound(1, 9);
      // Type 0 dialog using the small free-spin spine. When it is hidden it asks for the second
      // background.
      return new ScatterDialog(0, smallFreeJson, bigFreeAtlas, buttonJson, theme) {
         @Override
         protected void onCreated() {
            bgSpine.attachToBoneWithOffset("textnumber1", spinNumLabel, 0.0F, 10.0F);
            // Clearing this flag stops the dialog from sending its usual begin event.
            this.sendBeginEvent = false;
         }

         @Override
         public void onHidden() {
            super.onHidden();
            EventBus.sendMessage("ChangeBg2");
         }
      };
   }

   @Override
   public void load(ThemeData data, AssetManager stage) {
      super.load(data, stage);
      transitionJson = data.path + "spines/zhuanchang.json";
      smallFreeJson = data.path + "spines/freespintc_small_free.json";
      bigFreeSpinJson = data.path + "spines/freespintc_big_free.json";
      exFreeSpinJson = data.path + "spines/freespintc_ex_free.json";
      String smallResJson = data.path + "spines/freespintc_small_res.json";
      bigResJson = data.path + "spines/freespintc_big_res.json";
      bigFreeAtlas = data.path + "spines/freespintc_big_free.atlas";
      buttonJson = data.path + "spines/freespintc_anniu.json";
      fireJson = data.path + "spines/huomiao.json";
      particlePath = data.path + "particle/bj_lizi1";
      commonEffectJson = data.path + "spines/tx_tongyong.json";
      jackpotJson = data.path + "spines/jackpot_tc.json";
      jackpotDialogJson = data.path + "dialogJackpot.json";
      bonusJson = data.path + "spines/bonus.json";
      // A scatter check comes first, so an id that is both scatter and bonus gets only the scatter
      // flag. Bonus ids 20 to 38 are drawn above the mask. Ids 0, 13 and 14 are only moved to the
      // second layer.
      Iterator iterator = data.pics.iterator();

      while(iterator.hasNext()) {
         PicData pic = (PicData)iterator.next();
         if(this.isScatter(pic.id)) {
            pic.drawOnSecondLayer = true;
         } else if(this.isBonus(pic.id)) {
            pic.drawAboveMask = true;
            pic.drawOnSecondLayer = true;
            // 25, 32 and 38 are the MINI, MINOR and MAJOR jackpot symbols
            if(pic.id != 25 && pic.id != 32 && pic.id != 38) {
               pic.labelAdditive = true;
               // Non-jackpot bonus symbols get an additive label raised by 70, while the jackpot
               // ids get an additive spin instead.
               pic.labelOffsetY = 70.0F;
            } else {
               pic.spinAdditive = true;
            }
         } else if(pic.id == 0 || pic.id == 13 || pic.id == 14) {
            pic.drawOnSecondLayer = true;
         }
      }

      FreeSpinBonus.create();
      // The order {col, row} makes cellFlags a boolean[col][row] with every entry false, indexed
      // column first.
      int[] dimensions = new int[]{data.col, data.row};
      this.cellFlags = (boolean[][])Array.newInstance(Boolean.TYPE, dimensions);
      this.columnPositions = new FreeSpinTheme.LanePosition[data.col];
      // Every column starts at DEFAULT; no other lane value is set here.
      Arrays.fill(this.columnPositions, FreeSpinTheme.LanePosition.DEFAULT);
      font = data.getBitmapFont(data.path + "fonts/bonusAwarded.fnt");
      // The jackpot images are keyed by the same symbol ids that get the additive spin above.
      regions.put(Integer.valueOf(25), data.findRegionCommonAtlas(data.path + "ccs/MINI.png"));
      regions.put(Integer.valueOf(32), data.findRegionCommonAtlas(data.path + "ccs/MINOR.png"));
      regions.put(Integer.valueOf(38), data.findRegionCommonAtlas(data.path + "ccs/MAJOR.png"));
   }

   @Override
   public SkeletonContext[] getActors(int id) {
      SkeletonContext[] actors = super.getActors(id);
      SkeletonContext[] array = actors;
      int length = actors.length;

      // Each actor from the base lookup has its scale applied before the same array is returned.
      for(int index = 0; index < length; ++index) {
         SkeletonContext actor = array[index];
         actor.applyScale();
      }

      return actors;
   }

   @Override
   public FreeSpinDialog createEndDialog() {
      MusicPlayer.stop();
      EventBus.getInstance().playSound(1, 10);
      // Type 1 end dialog. When it is hidden it asks for the first background.
      return new ScatterDialog(1, bigFreeSpinJson, buttonJson, theme) {
         @Override
         public void onHidden() {
            super.onHidden();
            EventBus.sendMessage("ChangeBg1");
         }

         @Override
         protected void onCreated() {
            // The total win and the spin count are pinned to two bones with separate offsets.
            bgSpine.attachToBoneWithOffset("textnumber1", totalWinLabel, 0.0F, 20.0F);
            bgSpine.attachToBoneWithOffset("textnumber2", spinNumLabel, 10.0F, 0.0F);
            // Both flags are cleared so the dialog does not trigger the usual end-of-free-mode
            // handling or end event.
            this.freeModeEndPending = false;
            this.sendEndEvent = false;
         }
      };
   }

   public FreeSpinDialog createExFreeSpinDialog() {
      MusicPlayer.stop();
      EventBus.getInstance().playSound(1, 9);
      return new ScatterDialog(0, exFreeSpinJson, bigFreeAtlas, buttonJson, theme) {
         @Override
         public void onHidden() {
            EventBus.getInstance().removeDialog(this);
            dispose();
            ((SlotScreen) EventBus.getInstance()).setInputSuspended(false);
            EventBus.getInstance().playMusicLooped(1, 1, true);
         }

         @Override
         protected void onCreated() {
            spinNumLabel.setAlignment(3);
            ((SlotScreen) EventBus.getInstance()).setInputSuspended(true);
            bgSpine.attachToBoneWithOffset("textnumber1", spinNumLabel, 0.0F, 10.0F);
            this.sendBeginEvent = false;
         }
      };
   }

   /**
    * Sets both this class's instance and the shared AssetMap instance to the same theme.
    */
   public static FreeSpinTheme register(FreeSpinTheme theme) {
      instance = theme;
      AssetMap.setInstance(theme);
      return instance;
   }

   @Override
   public boolean isBonus(int id) {
      // The range is inclusive: 20 and 38 count as bonus, 39 does not.
      return id >= 20 && id <= 38;
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public boolean isFirstReel(int id) {
      return false;
   }

   /**
    * Vertical lane for each column, held in columnPositions.
    */
   public static enum LanePosition {
      DEFAULT,
      UP,
      MIDDLE,
      LOW;

      private LanePosition() {
      }
   }
}
