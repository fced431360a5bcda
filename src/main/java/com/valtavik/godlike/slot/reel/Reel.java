/*
 * Drives one reel of a slot display, a scene2d group of SpinReel columns, through a string state
 * that goes IDLE, then RUNNING in spin, then STOPPING in stopSpin, and back to IDLE in act once
 * every column reports idle. stopSpin stores the target indices and symbols and calls stopFrom.
 * stopFrom either staggers all remaining columns at once, or stops a single column and relies on
 * onSpinStart to chain to the next one. A ReelListener may take over stopping through
 * isStopAllowed, and it is told of finished spins and set symbols. Reel 0 also plays a throttled
 * spin sound that is stopped during a pause and replayed after it.
 */
package com.valtavik.godlike.slot.reel;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.Arrays;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

public class Reel extends Group implements SpinReel.SpinListener {
    /**
     * Set by setColumns or attachColumns; spin, stopping and the STOPPING check in act all read it
     * without a null check.
     */
    protected SpinReel[] columns;
    protected ReelListener listener;
    public boolean turbo, instant = false;
    public final int symbolsPerReel, reelCount;
    /**
     * stopDelay is copied to each column's baseSpeed when spinning and to its speed when stopping;
     * stopSpeed becomes each column's stopEase.
     */
    public float stopDelay, stopSpeed;
    /**
     * Duration from the last stopSpin, reused when onSpinStart chains a stop on to the next
     * column.
     */
    protected float stopTime;
    protected boolean stopBounce;
    protected int[] stopCounts;
    /**
     * One flag per cell, sized [symbolsPerReel][reelCount]; a 1 marks a cell that placeSymbol has
     * already animated, and reset clears it.
     */
    public int[][] filled;
    private boolean transposed = false, paused = false, soundPlaying = false, soundPending = false, fastSpin = false;
    /**
     * Holds IDLE, RUNNING or STOPPING as set here, though setState accepts any string;
     * startColumns compares ignoring case, while everywhere else the comparison is exact.
     */
    private String state = "IDLE";
    public int index, lastSoundIndex = -1;
    private Sound reelSound;
    /**
     * Start time in milliseconds of the last spin sound; drives the 4 second throttle in spin and
     * the pause handling in act.
     */
    private long lastSoundTime = 0;
    /**
     * Target symbols per column from stopSpin, kept with stopCounts so that later stopFrom calls
     * can apply them again.
     */
    protected int[][] stopSymbols;

    public Reel(int index, int symbolsPerReel, int reelCount, ReelListener listener, boolean isFastSpin) {
        // fastSpin is set after the delegated constructor; the other constructor leaves it false.
        this(index, symbolsPerReel, reelCount, listener);
        this.fastSpin = isFastSpin;
    }

    private void finishSpin() {
        state = "IDLE";
        if (this.listener != null) {
            this.listener.onSpinFinished(this.index);
        }
        // Symbols are hidden for an instant spin or for reels 0 and 1 in fast spin, so those
        // reveal them again here.
        if (((this.index == 0 || this.index == 1) && this.fastSpin) || this.instant) {
            for (SpinReel column : this.columns) {
                column.showMask = false;
            }
        }
    }

    public void pauseColumns() {
        for (SpinReel column : this.columns) {
            column.flushSymbols();
        }
    }

    public void startColumns() {
        // While a stop is under way the columns are left to finish it; otherwise forceStop runs on
        // every column, locked ones included.
        if (this.state.equalsIgnoreCase("STOPPING")) {
            return;
        }
        for (SpinReel column : this.columns) {
            column.forceStop();
        }
    }

    public SpinReel[] getColumns() {
        return this.columns;
    }

    public void hide() {
        setVisible(false);
    }

    public int[][] getSymbolIds() {
        // The first index is the reel and the second the symbol position; columns must hold at
        // least reelCount entries, each with symbolsPerReel visible symbols.
        int[][] result = new int[this.reelCount][this.symbolsPerReel];
        for (int i = 0; i < this.reelCount; i++) {
            for (int b = this.symbolsPerReel - 1; b >= 0; b--) {
                result[i][b] = this.columns[i].visibleSymbols[b].picId;
            }
        }
        return result;
    }

    public void prepareColumns() {
        for (SpinReel column : this.columns) {
            column.layoutSymbols();
        }
    }

    public boolean isTransposed() {
        return this.transposed;
    }

    public boolean isFastSpin() {
        return this.fastSpin;
    }

    public void onReset() {
    }

    public boolean isIdle() {
        return this.state.equals("IDLE");
    }

    public void onBounds(boolean restore, Rectangle r) {
    }

