/*
 * Shows a reward dialog with an amount, either as a jackpot with its own skin or as the bonus
 * total. The constructor builds the spine and its amount label, adds a collect button, starts a
 * 5-second auto close and shows the dialog. Both the button and the timer call hide, which plays
 * "out" and then onHidden. onHidden either resumes the bonus reveal through "jackPotOver" or ends
 * the bonus.
 */
package com.valtavik.godlike.slot.bonus8;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusWinPanel extends CoinRewardDialog {
   private final boolean jackPot;
   private final String jackPotType;
   /**
    * Set by the button so the 5-second timer does not close the dialog a second time.
    */
   private boolean collectPressed = false;

   /**
    * Shows the bonus total, the pendingBet built up by the reveals.
    */
   public BonusWinPanel(ThemeData data) {
      this(data, false, null, SlotGameState.instance.pendingBet);
   }

   @Override
   public void hide() {
      this.mainSpine.setTouchable(Touchable.disabled);
      this.mainSpine.playAnimation("out");
      SpineActor2 spine = this.mainSpine;
      spine.addAction(Actions.delay(spine.getSkeletonWidget().getAnimationDuration("out"), Actions.run(this::onHidden)));
   }

   @Override
   public void onHidden() {
      super.onHidden();
      if (this.jackPot) {
         EventBus.sendMessage("ShowWin");
         EventBus.sendMessage("jackPotOver");
      } else {
         EventBus.sendMessage("bonusEndSpineGo");
         EventBus.sendMessage("ChangeTextWinNumSpeed");
      }

   }

   @Override
   public void show() {
      super.show();
      if (this.jackPot) {
         // A "major" jackpot plays sound 20, "mini" plays 19, and any other type, including
         // "minor", plays 21.
         EventBus.getInstance().playSound(0, "major".equals(this.jackPotType) ? 20 : ("mini".equals(this.jackPotType) ? 19 : 21));
      } else {
         EventBus.getInstance().playSound(1, 4);
      }

      SlotUtils.playSpineAnimation(this.mainSpine, "in", "show", true);
   }

   @Override
   public SpineActor2 createSkinButtonAt(String skin, SpineActor2 parent, String path, String bone, Vector2 offset, Runnable onClick, boolean once) {
      SpineActor2 button = addSkeleton(this.assetManager, path, (String)null);
      if (offset != null) {
         parent.attachSpineToBoneAt(bone, button, "anniu", offset);
      } else {
         parent.attachSpineToBone(bone, button, "anniu");
      }

      button.queueAnimation("show", skin == null ? "default" : skin, true);
      SlotUtils.addClickAnimation(button, 0.9F, () -> {
         if (once) {
            button.clearListeners();
         }

         // The 0.01-second delay lets the click animation start before the button's animation is
         // stopped.
         button.addAction(Actions.delay(0.01F, Actions.run(button::stop)));
         if (onClick != null) {
            onClick.run();
         }

      });
      return button;
   }

   public BonusWinPanel(ThemeData data, boolean jackPot, String jackPotType, long amount) {
      super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), true);
      this.jackPot = jackPot;
      this.jackPotType = jackPotType;
      this.assetManager = data.getManager();
      // The dialog does not close by itself; only the button or the 5-second timer below closes
      // it.
      this.autoHide = false;
      if (jackPot) {
         this.showSpine(SettlementTheme.jiesuanJackpotPath, SettlementTheme.jiesuanBigAtlasPath, true);
         // The skin name is the jackpot type passed in, such as "major", "minor" or "mini".
         this.mainSpine.getSkeletonWidget().setSkinName(jackPotType);
      } else {
         this.loadMainSpine(SettlementTheme.jiesuanBigPath, true);
      }

      // The formatted amount is attached to the "textnumber" slot, 45 units above the slot.
      this.mainSpine.attachActorToSlot("textnumber", AssetLoader.loadLabel(SettlementTheme.fontImpact115Path, PlayerProfile.formatNumber(amount), this.assetManager), 0.0F, 45.0F);
      SpineActor2 button = this.createSkinButtonAt(null, this.mainSpine, SettlementTheme.jiesuanAnniuPath, "anniu", null, () -> {
         this.collectPressed = true;
         this.hide();
      }, true);
      // Close on its own after five seconds unless the button was pressed.
      button.addAction(Actions.delay(5.0F, Actions.run(() -> {
         if (!this.collectPressed) {
            button.clearListeners();
            this.hide();
         }

      })));
      this.content.remove();
      this.show();
   }
}
