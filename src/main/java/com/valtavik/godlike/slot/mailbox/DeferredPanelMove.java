/*
 * Wraps one call to the panel's selectTab as a Runnable so it can be handed to code that runs it
 * later; all five arguments are captured at construction and passed through unchanged.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public final class DeferredPanelMove implements Runnable {

    private final PlayerInfoEditDialog panel;
    private final SpineActor2 item;
    private final int index;
    private final Actor fromSlot;
    private final Actor toSlot;

    public DeferredPanelMove(PlayerInfoEditDialog panel, SpineActor2 item, int index, Actor fromSlot, Actor toSlot) {
        this.panel = panel;
        this.item = item;
        this.index = index;
        this.fromSlot = fromSlot;
        this.toSlot = toSlot;
    }

    @Override
    public final void run() {
        this.panel.selectTab(this.item, this.index, this.fromSlot, this.toSlot);
    }
}
