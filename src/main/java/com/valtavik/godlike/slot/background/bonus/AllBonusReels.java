/*
 * Runs the bonus grid as a continuous auto-spin loop on top of BonusReels. Before each round,
 * prepareReels passes every main-grid position to the PrizeBinController and then lets the base
 * class fill the cells. Each time a cell may stop, it is announced and, if it landed on a bonus
 * value, its symbol is hidden. When a spin ends, the next one starts one second later while
 * BonusMode has spins left. Otherwise the mode is settled and the grand value is awarded.
 * "BonusModeReady" is handled here and starts the first spin after a one-second pause.
 */
package com.valtavik.godlike.slot.background.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.board.bonus.PrizeBinController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.ArrayList;
import java.util.List;

public class AllBonusReels extends BonusReels {
    /**
     * This holds the constructor's config but is assigned only after the base constructor returns,
     * so code run from that constructor, such as createReels, must not read it.
     */
    ThemeData theme8;

    public AllBonusReels(ThemeData configData, AssetManager drawStage, BaseSpinEvaluator numberGenerator) {
        super(configData, drawStage, numberGenerator);
        this.theme8 = configData;
    }

    @Override
    public void prepareReels() {
        // The positions cover the main grid's col × row size, with columns as the outer loop; for
        // example, 5 × 3 gives 15 positions from (0,0) to (4,2).
        List<GridPosition> cells = new ArrayList<>();
        for (int i = 0; i < this.theme8.col; i++) {
            for (int j = 0; j < this.theme8.row; j++) {
                cells.add(new GridPosition(i, j));
            }
        }
        // The evaluator must be a PrizeBinController; any other type makes this cast throw
        // ClassCastException.
        PrizeBinController generator = (PrizeBinController) this.pb_outCome;
        generator.pickPrizeBin(cells);
        super.prepareReels();
    }

    @Override
    public boolean isStopAllowed(int reelIndex, int cellIndex) {
        EventBus.sendMessage("ReelsStopIndex", cellIndex);
        // The symbol is hidden before the base class picks and stops cells for this call.
        this.lockBonusCell(cellIndex);
        return super.isStopAllowed(reelIndex, cellIndex);
    }

    @Override
    protected void createReels(int bonusType, ThemeData theme, BaseSpinEvaluator stops) {
        super.createReels(bonusType, theme, stops);
        // This runs inside the base constructor after all reels exist, so every cell of this grid
        // stops without a bounce.
        for (SpinReel reel : this.reels) {
            reel.bounceRequested = false;
        }
    }

    @Override
    public void onSpinFinished(int stopIndex) {
        this.markLockedCells();
        EventBus.sendMessage("BonusModePlaying");
        EventBus.sendMessage("ALLBONUSREELSTOP");
        if (BonusMode.getInstance().hasRemaining()) {
            // The delay is fixed at one second here instead of coming from getStartDelay, and the
            // restart also broadcasts "ALLBONUSREELSTART".
            this.gameDataTable.addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(() -> {
                tryStartRolling();
                EventBus.sendMessage("ALLBONUSREELSTART");
            })));
        } else {
            BonusMode.getInstance().settle();
            // With no spins left, the mode is settled first and then the theme's grand value is
            // paid.
            BonusMode.getInstance().awardAt(SlotGameState.instance.themeData.grand);
            EventBus.sendMessage("BonusModeWinStart");
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        if (event.name.equals("BonusModeReady")) {
            this.resetCells();
            EventBus.sendMessage("ALLBONUSREELSTOP");
            // The delayed action runs on the actor's own action queue, and locks are cleared only
            // when it fires, just before rolling.
            this.getActor().addAction(Actions.delay(1.0f, Actions.run(() -> {
                this.clearLocks();
                EventBus.sendMessage("ALLBONUSREELSTART");
                this.tryStartRolling();
            })));
            return true;
        }
        // Every other event, "BonusModePrepare" included, goes through the base class handling.
        return super.onTouch(event);
    }

    // Hides the symbol of a stopped cell that landed on a bonus symbol
    public void lockBonusCell(int stopIndex) {
        ThemeData config = SlotGameState.instance.themeData;
        AssetMap picPool = AssetMap.getInstance();
        int[][] bonusSymbols = BonusMode.getInstance().bonusValues;
        // The stop index is split using the global theme's column count and rebuilt using this
        // grid's count. When the two match, fakeIndex equals stopIndex; for example, 5 columns and
        // index 7 give row 1, col 2 and fakeIndex 7.
        int row = stopIndex / config.colBonus;
        int col = stopIndex % config.colBonus;
        int fakeIndex = row * this.bonusCols + col;
        // The null check and the stopIndex check run before any array access, so the -1 index that
        // collectBonusCells accepts returns here without touching either array.
        if (bonusSymbols != null && stopIndex >= 0 && fakeIndex < bonusSymbols.length && picPool.isBonus(bonusSymbols[fakeIndex][0])) {
            this.reels[stopIndex].hideSymbol(0);
        }
    }
}
