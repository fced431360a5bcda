/*
 * Mirrors a CashFeature's reel grid as a symbol grid and reacts to spin events. At spin start it
 * sends one of two settlement messages. When a bet change moves away from the feature's seed, it
 * redraws the grid. After a stop it shows each locked cell and plays a sound if any appeared.
 * Every event then goes on to the parent handler.
 */
package com.valtavik.godlike.slot.freespin5;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Symbol grid that mirrors the cash feature's reel grid and reacts to spin events.
 */
public class CashFeatureListener extends SymbolGrid {
    private final CashFeature feature;

    public CashFeatureListener(ThemeData themeData, CashFeature cashFeature) {
        super(themeData);
        this.feature = cashFeature;
        createSymbols("themes/bank19/spines/icon12.json");
    }

    @Override
    public void onViewportChanged(float centerX, float centerY, float screenW, float screenH) {
        // Moves the grid down by three quarters of half the gap between centerY and screenH, plus
        // 2. For example, 1000 and 800 place it at startY - 73.
        getActor().setPosition(startX, startY - (centerY - screenH) / 2.0f * 0.75f + 2.0f);
    }

    @Override
    public void onAction(int i) {
        // The feature grid is indexed [col][row], so it is transposed before being applied.
        applyPattern(SlotUtils.transposeMatrix(this.feature.getReelGrid()));
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {

        switch (gameEvent.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                // A feature count of exactly 1 sends the spin message, and the break skips the end
                // message.
                if (this.feature.getRowCount() == 1) {
                    EventBus.sendMessage("featureSettlementSpin");
                    break;
                } else if (this.feature.getSettlementAmount() >= 0) {
                    EventBus.sendMessage("featureSettlementEndSpin");
                }
                break;
            case "BetLevelChanged":
                // Redraws only when the feature's seed no longer equals the current total bet.
                if (this.feature.getSeed() != SlotGameState.instance.getTotalBet()) {
                    applyPattern(SlotUtils.transposeMatrix(this.feature.getReelGrid()));
                    break;
                }
                break;
            case "SpinStopped":
            case "scatterEnd":
                int[][] grid = this.feature.getReelGrid();
                boolean flag = false;
                for (int i = 0; i < this.theme.col; i++) {
                    for (int row = 0; row < this.theme.row; row++) {
                        // A value of 1 marks a locked cell.
                        if (grid[i][row] == 1) {
                            // flag accumulates over every locked cell, so the sound plays when
                            // any setSymbolShown call in the scan newly shows a symbol.
                            flag |= setSymbolShown(row, i, true);
                        }
                    }
                }
                if (flag) {
                    EventBus.getInstance().playSound(1, 7);
                    break;
                }
                break;
            case "changeState004Show":
                for (SpineActor2 spineActor2 : this.symbols) {
                    spineActor2.stop();
                }
                break;
            case "collectWinEnd":
                hideAll();
                break;
        }
        // Every event, handled or not, reaches the parent handler.
        return super.onTouch(gameEvent);
    }
}
