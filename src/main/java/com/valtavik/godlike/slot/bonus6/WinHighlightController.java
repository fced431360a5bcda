/*
 * Highlights winning symbols on the reel grid and plays the loop or win animation of bonus-step
 * symbols. showWinRow places scatter or bonus symbols found at one index of the reel table in
 * normal mode, or at one cell of the bonus table in bonus mode, and advances the win sound. Bus
 * events reset the grid, return bonus-step cells to idle and rebuild the chosen display. Display
 * events are consumed, and the rest reach the base class. Bonus-step symbols are filtered out of
 * the shared playSymbolAnimation, so playWinTransition is the only way to animate them.
 */
package com.valtavik.godlike.slot.bonus6;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;

public class WinHighlightController extends SymbolGrid {
    // Sound index, advanced once per reel that shows a scatter win; reset when the spin stops
    private int winSoundIndex;

    public WinHighlightController(ThemeData theme, AssetManager stage) {
        super(theme, stage);
    }

    /**
     * Loops "idle" on each column whose row-1 cell holds a bonus-step symbol, with no follow-up
     * animation.
     */
    private void idle() {
        playWinTransition("idle", null, true);
    }

    @Override
    protected void showWinRow(int row) {
        ThemeData theme = SlotGameState.instance.themeData;
        AssetMap provider = AssetMap.getInstance();
        // In normal mode, row selects an entry of reelTable and close walks its cells; placeSymbol
        // receives them as (close, row).
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] reelData = SlotGameState.instance.reelTable;
            if (row >= 0 && row < reelData.length) {
                boolean win = false;
                for (int close = 0; close < reelData[row].length; ++close) {
                    if (provider.isScatterWin(row, reelData[row][close])) {
                        this.placeSymbol(close, row, 0, provider.supportsReel(row));
                        // win limits the sound to the first scatter of this row, so winSoundIndex
                        // advances at most once per row.
                        if (!win) {
                            EventBus.getInstance().playSound(1, this.winSoundIndex);
                            ++this.winSoundIndex;
                            win = true;
                        }
                    } else if (provider.isBonusAndScatter(row, reelData[row][close])) {
                        this.placeSymbol(close, row, 0, provider.getActor());
                    }
                }
            }
        } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            // In bonus mode, row is a flat cell number. With colBonus 5 and colCount 5, row 7
            // gives bonusRow 1, bonusColumn 2 and bonusIndex 7; with colCount 6 the same row gives
            // bonusIndex 8. A colBonus of 0 throws on the division.
            int[][] bonusTable = BonusMode.getInstance().bonusValues;
            int colBonus = theme.colBonus;
            int bonusRow = row / colBonus;
            int bonusColumn = row % colBonus;
            int bonusIndex = colCount * bonusRow + bonusColumn;
            // bonusIndex is only bounded above here; the row >= 0 test keeps it from being
            // negative.
            if (bonusTable != null && row >= 0 && bonusIndex < bonusTable.length && provider.isBonusOrScatter(row, bonusTable[bonusIndex][0])) {
                this.placeSymbol(bonusRow, bonusColumn, 0, provider.getActor());
            }
        }

    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Each display case clears the grid and idles bonus-step cells before building, then
            // returns true so the base class never sees the event.
            case "ShowScatter":
                this.resetGrid();
                this.idle();
                this.getPicMap();
                this.getScatterCount();
                this.sortSymbolsByState();
                return true;
            case "ShowBonus":
                this.resetGrid();
                this.idle();
                this.getReelCount();
                this.onReset();
                this.sortSymbolsByState();
                return true;
            case "ShowAll":
                this.resetGrid();
                this.idle();
                this.refreshAll();
                this.onReset();
                this.getScatterCount();
                this.sortSymbolsByState();
                return true;
            case "ShowLine":
                int line = (int) event.payload;
                this.resetGrid();
                this.idle();
                this.layoutReel(line);
                this.onReset();
                this.getScatterCount();
                this.sortSymbolsByState();
                return true;
            // Outside normal mode ShowWin does nothing but is still consumed.
            case "ShowWin":
                if (SlotGameState.instance.spinMode == GameMode.Normal) {
                    this.resetGrid();
                    this.idle();
                    this.onReset();
                    this.getScatterCount();
                    this.sortSymbolsByState();
                }
                return true;
            // The win animation, followed by idle, is skipped when a retrigger is already shown;
            // this event then reaches the base class.
            case "ResultReceive":
                if (!((SpinData) SlotGameState.instance.sessionState).isReTriggerShown()) {
                    this.playWinTransition("win", "idle", false);
                }
                break;
            case "FreeSpinBegin":
                this.resetGrid();
                if (((SpinData) SlotGameState.instance.sessionState).isReTriggerShown()) {
                    this.idle();
                }
                return true;
            case "BonusModeReady":
                this.resetGrid();
                break;
            case "Stop":
                this.resetGrid();
                this.idle();
                return true;
            case "SpinStopped":
                // Restarts the per-reel sound sequence for the next spin.
                this.winSoundIndex = 0;
                break;
        }

        return super.onTouch(event);
    }

    private void playWinTransition(String animation, String nextAnimation, boolean loop) {
        if (animation.equals("win")) {
            EventBus.getInstance().playSound(1, 5);
        }

        // Only row-1 cells are checked, and each hit is played through super with a fixed symbol
        // id, bypassing the filter in the override below; the AssetMap instance must be a
        // BonusTransitionFactory.
        for (int column = 0; column < theme.col; ++column) {
            if (((BonusTransitionFactory) AssetMap.getInstance()).isBonusStep(SlotGameState.instance.reelTable[column][1])) {
                super.playSymbolAnimation(16, 1, column, animation, nextAnimation, loop, true, true, false);
            }
        }

    }

    @Override
    protected void playSymbolAnimation(int symbol, int row, int column, String animation, String nextAnimation, boolean loop, boolean highlight, boolean isWinAnimation, boolean replace) {
        // Bonus-step symbols are dropped here; all other calls reach the base with replace forced
        // to false.
        if (((BonusTransitionFactory) AssetMap.getInstance()).isBonusStep(symbol)) {
            return;
        }

        super.playSymbolAnimation(symbol, row, column, animation, nextAnimation, loop, highlight, isWinAnimation, false);
    }

}
