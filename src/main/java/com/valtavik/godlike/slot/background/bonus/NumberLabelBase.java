package com.valtavik.godlike.slot.background.bonus;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel3;

public abstract class NumberLabelBase {
   public ooOOO00o_2 container;
   public CountUpLabel3 numberLabel;

   /**
    * The container must hold a "textNum" label; its font, scale and center are copied before it is
    * replaced.
    */
   public NumberLabelBase(ooOOO00o_2 container) {
      this.container = container;
      oooOoo label = (oooOoo) this.container.Ooooo("textNum");
      this.numberLabel = new CountUpLabel3("000", label.O00000Oo(), SlotUtils.integerFormat);
      SlotUtils.alignCenterTo(this.numberLabel, label);
      // Zero size keeps the label centered on the placeholder's center while its text grows.
      this.numberLabel.setSize(0.0F, 0.0F);
      this.numberLabel.setDigits(1);
      this.numberLabel.setFontScale(label.ooOOOOo0(), label.ooOOOoOO());
      this.numberLabel.setPosition(label.getX(1), label.getY(1), 1);
      // the counting label takes the placeholder's place in the draw order
      this.container.Ooooo(label.getZIndex(), this.numberLabel);
      label.remove();
   }
}
