package com.valtavik.godlike.slot.bonus9;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Bonus reels of the Cupid theme, shown in place of the base reels while the bonus runs. The
 * screen's evaluator is taken from the game state.
 */
public class BonusCollectPanel extends BonusReels {

    public BonusCollectPanel(ThemeData theme, AssetManager stage) {
        super(theme, stage, SlotGameState.instance.sessionState);
    }

    @Override
    public boolean isStopAllowed(int reelIndex, int cellIndex) {
        EventBus.sendMessage("ReelsStopIndex", cellIndex);
        return super.isStopAllowed(reelIndex, cellIndex);
    }
}
