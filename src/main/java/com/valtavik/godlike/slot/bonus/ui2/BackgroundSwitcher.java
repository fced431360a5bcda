/*
 * Shows one of three background states, each a static image paired with a spine animation, and
 * switches between them. currentBg (1 main, 2 free, 3 super free) records which pair is visible,
 * and getBgLayer and getSpineFor map it to that pair's image and spine. onAction jumps straight to
 * the free or super free pair when free spins are flagged, while onTouch answers ChangeBg1,
 * ChangeBg2 and ChangeBg3 events with a cross-fade from the current image. onViewportChanged
 * refits every layer and moves the particle effect onto the free spine, which the free state turns
 * on.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

/**
 * 背景切换器
 */
public class BackgroundSwitcher extends ReelFrame {
   /**
    * The three images are found by name, so inGroup must already hold Image actors named bg,
    * bgFree and bgSuperFree before construction.
    */
   private final Image bgMain;
   private final Image bgFree;
   private final Image bgSuperFree;
   private final SpineActor2 bg1Spine;
   private final SpineActor2 bg2Spine;
   private final SpineActor2 bg3Spine;
   private final EffectActor particleEffect;
   /**
    * Holds 1, 2 or 3 and decides which image and spine a switch fades out and hides.
    */
   private int currentBg;

   public BackgroundSwitcher(Group inGroup, com.badlogic.gdx.assets.AssetManager assetGroup) {
      super(inGroup);
      this.bgMain = (Image) inGroup.findActor("bg");
      this.bgFree = (Image) inGroup.findActor("bgFree");
      this.bgSuperFree = (Image) inGroup.findActor("bgSuperFree");
      this.bg1Spine = AssetLoader.loadSpineFromManager("themes/18evil/spines/bg1.json", assetGroup);
      // Each spine and the particle effect are appended after the images already in inGroup, so
      // they draw above them.
      inGroup.addActor(this.bg1Spine);
      this.bg2Spine = AssetLoader.loadSpineFromManager("themes/18evil/spines/bg2.json", assetGroup);
      inGroup.addActor(this.bg2Spine);
      this.bg3Spine = AssetLoader.loadSpineFromManager("themes/18evil/spines/bg3.json", assetGroup);
      inGroup.addActor(this.bg3Spine);
      this.particleEffect = AssetLoader.loadSpriteFromManager("themes/18evil/particle/huoxing", assetGroup);
      inGroup.addActor(this.particleEffect);
      this.particleEffect.setVisible(false);
      // Start on the main pair: after these lines only bgMain and bg1Spine are visible, and
      // bg1Spine starts animation index 1 the same way each switch does.
      this.currentBg = 1;
      this.bgFree.setVisible(false);
      this.bg2Spine.setVisible(false);
      this.bgSuperFree.setVisible(false);
      this.bg3Spine.setVisible(false);
      this.bg1Spine.playAnimationByIndex(1, true);
   }

   /**
    * Any bgType other than 2 or 3 returns bgMain, so an unexpected value still yields a layer to
    * fade out; getSpineFor falls back to bg1Spine the same way.
    */
   private Image getBgLayer(int bgType) {
      switch (bgType) {
         case 1: default:
            return this.bgMain;
         case 2:
            return this.bgFree;
         case 3:
            return this.bgSuperFree;
      }
   }

   @Override
   public void onAction(int callbackId) {
      // Only a freeSpinFlag of exactly 1 switches anything. The pair then depends on
      // superbonuscount: 9 selects the free pair (2), while 10 or more selects the super free pair
      // (3). The switch is immediate, with no cross-fade.
      if (SlotGameState.instance.freeSpinFlag == 1) {
         if (SlotGameState.instance.currentRecord.getInteger("superbonuscount") < 10) {
            this.currentBg = 2;
            this.bgMain.setVisible(false);
            this.bg1Spine.setVisible(false);
            this.bgFree.setVisible(true);
            this.bg2Spine.setVisible(true);
            this.particleEffect.setVisible(true);
         } else {
            this.currentBg = 3;
            this.bgMain.setVisible(false);
            this.bg1Spine.setVisible(false);
            this.bgSuperFree.setVisible(true);
            this.bg3Spine.setVisible(true);
         }
      }
   }

