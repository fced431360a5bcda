/*
 * Builds and drives the bonus-round grid, with one SpinReel per cell laid out in rows × cols and
 * all registered with a shared Reel that spins them and calls back into this class. Named game
 * events arrive through onTouch, which prepares cells, resets them, applies stop timings or starts
 * a roll. When a cell may stop, isStopAllowed picks a group of unlocked, still-spinning cells,
 * either by diagonal or by column, and stops them with BonusMode's stops and values. usedFlags
 * records which diagonals are claimed until applyStopDurations clears it. Cells listed in
 * BonusMode's bonusItems stay locked, and each finished spin either schedules the next one or
 * settles the mode.
 */
package com.valtavik.godlike.slot.background.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.view.AbstractReelGroup;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.ArrayList;
import java.util.Arrays;

public class BonusReels extends AbstractReelGroup implements Reel.ReelListener, SpinReel.SymbolPlacer {
    /**
     * This is a flat array indexed as row * bonusCols + col, and createReels places row 0 lowest.
     */
    protected SpinReel[] reels;
    protected final int bonusRows;
    protected final int bonusCols;
    protected BaseSpinEvaluator pb_outCome;
    /**
     * Holds one flag per diagonal, sized rows + cols. collectBonusCells sets a flag when it claims
     * a diagonal, and applyStopDurations clears them all.
     */
    protected boolean[] usedFlags;
    protected int bonusType;
    public boolean enabled;
    protected Reel reelMachine;
    protected boolean resetOnFeature;
    /**
     * A value of 1 makes isStopAllowed pick cells by diagonal; any other value picks them column
     * by column.
     */
    public int mode;
    public boolean shortStopEnabled;

    protected void applyStopDurations() {
        // Clearing the flags first lets the coming stop sequence claim every diagonal again.
        Arrays.fill(this.usedFlags, false);
        // In turbo mode the stop duration is zero; the landing positions and symbol values come
        // from BonusMode.
        this.reelMachine.stopSpin(SlotGameState.instance.turboMode ? 0.0f : SlotGameState.instance.themeData.stopDurationBonus, SlotGameState.instance.themeData.bSlowDownBonus, BonusMode.getInstance().stops, BonusMode.getInstance().bonusValues);
    }

    public void onRollStart() {
    }

    public void prepareReels() {
        SlotGameState.instance.bonusType = this.bonusType;
        // The grid is rebuilt before isBonusWin is read below, so each cell gets its ids from the
        // fresh grid.
        this.pb_outCome.rebuildGrid(false);
        for (int row = 0; row < this.bonusRows; row++) {
            for (int col = 0; col < this.bonusCols; col++) {
                int index = (this.bonusCols * row) + col;
                this.reels[index].setSymbolIds(this.pb_outCome.isBonusWin(this.bonusType, index));
                // Rows at or beyond BonusMode's rowCount hide symbol slot 1 instead of showing a
                // bonus value.
                if (row < BonusMode.getInstance().rowCount) {
                    this.reels[index].replaceSymbol(1, BonusMode.getInstance().bonusValues[(this.bonusCols * row) + col][0]);
                } else {
                    this.reels[index].hideSymbol(1);
                }
                this.reels[index].reset();
                // Every cell is unlocked here, and markLockedCells below then re-locks only the
                // cells listed in bonusItems.
                this.reels[index].locked = false;
                this.reels[index].drawOnTop = true;
            }
        }
        this.markLockedCells();
    }

