/*
 * Shows one idle Spine animation at the position stored in SlotState.idlePos and plays its "yugao"
 * animation when a "ladyIdle" event arrives. It also moves its table vertically on viewport
 * changes. idlePos is read once in the constructor, so it must already hold a value before this
 * actor is built.
 */
package com.valtavik.godlike.slot.ui.wheel;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class IdlePukeActor extends ActorWrapper {
    private final SpineActor2 idleSpine;

    public IdlePukeActor() {
        super();
        idleSpine = AssetLoader.loadSpineWithTheme("themes/44casino/spines/idle_puke.json", SlotGameState.instance.themeData);
        idleSpine.setPosition(SlotState.getInstance().idlePos.x , SlotState.getInstance().idlePos.y );
        gameDataTable.addActor(idleSpine);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "ladyIdle":
                idleSpine.playAnimation("yugao");
                break;
        }
        // Every event, handled here or not, is still passed to the base class.
        return super.onTouch(event);
    }

    @Override
    public void onViewportChanged(float visibleX, float visibleY, float visibleWidth, float visibleHeight) {
        super.onViewportChanged(visibleX, visibleY, visibleWidth, visibleHeight);
        // Example: with visibleY 0 and visibleHeight 1920, -((0 - 1920) / 2) gives a Y of 960.
        gameDataTable.setY(- ((visibleY - visibleHeight) / 2));
    }
}
