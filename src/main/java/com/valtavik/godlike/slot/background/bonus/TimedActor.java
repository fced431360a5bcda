/*
 * An actor used only as a timer: delay queues an action, isIdle is true once no actions remain,
 * and tick advances them by a step shared by every instance.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TimedActor extends Actor {
   /**
    * Callers must set this; a zero value makes tick advance nothing.
    */
   public static float tickDuration;

   public static TimedActor create() {
      return new TimedActor();
   }

   public void delay(float duration) {
      this.addAction(Actions.delay(duration));
   }

   public boolean isIdle() {
      return this.getActions().size <= 0;
   }

   public void tick() {
      this.act(tickDuration);
   }
}