   public SpineActor2 getSpineFor(int bgType) {
      switch (bgType) {
         case 1: default:
            return this.bg1Spine;
         case 2:
            return this.bg2Spine;
         case 3:
            return this.bg3Spine;
      }
   }

   @Override
   public boolean onTouch(GameEvent evt) {
      switch (evt.name) {
         case "ChangeBg1":
            if (this.currentBg != 1) {
               // The fade-out source and the spine to hide are both looked up from currentBg,
               // which is why currentBg is overwritten last in each case. The final argument is
               // 1.5 here and 0.5 in the other two cases.
               ActionEffects.crossFade(this.getBgLayer(this.currentBg), 1.5F, this.bgMain, 1.5F, 1.5F);
               this.getSpineFor(this.currentBg).setVisible(false);
               this.bg1Spine.setVisible(true);
               // The particle effect is shown only on entering the free state, so returning to
               // main hides it.
               this.particleEffect.setVisible(false);
               this.bg1Spine.playAnimationByIndex(1, true);
               this.currentBg = 1;
            }
            break;
         case "ChangeBg2":
            if (this.currentBg != 2) {
               ActionEffects.crossFade(this.getBgLayer(this.currentBg), 1.5F, this.bgFree, 1.5F, 0.5F);
               this.getSpineFor(this.currentBg).setVisible(false);
               this.bg2Spine.setVisible(true);
               this.particleEffect.setVisible(true);
               // restart is called on every entry to the free state, not only the first.
               this.particleEffect.restart();
               this.bg2Spine.playAnimationByIndex(1, true);
               this.currentBg = 2;
            }
            break;
         case "ChangeBg3":
            if (this.currentBg != 3) {
               ActionEffects.crossFade(this.getBgLayer(this.currentBg), 1.5F, this.bgSuperFree, 1.5F, 0.5F);
               this.getSpineFor(this.currentBg).setVisible(false);
               this.bg3Spine.setVisible(true);
               this.particleEffect.setVisible(false);
               this.bg3Spine.playAnimationByIndex(1, true);
               this.currentBg = 3;
            }
      }

      // Always returns false, whichever event arrives, including names that match no case.
      return false;
   }

   @Override
   public void onViewportChanged(float totalWidth, float totalHeight, float bgAspect, float scale) {
      super.onViewportChanged(totalWidth, totalHeight, bgAspect, scale);
      EventBus.getInstance().fitActor(this.bgMain, true, true);
      EventBus.getInstance().fitActor(this.bgFree, true, true);
      EventBus.getInstance().fitActor(this.bgSuperFree, true, true);
      // Spines are scaled from a 1920 by 1080 layout and then centered. This must finish before
      // the particle lines below read bg2Spine's scale and position.
      EventBus.getInstance().fitActorToViewport(this.bg1Spine, 1920.0F, 1080.0F, true, true);
      EventBus.getInstance().fitActorToViewport(this.bg2Spine, 1920.0F, 1080.0F, true, true);
      EventBus.getInstance().fitActorToViewport(this.bg3Spine, 1920.0F, 1080.0F, true, true);
      EventBus.getInstance().centerActorInStage(this.bg1Spine, true, true);
      EventBus.getInstance().centerActorInStage(this.bg2Spine, true, true);
      EventBus.getInstance().centerActorInStage(this.bg3Spine, true, true);
      this.particleEffect.restart();
      // The particle effect copies bg2Spine's horizontal scale and position, so it stays lined up
      // with the free background after every resize.
      this.particleEffect.getEffect().setScale(this.bg2Spine.getScaleX());
      this.particleEffect.setPosition(this.bg2Spine.getX(), this.bg2Spine.getY());
   }
}
