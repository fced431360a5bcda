/*
 * Tracks which cells of one shape are claimed and decides how the controller's columns stop for
 * that shape. Each spin first runs the HoldTimer spin and then clears every claim flag. On a stop
 * request, symbol indexes past 2 stop all later columns at once; otherwise BonusReels picks the
 * free columns, which are set to BonusMode's stops and values and stopped at a speed that depends
 * on how many columns are still unlocked.
 */
package com.valtavik.godlike.slot.bonus10;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.background.bonus.HoldTimer;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Individual shape reel with custom stop logic for the cells a shape covers.
 */
public class ReelShape extends HoldTimer {

    /** Shape identifier */
    public int shapeId;

    /** Total symbol cells this shape occupies */
    public int cellTotal;

    /** Which cells have been claimed */
    protected boolean[] cellFlags;

    /**
     * Holds one claim flag per covered cell, so cellTotal must not be negative or the array
     * creation throws.
     */
    public ReelShape(Reel reel, Runnable callback,
                     float stopDelay, HoldTimer.DelayCalculator dc, int shapeId,
                     int cellTotal) {
        super(reel, callback, stopDelay, dc);

        this.shapeId = shapeId;
        this.cellTotal = cellTotal;
        this.cellFlags = new boolean[cellTotal];
    }

    public void ensureVisible() {
        if (!this.controller.isVisible()) {
            this.controller.setVisible(true);
        }
    }

    @Override
    public void spin(int[] stops, int[][] symbols) {
        super.spin(stops, symbols);
        // Clearing after the parent spin means each spin starts with no claimed cells; without it,
        // claims from the previous spin would reach collectFreeCells.
        Arrays.fill(this.cellFlags, false);
    }

    /**
     * Past the third symbol, stops the following reels; otherwise sets up and stops
     * the columns of the free cells, faster when three or fewer columns are unlocked.
     */
    @Override
    public boolean isStopAllowed(int symbolIdx, int targetReel) {
        float delay = 0.0f;
        // The delay is only asked for when there is a target column and a calculator; otherwise it
        // stays 0.
        if (targetReel >= 0 && this.delayCalculator != null) {
            delay = this.delayCalculator.calculateDelay(this.controller.getColumn(targetReel), targetReel);
        }

        if (symbolIdx > 2) {
            // A delay that is not positive, such as a calculator result of 0, falls back to this
            // timer's own delay.
            if (!(delay > 0.0f)) {
                delay = this.delay;
            }
            this.controller.stopFrom(targetReel + 1, delay, this.controller.stopDelay);
            return true;
        }

        ArrayList<Integer> free = BonusReels.collectFreeCells(symbolIdx, targetReel, this.shapeId, this.cellTotal, this.cellFlags, this.controller.getColumns());
        // A null result refuses the stop and leaves every column untouched.
        if (free == null) {
            return false;
        }

        // Counts across all columns, not just the free ones: with 5 columns and 2 locked the count
        // is 3, so the last-three speed and stop are used.
        int nonLockedReels = 0;
        SpinReel[] columns = this.controller.getColumns();
        for (SpinReel column : columns) {
            if (!column.locked) {
                nonLockedReels = nonLockedReels + 1;
            }
        }

        int i = 0;
        int size = free.size();
        while (i < size) {
            int idx = free.get(i).intValue();
            this.controller.getColumn(idx).setStartIndex(BonusMode.getInstance().stops[idx], BonusMode.getInstance().bonusValues[idx]);
            if (nonLockedReels <= 3) {
                this.controller.getColumn(idx).speed = SlotGameState.instance.themeData.speedBonusLast3;
                this.controller.getColumn(idx).baseSpeed = this.controller.getColumn(idx).speed;
                this.controller.getColumn(idx).stopSpin(SlotGameState.instance.themeData.stopBonusLast3, true);
            } else {
                this.controller.getColumn(idx).speed = this.controller.stopDelay;
                this.controller.getColumn(idx).baseSpeed = this.controller.getColumn(idx).speed;
                // The stop duration drops to 0 when a stop has been requested.
                this.controller.getColumn(idx).stopSpin(SlotGameState.stopRequested ? 0.0f : SlotGameState.instance.themeData.stopDurationBonus, SlotGameState.instance.themeData.bSlowDownBonus);
            }
            i++;
        }
        return true;
    }

    public int symbolCount;
    public int column;
    public int stopIndex;
    public int delay2;

}
