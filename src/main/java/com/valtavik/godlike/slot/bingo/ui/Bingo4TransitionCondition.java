/*
 * Reports the spin as stopped only when the incoming event's name is "BingoToState4", and returns
 * false for every other event name.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinEventHandler;

import engine.gdx.ext.ai.msg.GameEvent;

public class Bingo4TransitionCondition extends SpinEventHandler {
    @Override
    public boolean isSpinStopped(SlotScreen screen, GameEvent event) {
        return event.name.equals("BingoToState4");
    }
}