    @Override
    public boolean isStopAllowed(int reelIndex, int cellIndex) {
        ArrayList<Integer> indices;
        if (this.mode == 1) {
            indices = collectBonusCells(reelIndex, cellIndex, this.bonusRows, this.bonusCols, this.usedFlags, this.reelMachine.getColumns());
        } else {
            indices = collectFreeCells(reelIndex, cellIndex, this.bonusRows, this.bonusCols, this.usedFlags, this.reelMachine.getColumns());
        }
        // A null result means the diagonal was already used or was out of range, so no cell stops.
        if (indices == null) {
            return false;
        }
        // The count is taken before any cell below is stopped and includes stopped cells that are
        // not locked; for example, 2 locked cells out of 5 leaves 3, so the short stop applies.
        int unlockedCount = 0;
        for (SpinReel reel : this.reels) {
            if (!reel.locked) {
                unlockedCount++;
            }
        }
        for (int idx : indices) {
            // Each chosen cell gets its landing index and value from BonusMode before it is told
            // to stop.
            this.reels[idx].setStartIndex(BonusMode.getInstance().stops[idx], BonusMode.getInstance().bonusValues[idx]);
            // The last few unlocked cells stop with their own speed and duration
            if (this.shortStopEnabled && unlockedCount <= 3) {
                this.reels[idx].speed = SlotGameState.instance.themeData.speedBonusLast3;
                this.reels[idx].baseSpeed = this.reels[idx].speed;
                this.reels[idx].stopSpin(SlotGameState.instance.turboMode ? 0.0f : SlotGameState.instance.themeData.stopBonusLast3, false);
            } else {
                // Outside the short stop, the Reel's stopDelay is used as the cell's spin speed.
                this.reels[idx].speed = this.reelMachine.stopDelay;
                this.reels[idx].baseSpeed = this.reels[idx].speed;
                this.reels[idx].stopSpin(SlotGameState.instance.turboMode ? 0.0f : SlotGameState.instance.themeData.stopDurationBonus, false);
            }
        }
        return true;
    }

    @Override
    public void onSymbolSet(int fakeIndex, int newSymbol) {
    }

    @Override
    public void onSpinFinished(int stopIndex) {
        this.markLockedCells();
        EventBus.sendMessage("BonusModePlaying");
        // getStartDelay returns 1.0 here. A delay of zero or less skips both branches, so the mode
        // is neither restarted nor settled.
        float delay = this.getStartDelay();
        if (delay > 0.0f) {
            if (BonusMode.getInstance().hasRemaining()) {
                this.gameDataTable.addAction(Actions.sequence(Actions.delay(delay), Actions.run(this::tryStartRolling)));
            } else {
                BonusMode.getInstance().settle();
                // With no spins left, the mode is settled and the win is announced, and no new
                // roll is scheduled.
                EventBus.sendMessage("BonusModeWinStart");
            }
        }
    }

    protected void createReels(int bonusType, ThemeData theme, BaseSpinEvaluator stops) {
        // createReels is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set.
        this.reels = new SpinReel[this.bonusRows * this.bonusCols];
        for (int row = 0; row < this.bonusRows; row++) {
            for (int col = 0; col < this.bonusCols; col++) {
                int index = (this.bonusCols * row) + col;
                SpinReel reel = new SpinReel(this, this.reelMachine, index, AssetMap.getInstance().getPicMap(), stops.isBonusWin(bonusType, index), this.cellSize.x, this.cellSize.y, 1);
                reel.stopOnMatch = true;
                reel.bounceRequested = true;
                reel.keepVisible = false;
                // y is the centre of the row's band plus bonusOffsetY, so rows go upward; for
                // example, a cell height of 100 and row 2 give 250 plus the offset.
                reel.setPosition(this.colPositions[col] - theme.reelPosCenter.x, (this.cellSize.y * (row + 0.5f)) + theme.bonusOffsetY, Align.center);
                this.reels[index] = reel;
            }
        }
        // This registers the cells with the Reel, whose getColumns then hands the same array to
        // the collect methods.
        this.reelMachine.setColumns(this.reels);
    }

    public BonusReels(ThemeData theme, AssetManager stage, BaseSpinEvaluator outCome) {
        // This constructor defaults the bonus type to 2.
        this(2, theme, stage, outCome);
    }

