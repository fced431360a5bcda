package com.valtavik.godlike.slot.bonus4;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2;

import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GameState;

/**
 * Hosts the bonus reel layout actor and hands every touch event to it.
 */
public class BonusModeController extends ActorWrapper {

    private final BonusReelLayoutTheme layout;

    public BonusModeController(ThemeData theme, ooOOO00o_2 mainLayer) {
        layout = new BonusReelLayoutTheme(theme, mainLayer, GameState.BonusConfig.spinRenderer);
        addChild(layout.getActor());
    }

    @Override
    public boolean onTouch(OoOOO00_2 event) {
        return layout.onTouch(event);
    }

    public void startBonus() {
        // The name matches the "BonusModePlaying" case in JackpotView.onTouch and is posted before
        // the layout starts.
        EventBus.hideDialog("BonusModePlaying");
        layout.begin();
        EventBus.getInstance().playSound(1, 11);
        return;
    }

}
