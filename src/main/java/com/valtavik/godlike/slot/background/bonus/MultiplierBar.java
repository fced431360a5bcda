/*
 * Takes a prebuilt parent Group with children named "bg", "preText" and "red"/"green" plus a
 * number, and moves them into its own content group. The "bg" image is replaced by a nine-patch so
 * the bar can be resized. showLights reads BonusMode's freeSpins to turn only the current step's
 * light green, animating each change. setCount resizes the layout, which is assumed to hold five
 * lights, and re-centres the count spine on the last active light. The lightCount set there
 * governs which lights showLights treats as active.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

public class MultiplierBar {
   /**
    * Added to the parent in the constructor; bg, preText and the light row are moved into it.
    */
   private Group content = new Group();
   private final Group parent;
   protected NinePatchActor background;
   protected Image preLabel;
   private final SpineActor countLabel;
   protected float bgX;
   protected float bgWidth;
   protected float bgHeight;
   protected float preLabelX;
   private int lightCount;
   private final Actor[] redLights;
   private final Actor[] greenLights;
   private final Group lightRow;
   protected float lightSpacing;

   public MultiplierBar(Group parent, int lightCount, String countSpinePath, com.badlogic.gdx.assets.AssetManager manager) {
      this.parent = parent;
      this.lightCount = lightCount;
      this.parent.addActor(this.content);
      Image bg = (Image) this.parent.findActor("bg");
      if (bg != null) {
         this.content.addActor(bg);
         Drawable drawable = bg.getDrawable();
         if (drawable instanceof TextureRegionDrawable) {
            // Borders of 10 on the left and right and 8 on the top and bottom stay fixed while the
            // middle stretches when setCount narrows the bar.
            this.background = new NinePatchActor(new NinePatch(((TextureRegionDrawable) drawable).getRegion(), 10, 10, 8, 8));
            SlotUtils.copyActorAndRemove(this.background, bg);
            // These keep the full layout that setCount shrinks from. With any other drawable type,
            // background stays null and setCount only moves the count label.
            this.bgWidth = bg.getWidth();
            this.bgHeight = bg.getHeight();
            this.bgX = this.background.getX();
         } else if (drawable instanceof SpriteDrawable) {
            this.background = new NinePatchActor(new NinePatch(((SpriteDrawable) drawable).getSprite(), 10, 10, 8, 8));
            SlotUtils.copyActorAndRemove(this.background, bg);
            this.bgWidth = bg.getWidth();
            this.bgHeight = bg.getHeight();
            this.bgX = this.background.getX();
         }

         this.preLabel = (Image) this.parent.findActor("preText");
         if (this.preLabel != null) {
            this.content.addActor(this.preLabel);
            this.preLabelX = this.preLabel.getX();
         }
      }

      String[] names = new String[lightCount * 2];
      this.redLights = new Actor[lightCount];
      this.greenLights = new Actor[lightCount];
      this.lightRow = new Group();

      for (int i = 0; i < lightCount; ++i) {
         int number = i + 1;
         names[i * 2] = "red" + number;
         names[i * 2 + 1] = "green" + number;
         this.redLights[i] = this.parent.findActor(names[i * 2]);
         this.greenLights[i] = this.parent.findActor(names[i * 2 + 1]);
         // Adding a light to lightRow takes it out of the parent, so all lights end up inside
         // content.
         this.lightRow.addActor(this.redLights[i]);
         this.lightRow.addActor(this.greenLights[i]);
      }

      this.content.addActor(this.lightRow);
      // The width of the first child, red1, is used as the width taken by each light.
      this.lightSpacing = this.lightRow.getChild(0).getWidth();
      this.countLabel = AssetLoader.loadSkeletonWrapper(countSpinePath, manager);
      SlotUtils.alignCenterTo(this.countLabel, this.lightRow.findActor("green" + lightCount));
   }

   public void showLights(boolean animateCount) {
      this.setContentVisible(true);
      this.parent.setVisible(true);
      // Example: with lightCount 3 and freeSpins 2, index 1 turns green and 0 and 2 show red;
      // freeSpins 0 or above lightCount leaves all red.
      int current = BonusMode.getInstance().freeSpins;

      // only the light of the current step turns green, the others fall back to red
      for (int i = 0; i < this.lightCount; ++i) {
         if (current - 1 == i) {
            boolean wasVisible = this.greenLights[i].isVisible();
            this.greenLights[i].setVisible(true);
            // The pop-in plays only when a light newly turns green, so repeated calls do not
            // restart it.
            if (!wasVisible) {
               this.greenLights[i].clearActions();
               this.greenLights[i].setScale(0.7F);
               this.greenLights[i].setColor(1.0F, 1.0F, 1.0F, 0.0F);
               this.greenLights[i].addAction(Actions.parallel(Actions.fadeIn(0.2F), Actions.scaleTo(1.0F, 1.0F, 0.2F)));
            }

            this.redLights[i].setVisible(false);
            // The count animation plays only when the last light turns on. It is inserted just
            // before lightRow in child order and removes itself after one play.
            if (animateCount && i == this.lightCount - 1) {
               this.content.addActorBefore(this.lightRow, this.countLabel);
               this.countLabel.playOnceThen(() -> this.countLabel.remove());
            }
         } else {
            boolean wasVisible = this.greenLights[i].isVisible();
            this.redLights[i].setVisible(true);
            // Only a light that was green fades out; one already red is left alone.
            if (wasVisible) {
               this.greenLights[i].clearActions();
               this.greenLights[i].addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.2F),
                     Actions.scaleTo(0.7F, 0.7F, 0.2F)), Actions.visible(false)));
            }
         }
      }

      // Lights past the active count, left over after setCount lowered it, are hidden in both
      // colours.
      for (int i = this.lightCount; i < this.redLights.length; ++i) {
         this.redLights[i].setVisible(false);
         this.greenLights[i].setVisible(false);
      }
   }

   public void setCount(int count) {
      this.lightCount = count;
      // the bar shrinks by one light width for every unused slot of five
      float offset = (5 - count) * this.lightSpacing;
      if (this.background != null) {
         this.background.setSize(this.bgWidth - offset, this.bgHeight);
         float halfOffset = offset / 2.0F;
         this.background.setPosition(this.bgX + halfOffset, this.background.getY());
         this.lightRow.setPosition(halfOffset, 0.0F);
         if (this.preLabel != null) {
            this.preLabel.setPosition(this.preLabelX + halfOffset, this.preLabel.getY());
         }
      }

      SlotUtils.alignCenterTo(this.countLabel, this.lightRow.findActor("green" + count));
      // The label shifts by the same half offset as lightRow, so it stays over the last active
      // light.
      this.countLabel.moveBy(offset / 2.0F, 0.0F);
   }

   public void setContentVisible(boolean visible) {
      this.content.setVisible(visible);
   }

   public void hide() {
      this.parent.setVisible(false);
   }
}