    public BonusReels(int bonusType, ThemeData theme, AssetManager stage, BaseSpinEvaluator outCome) {
        super(theme, stage);
        this.enabled = true;
        this.resetOnFeature = true;
        this.mode = 1;
        this.shortStopEnabled = true;
        this.pb_outCome = outCome;
        this.bonusType = bonusType;
        this.bonusRows = theme.rowBonus;
        this.bonusCols = theme.colBonus;
        // The table sits at the reel centre, lowered by half the main grid's height (cellSize.y ×
        // row / 2).
        this.gameDataTable.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y - ((theme.cellSize.y * theme.row) / 2.0f));
        this.gameDataTable.setSize(theme.reelsSize.x, theme.reelsSize.y);
        this.gameDataTable.setScale(theme.bonusScale);
        // Sized rows + cols; collectBonusCells refuses any flag index past the end.
        this.usedFlags = new boolean[this.bonusRows + this.bonusCols];
        this.reelMachine = new Reel(bonusType, this.bonusRows, this.bonusCols, this);
        this.reelMachine.stopSpeed = theme.speedStopDownBonus;
        this.reelMachine.stopDelay = theme.speedStandardBonus;
        this.gameDataTable.addActor(this.reelMachine);
        // This is called last because createReels needs reelMachine and the table set up first,
        // and it registers the cells with reelMachine.
        this.createReels(bonusType, theme, outCome);
    }

    public float getStartDelay() {
        return 1.0f;
    }

    public Reel getReel() {
        return this.reelMachine;
    }

    public void clearLocks() {
        // Zeroes every row of the inherited cellIndices grid; the reels' locked flags are not
        // changed.
        for (int[] col : this.cellIndices) {
            Arrays.fill(col, 0);
        }
    }

    public boolean tryStartRolling() {
        System.out.println("---- bonus game startrolling: idle=" + this.reelMachine.isIdle() + "  count:" + BonusMode.getInstance().freeSpins);
        // A roll starts only when the Reel is idle and BonusMode has spins left. onRollStart runs
        // before the spin, then the rolling flag is set and the server spin is requested. If the
        // roll cannot start, the method returns false and only the log line is printed.
        if (this.reelMachine.isIdle() && BonusMode.getInstance().hasRemaining()) {
            this.onRollStart();
            this.reelMachine.spin();
            SlotGameState.bonusRolling = true;
            GameServerApi.spin();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // While disabled, every event is ignored and reported as unhandled.
        if (!this.enabled) {
            return false;
        }
        switch (event.name) {
            case "BonusModePrepare" -> {
                this.prepareReels();
                // Subclasses that set resetOnFeature to false keep the cells exactly as
                // prepareReels left them.
                if (this.resetOnFeature) {
                    this.resetCells();
                }
                return true;
            }
            // "BonusModeReady" and "BonusModeSpin" have no return in their cases, so they leave
            // the switch and go on to clear locks, try to roll and return true.
            case "BonusModeReady" -> this.resetCells();
            case "BonusModePlaying" -> {
                this.pb_outCome.rebuildGrid(true);
                this.resetCells();
                return true;
            }
            case "StartStopSpin", "ResultReceive" -> {
                this.applyStopDurations();
                return true;
            }
            case "BonusModeSpin" -> {
            }
            case "BonusModeExitPre", "BonusModeExit" -> {
                // Both exit events restore normal spin mode but report the event as unhandled.
                SlotGameState.instance.spinMode = GameMode.Normal;
                return false;
            }
            default -> {
                return false;
            }
        }
        this.clearLocks();
        this.tryStartRolling();
        return true;
    }

    public static ArrayList<Integer> collectBonusCells(int reelIndex, int cellIndex, int rowCount, int colCount, boolean[] usedFlags, SpinReel[] reels) {
        // These are the row and column of the stopping cell; for example, colCount 5 and cellIndex
        // 6 give row 1 and col 1.
        int row = cellIndex / colCount;
        int col = cellIndex % colCount;
        int flagIndex;
        // A cellIndex of -1 starts at the last row with flag 0.
        if (cellIndex == -1) {
            row = rowCount - 1;
            flagIndex = 0;
        } else {
            flagIndex = col + 1;
        }
        // The loop raises row to rowCount and raises flagIndex by the same amount. Continuing the
        // example with 3 rows, row becomes 3 and flagIndex goes from 2 to 4. With -1, row becomes
        // rowCount and flagIndex becomes 1.
        while (row < rowCount) {
            row++;
            flagIndex++;
        }
        // A used or out-of-range flag returns null, which isStopAllowed turns into a refused stop.
        if (flagIndex >= usedFlags.length || usedFlags[flagIndex]) {
            return null;
        }
        ArrayList<Integer> hits = new ArrayList();
        // Walk the next unused diagonals until one of them has an unlocked spinning cell
        do {
            usedFlags[flagIndex] = true;
            boolean found = false;
            int colIdx = flagIndex;
            // Walks one anti-diagonal from (row, flagIndex) toward lower rows and columns,
            // skipping positions off the grid. With row 3, flag 4, 3 rows and 5 columns, it checks
            // cells 13, 7 and 1.
            for (int rowIdx = row; rowIdx >= 0 && colIdx >= 0; colIdx--) {
                if (rowIdx < rowCount && colIdx < colCount) {
                    int idx = rowIdx * colCount + colIdx;
                    if (!reels[idx].locked && reels[idx].isSpinning()) {
                        hits.add(idx);
                        found = true;
                    }
                }
                rowIdx--;
            }
            if (found) {
                return hits;
            }
            // A diagonal with no candidate cell stays marked as used, and the walk moves on to the
            // next one. Once all diagonals are exhausted, an empty list is returned.
            flagIndex++;
        } while (flagIndex < usedFlags.length);
        return hits;
    }

    public static ArrayList<Integer> collectFreeCells(int reelIndex, int cellIndex, int rowCount, int colCount, boolean[] usedFlags, SpinReel[] reels) {
        // Only flag 0 is read as a gate here, and this method sets no flags.
        if (usedFlags.length <= 0 || usedFlags[0]) {
            return null;
        }
        ArrayList<Integer> hits = new ArrayList();
        // Column by column, bottom to top: returns the first unlocked spinning cell
        for (int colIdx = 0; colIdx < usedFlags.length; colIdx++) {
            // The pass at row = rowCount is skipped. Rows are then checked from rowCount - 1 down
            // to 0 in each column, and the first unlocked, spinning cell is returned, so the list
            // holds at most one index.
            for (int row = rowCount; row >= 0; row--) {
                if (row < rowCount && colIdx < colCount) {
                    int idx = row * colCount + colIdx;
                    if (!reels[idx].locked && reels[idx].isSpinning()) {
                        hits.add(idx);
                        return hits;
                    }
                }
            }
        }
        // An empty list makes isStopAllowed stop nothing, yet it still returns true.
        return hits;
    }

    @Override
    public void place(SymbolActor symbol, int fakeIndex, int k, int trueSymbol) {
        // fakeIndex and k are not used; only the true symbol's picture is applied.
        symbol.setPicData(AssetMap.getInstance().getPic(trueSymbol));
    }

    public void markLockedCells() {
        for (GridPoint3 center : BonusMode.getInstance().bonusItems.values()) {
            // GridPoint3's x is the row and y is the column; for example, (1, 2) with 5 columns
            // locks cell 7.
            this.reels[center.x * this.bonusCols + center.y].locked = true;
        }
    }

    public void resetCells() {
        for (SpinReel reel : this.reels) {
            if (reel.locked) {
                // Locked cells hide symbol slot 0, and every cell drops its draw-on-top flag.
                reel.hideSymbol(0);
            }
            reel.drawOnTop = false;
        }
    }

    @Override
    protected void placeSymbol(int k1, int i, int j, boolean anticipation) {

    }
}
