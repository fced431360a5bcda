/*
 * Reel view that, on a bet-level change outside free spins, records the new total bet in the
 * shared FeatureGridState and resets the reels; every event is then handed on to the parent
 * handler.
 */
package com.valtavik.godlike.slot.animation;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Reel view that resets its reels when the bet level changes outside of free spins.
 */
public class BetLevelHandler extends SpinReelsView {

    private FeatureGridState gameState;

    public BetLevelHandler(ThemeData themeData, AssetManager stage, FeatureGridState featureGridState) {
        super(themeData, stage);
        this.gameState = featureGridState;
        // Enabling touch lets the inherited table receive scene2d input events.
        this.gameDataTable.setTouchable(Touchable.enabled);
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        switch (gameEvent.name) {
            case "BetLevelChanged":
                // The stored seed holds the last total bet seen, so an unchanged bet triggers no
                // reset, and reels stay untouched while free spins remain.
                if (SlotGameState.instance.freeSpinCount < 1 && this.gameState.getSeed() != SlotGameState.instance.getTotalBet()) {
                    this.gameState.setSeed(SlotGameState.instance.getTotalBet());
                    resetReels();
                }
                break;
        }
        return super.onTouch(gameEvent);
    }
}
