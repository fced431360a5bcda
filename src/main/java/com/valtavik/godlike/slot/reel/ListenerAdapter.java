package com.valtavik.godlike.slot.reel;

import com.valtavik.godlike.slot.loading.SlotScreen;
import app.engine.scene.animation.core.AnimationListener;

/**
 * Empty defaults for all three callbacks, so subclasses override only the events they need.
 */
public abstract class ListenerAdapter implements AnimationListener<SlotScreen> {
    @Override
    public void onUpdate(SlotScreen o, float delta) {

    }

    @Override
    public void onEnd(SlotScreen o) {

    }

    @Override
    public void onStart(SlotScreen o) {

    }
}
