/*
 * Wraps a BonusReelLayoutTheme built from the shared session state, adds its actor as a child and
 * forwards every touch or game event to it. startBonus broadcasts "BonusModePlaying", which
 * JackpotView uses to refresh its spin counter, then asks the layout to start rolling and plays a
 * sound.
 */
package com.valtavik.godlike.slot.bonus4;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

public class BonusModeController extends ActorWrapper {

    private final BonusReelLayoutTheme layout;

    public BonusModeController(ThemeData theme, AssetManager mainLayer) {
        layout = new BonusReelLayoutTheme(theme, mainLayer, SlotGameState.instance.sessionState);
        addChild(layout.getActor());
    }

    @Override
    public boolean onTouch(GameEvent event) {
        return layout.onTouch(event);
    }

    public void startBonus() {
        EventBus.sendMessage("BonusModePlaying");
        layout.tryStartRolling();
        EventBus.getInstance().playSound(1, 11);
        return;
    }

}