    public void show() {
        setVisible(true);
        this.paused = false;
        // The pause is cleared first so that act resumes the stop check and any pending spin sound
        // during the 0.5 second fade-in.
        addAction(Actions.fadeIn(0.5f));
    }

    public void spin() {
        // A call while running or stopping is ignored, so columns are never restarted mid-spin.
        if (!this.state.equals("IDLE")) {
            return;
        }
        float baseSpeed = SlotGameState.instance.themeData.fpsTimeDelta;
        for (SpinReel s : this.columns) {
            if (!s.locked) {
                s.frameInterval = baseSpeed;
                s.baseSpeed = this.stopDelay;
                s.stopEase = this.stopSpeed;
                s.startSpin(System.currentTimeMillis());
                // Only reels 0 and 1 in fast spin, or any reel in instant mode, get the mask: its
                // actions are cleared, its alpha is set to zero and a pulse is started; finishSpin
                // turns it off again.
                if (((this.index != 0 && this.index != 1) || !this.fastSpin) && !this.instant) {
                    continue;
                } else {
                    s.mask.clearActions();
                    s.mask.getColor().a = 0.0f;
                    s.pulseMask(0.2f, 0.6f, true);
                    s.showMask = true;
                }
            }
        }
        long now = System.currentTimeMillis();
        // Only the first reel plays a spin sound, at most once every 4 seconds and never over music
        if (this.index == 0 && now - this.lastSoundTime > 4000) {
            Music classicMusic = MusicPlayer.currentMusic;
            if (classicMusic == null || !classicMusic.isPlaying()) {
                this.lastSoundTime = now;
                int index = (int) (Math.random() * 3.0d);
                if (index > 2) {
                    index = 2;
                }
                // The increment runs only when the pick matches the last one, because &&
                // short-circuits, so consecutive picks differ: last 2, roll 2 gives 3, which wraps
                // to 0.
                if (this.lastSoundIndex == index && (index = index + 1) > 2) {
                    index = 0;
                }
                this.lastSoundIndex = index;
                if (this.reelSound != null) {
                    // Any earlier sound is stopped before the new one starts.
                    this.reelSound.stop();
                    this.soundPlaying = false;
                }
                playSpinSound(index);
            }
        }
        this.state = "RUNNING";
    }

