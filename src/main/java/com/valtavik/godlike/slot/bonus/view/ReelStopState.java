package com.valtavik.godlike.slot.bonus.view;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinEventHandler;

/**
 * The stop state of a theme whose return from free mode enters it with the reels at rest: the
 * transition's "BackToStateShow" leaves it for SHOW, as a stopped spin does.
 */
public class ReelStopState extends SpinEventHandler {

    @Override
    public boolean isSpinStopped(SlotScreen screen, GameEvent event) {
        return super.isSpinStopped(screen, event) || event.name.equals("BackToStateShow");
    }
}
