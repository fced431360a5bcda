/*
 * Replaces the placeholder "textNum" label in a container with a counting label that takes over
 * its style, font scale, centre point and draw position, and exposes it to subclasses.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel3;

public abstract class NumberLabelBase {
   public Group container;
   public CountUpLabel3 numberLabel;

   public NumberLabelBase(Group container) {
      this.container = container;
      Label label = (Label) this.container.findActor("textNum");
      this.numberLabel = new CountUpLabel3("000", label.getStyle(), SlotUtils.integerFormat);
      SlotUtils.alignCenterTo(this.numberLabel, label);
      // With zero size, centre alignment puts the label's anchor exactly on the placeholder's
      // centre.
      this.numberLabel.setSize(0.0F, 0.0F);
      this.numberLabel.setDecimals(1);
      this.numberLabel.setFontScale(label.getFontScaleX(), label.getFontScaleY());
      this.numberLabel.setPosition(label.getX(Align.center), label.getY(Align.center), Align.center);
      // the counting label takes the placeholder's place in the draw order
      this.container.addActorAt(label.getZIndex(), this.numberLabel);
      // The placeholder is removed only after its z-index has been read and the new label inserted
      // there.
      label.remove();
   }
}
