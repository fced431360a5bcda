package com.valtavik.godlike.slot.background.bonus;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;

/**
 * Actions only advance through tick, by the static tickDuration shared by all instances.
 */
public class TimedActor extends OOoOO0_2 {
   public static float tickDuration;

   public static TimedActor create() {
      return new TimedActor();
   }

   public void delay(float duration) {
      this.addAction(Ooooo_2.OOoOO0(duration));
   }

   /**
    * True once no action remains queued.
    */
   public boolean isIdle() {
      return this.getActions().size <= 0;
   }

   public void tick() {
      this.act(tickDuration);
   }
}
