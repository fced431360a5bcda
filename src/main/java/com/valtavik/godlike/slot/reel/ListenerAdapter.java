/*
 * Abstract state for the SlotScreen state machine whose update, exit and enter hooks do nothing,
 * so a subclass overrides only the hooks it needs.
 */
package com.valtavik.godlike.slot.reel;

import com.valtavik.godlike.slot.loading.SlotScreen;
import engine.gdx.ext.ai.fsm.State;

public abstract class ListenerAdapter implements State<SlotScreen> {
    @Override
    public void update(SlotScreen o, float delta) {

    }

    @Override
    public void exit(SlotScreen o) {

    }

    @Override
    public void enter(SlotScreen o) {

    }
}
