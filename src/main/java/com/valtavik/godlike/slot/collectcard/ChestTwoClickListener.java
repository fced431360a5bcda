/*
 * Touch listener for chest 2: a click shows the loading overlay and sends "open_chest" with group
 * 2, and ChestTwoResultListener handles the reply.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.state.touch.ScaleTouchListener;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

class ChestTwoClickListener extends ScaleTouchListener {
    /**
     * ChestTwoResultListener reads both fields to hide the dialog and to redraw this chest as
     * empty.
     */
    final CardPackDialog dialog;
    final SpineActor2 chest;

    ChestTwoClickListener(CardPackDialog dialog, float pressScale, float releasedScale, SpineActor2 chest) {
        super(pressScale, releasedScale);
        this.dialog = dialog;
        this.chest = chest;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        EventBus.getInstance().showLoadingOverlay();
        GameServerApi.sendWithParam("open_chest", "group", 2, new ChestTwoResultListener(this));
    }
}
