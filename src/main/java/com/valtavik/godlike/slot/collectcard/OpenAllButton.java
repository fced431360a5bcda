/*
 * Open-all control built on FlipCardActor from two pairs of button and text actors. When its
 * onDragged callback fires, it shows the loading overlay and sends "open_chest" with group 0, and
 * OpenAllResultListener handles the reply.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.popup.FlipCardActor;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

class OpenAllButton extends FlipCardActor {
    final CardPackDialog dialog;

    /**
     * All five chests are kept so that OpenAllResultListener can redraw each one after a
     * successful open.
     */
    final SpineActor2 chest1, chest2, chest3, chest4, chest5;

    OpenAllButton(CardPackDialog dialog, Actor allBtn2, Actor allText2, Actor allBtn1, Actor allText1, float pressScale,
                  SpineActor2 chest1, SpineActor2 chest2, SpineActor2 chest3, SpineActor2 chest4, SpineActor2 chest5) {
        super(allBtn2, allText2, allBtn1, allText1, pressScale);
        this.dialog = dialog;
        this.chest1 = chest1;
        this.chest2 = chest2;
        this.chest3 = chest3;
        this.chest4 = chest4;
        this.chest5 = chest5;
    }

    @Override
    public void onDragged(InputEvent event, float x, float y) {
        EventBus.getInstance().showLoadingOverlay();
        GameServerApi.sendWithParam("open_chest", "group", 0, new OpenAllResultListener(this));
    }
}