    /**
     * Does nothing when the theme turns slot sound off, leaving soundPlaying unchanged; index 0
     * and index 1 each have their own effect, and any other value plays the third.
     */
    public void playSpinSound(int index) {
        if (SlotGameState.instance.themeData.playSlotSound) {
            switch (index) {
                case 0:
                    this.reelSound = EventBus.getInstance().playSound(0, 3);
                    break;
                case 1:
                    this.reelSound = EventBus.getInstance().playSound(0, 4);
                    break;
                default:
                    this.reelSound = EventBus.getInstance().playSound(0, 5);
                    break;
            }
            this.soundPlaying = true;
        }
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setListener(ReelListener listener) {
        this.listener = listener;
    }

    @Override
    public void act(float delta) {
        // An invisible reel does no work at all, including the STOPPING check, so it cannot reach
        // finishSpin while hidden.
        if (!isVisible()) {
            return;
        }
        if (this.paused) {
            // A spin sound started less than 4 seconds ago is stopped and marked pending so it can
            // be replayed after the pause; older sounds are left alone. The early return also
            // skips super.act, so child actors and the stop check halt.
            if (this.soundPlaying && System.currentTimeMillis() - this.lastSoundTime < 4000) {
                this.soundPending = true;
                if (this.reelSound != null) {
                    this.reelSound.stop();
                }
            }
            return;
        }
        // Replays the same sound index that was interrupted.
        if (this.soundPlaying && this.soundPending) {
            this.soundPending = false;
            playSpinSound(this.lastSoundIndex);
        }
        if (this.state.equals("STOPPING")) {
            // The spin finishes only when every column, locked or not, reports idle; the first
            // busy column ends the scan.
            boolean idle = true;
            int i = 0;
            while (true) {
                if (i >= this.columns.length) {
                    break;
                } else if (!this.columns[i].isIdle()) {
                    idle = false;
                    break;
                } else {
                    i++;
                }
            }
            if (idle) {
                finishSpin();
            }
        }
        super.act(delta);
    }

    public void setTransposed(boolean transposed) {
        this.transposed = transposed;
    }

    public void placeSymbol(int reel, int row, int t) {
        // Out-of-range indices and cells already placed are ignored, so each cell animates at most
        // once until reset; reel indexes the first dimension of filled (symbolsPerReel long) and
        // row indexes the second (reelCount long).
        if (reel < 0 || reel >= this.filled.length || row < 0 || row >= this.filled[reel].length || this.filled[reel][row] != 0) {
            return;
        }
        if (isTransposed()) {
            // Transposed layout: one column per cell
            switch (t) {
                case 0:
                    // Cell (reel, row) maps to column reelCount * reel + row, symbol 0: with
                    // reelCount 5, reel 2 and row 3 use column 13.
                    this.columns[(this.reelCount * reel) + row].hideSymbol(0);
                    break;
                case 1:
                    this.columns[(this.reelCount * reel) + row].scaleSymbol(0);
                    break;
                case 2:
                    this.columns[(this.reelCount * reel) + row].bounceSymbol(0);
                    break;
            }
        } else {
            // Here row picks the column and reel picks the symbol within it; t values 0, 1 and 2
            // hide, scale or bounce it, and any other t only marks the cell.
            switch (t) {
                case 0:
                    this.columns[row].hideSymbol(reel);
                    break;
                case 1:
                    this.columns[row].scaleSymbol(reel);
                    break;
                case 2:
                    this.columns[row].bounceSymbol(reel);
                    break;
            }
        }
        this.filled[reel][row] = 1;
    }

    public SpinReel getColumn(int column) {
        return this.columns[column];
    }

    public void reset() {
        // Clears the placement flags so placeSymbol works on every cell again, then resets each
        // column.
        for (int[] p : this.filled) {
            Arrays.fill(p, 0);
        }
        for (SpinReel r : this.columns) {
            r.reset();
        }
    }

    public Reel(int reelIndex, int reelHeight, int numberOfReels, ReelListener listener2) {
        this.listener = listener2;
        this.symbolsPerReel = reelHeight;
        this.reelCount = numberOfReels;
        this.index = reelIndex;
        // Sized [reelHeight][numberOfReels], the layout that the bounds check in placeSymbol
        // follows.
        this.filled = new int[reelHeight][numberOfReels];
    }

    public void setColumns(SpinReel[] columns2) {
        this.columns = columns2;
        // Columns are added to the group from last to first, so column 0 is drawn on top;
        // attachColumns does the same setup in forward order.
        for (int i = columns2.length - 1; i >= 0; i--) {
            columns2[i].reelId = this.index;
            columns2[i].init();
            addActor((Actor) columns2[i]);
        }
    }

    public void attachColumns(SpinReel[] columns2) {
        this.columns = columns2;
        for (SpinReel column : columns2) {
            column.reelId = this.index;
            column.init();
            addActor((Actor) column);
        }
    }

    public void setFastSpin(boolean isFastSpin) {
        this.fastSpin = isFastSpin;
    }

    @Override // com.valtavik.godlike.slot.reel.SpinReel.SpinListener
    public void onSpinStart(int columnIndex) {
        // With no listener, or a listener that returns false, this reel chains the stop to the
        // next column using the stored duration and stopDelay; a true answer leaves the stop to
        // the listener. stopFrom returns null for an index past the end, which ends the chain.
        if (this.listener != null ? !this.listener.isStopAllowed(this.index, columnIndex) : true) {
            stopFrom(columnIndex + 1, this.stopTime, this.stopDelay);
        }
        // Starts the mask pulse on a fast-spin column of reel 0 or 1; instant spins keep the mask
        // set up in spin.
        if ((this.index == 0 || this.index == 1) && this.fastSpin && !this.instant) {
            this.columns[columnIndex].pulseMask(0.2f, 0.0f, false);
        }
    }

    public void applySymbols(int[][] symbolIds, int[][] frameCounts) {
        if (symbolIds == null) {
            return;
        }
        for (int i = 0; i < this.columns.length; i++) {
            // Slot 0 of each column is skipped and the row order is reversed: with visibleCount 3,
            // slots 1, 2 and 3 take symbolIds[i][2], [1] and [0]. frameCounts is optional; a
            // positive count is applied to the same slot, and any exception there is printed and
            // that slot skipped.
            int limit = this.columns[i].visibleCount;
            int b = 0;
            while (b < limit) {
                this.columns[i].replaceSymbol(b + 1, symbolIds[i][(limit - 1) - b]);
                if (frameCounts != null) {
                    try {
                        if (frameCounts[i][(limit - 1) - b] > 0) {
                            this.columns[i].getSymbol(b + 1).setLabel1Count(frameCounts[i][(limit - 1) - b]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                b++;
            }
        }
    }

    public void stopSpin(float duration, boolean bounce, int[] indicies, int[][] symbols) {
        // The stop data is stored first because stopFrom, onSpinStart and forceStop read it later.
        this.stopTime = duration;
        this.stopBounce = bounce;
        this.stopCounts = indicies;
        this.stopSymbols = symbols;
        this.state = "STOPPING";
        for (int index = 0; index < this.columns.length; index++) {
            if (!this.columns[index].locked) {
                if (isTransposed()) {
                    // Each transposed column gets one symbol; with W = symbols[0].length, column k
                    // takes symbols[k % W][k / W], so W 3 and k 5 give symbols[2][1].
                    this.columns[index].setStartIndex(indicies[index], new int[]{symbols[index % symbols[0].length][index / symbols[0].length]});
                } else {
                    this.columns[index].setStartIndex(indicies[index], symbols[index]);
                }
            }
        }
        boolean stopHandled = false;
        ReelListener reelListener = this.listener;
        if (reelListener != null) {
            // A true answer means the listener will start the stop itself, so the reel waits;
            // without a listener the reel stops from column 0 at once.
            stopHandled = reelListener.isStopAllowed(this.index, -1);
        }
        if (!stopHandled) {
            stopFrom(0, this.stopTime, this.stopDelay);
        }
    }

    public SpinReel stopFrom(int col, float duration, float speed) {
        if (col < 0 || col >= this.columns.length) {
            return null;
        }
        int delayStep = 0;
        int maxExtra = 1;
        ThemeData data = SlotGameState.instance.themeData;
        // For a requested stop the stagger step is stopNowDuration, cut to zero when starting at
        // column 0 and halved otherwise: with 0.4, columns from 1 onward get delays of 0.2, 0.4
        // and 0.6.
        float stopSpeed = data.stopNowDuration;
        if (SlotGameState.stopRequested) {
            if (col == 0) {
                stopSpeed = 0.0f;
            } else {
                stopSpeed /= 2.0f;
            }
        }
        float stopSpeed2 = stopSpeed;
        for (int column = col; column < this.columns.length; column++) {
            if (!this.columns[column].locked) {
                this.columns[column].speed = speed;
                if (isTransposed()) {
                    this.columns[column].setStartIndex(this.stopCounts[column], new int[]{this.stopSymbols[column % this.stopSymbols[0].length][column / this.stopSymbols[0].length]});
                } else {
                    this.columns[column].setStartIndex(this.stopCounts[column], this.stopSymbols[column]);
                }
                // In the three staggered modes each unlocked column gets a delay one step longer
                // than the one before, and the extra-step count never shrinks, taking the largest
                // step size seen so far (at least 1).
                if (SlotGameState.isPendingReply()) {
                    delayStep++;
                    this.columns[column].stopSpin(((float) delayStep) * data.stopNowDuration, this.stopBounce);
                    maxExtra = Math.max(maxExtra, this.columns[column].getStepSize(this.columns[column].direction));
                    this.columns[column].setExtraSteps(maxExtra);
                } else if (SlotGameState.stopRequested) {
                    delayStep++;
                    this.columns[column].stopSpin(((float) delayStep) * stopSpeed2, this.stopBounce);
                    maxExtra = Math.max(maxExtra, this.columns[column].getStepSize(this.columns[column].direction));
                    this.columns[column].setExtraSteps(maxExtra);
                } else if (data.isStopInRow) {
                    delayStep++;
                    this.columns[column].stopSpin(((float) delayStep) * data.stopInRowDuration, this.stopBounce);
                    maxExtra = Math.max(maxExtra, this.columns[column].getStepSize(this.columns[column].direction));
                    this.columns[column].setExtraSteps(maxExtra);
                } else {
                    // Otherwise only the first unlocked column from col is stopped, with the given
                    // duration; later columns wait for onSpinStart to call stopFrom again.
                    this.columns[column].stopSpin(duration, this.stopBounce);
                    return null;
                }
            }
        }
        // Every path returns null.
        return null;
    }

    public interface ReelListener {
        /**
         * True means the listener handles the stop; columnIndex is -1 when called from stopSpin
         * and a column index when called from onSpinStart.
         */
        boolean isStopAllowed(int reelIndex, int columnIndex);

        void onSpinFinished(int reelIndex);

        void onSymbolSet(int reelIndex, int symbolIndex);
    }

    @Override // com.valtavik.godlike.slot.reel.SpinReel.SpinListener
    public void onSpinEnd(int symbolIndex) {
        if (this.listener != null) {
            // Forwards the symbolIndex reported by the column together with this reel's index.
            this.listener.onSymbolSet(this.index, symbolIndex);
        }
    }

    /**
     * Stops every running column at once with the stop data of the last stopSpin; does nothing
     * before that data is known.
     */
    public void forceStop() {
        if (!this.state.equals("STOPPING")) {
            return;
        }
        for (SpinReel column : this.columns) {
            if (!column.locked && !column.isIdle()) {
                column.stopSpin(0.0f, this.stopBounce);
            }
        }
    }
}
