/*
 * Animates one cascading reel column. dropSymbols removes the cells flagged -1, shifts kept
 * symbols down into the gaps and lists them in fallingSymbols. act then eases those symbols down
 * over 0.3 s, plays a 0.03 s bounce, waits, and runs the pending refill; the refill fills the top
 * slots from the strip, reading backwards from stopIndex, and drops them the same way. Once per
 * spin, setStartIndex writes the session's result grid into a copy of the strip, so the column
 * stops on that grid and later refills continue from it. A higher slot index sits lower on screen,
 * and drawMiddleSymbols skips slot 0 and the last slot.
 */
package com.valtavik.godlike.slot.board2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.data.proguard.PicData;

import java.util.Arrays;

/**
 * A reel column whose remaining symbols fall into the gaps left by removed
 * symbols, after which the emptied top rows are refilled from the strip.
 */
public class ReelColumn extends SpinReel {
    public ReelColumn(SymbolPlacer placer,
                      SpinListener listener,
                      int columnIndex,
                      ArrayMap<Integer, PicData> symbolAssets,
                      final int[] stripOrder,
                      final float initialOffset,
                      final float spinSpeed,
                      final int symbolType) {
        super(placer, listener, columnIndex, symbolAssets, stripOrder, initialOffset, spinSpeed, symbolType);
        windUpEnabled = false;
        // Keeps the strip as the base class holds it after construction; setStartIndex clones it
        // each spin, so result grids from earlier spins are not carried over.
        this.stripOrder = getSymbolIds();
    }

    /**
     * Holds the symbols act must move, indexed by slot; slots left null are not animated.
     */
    public SymbolActor[] fallingSymbols;
    int[] stripOrder;
    public boolean dropping = false;
    public float dropTimer = 0.0F;
    protected int fallBounceStep = 0;
    protected Runnable pendingAction;

    public void clearSymbols() {
        Arrays.fill(fallingSymbols, null);
    }

    {
        // Instance initializers run after the SpinReel constructor returns, so totalSlots is
        // already set here.
        fallingSymbols = new SymbolActor[totalSlots];
    }

    protected float bounceOffset = 0.0f;
    public int removedCount;
    boolean falling = false;

    @Override
    public void act(float delta) {
        // update drop animation
        if (dropping && fallBounceStep == 0) {
            advance(delta);
            dropTimer += delta;
            // Each frame the lerp restarts from the symbol's current y with a growing fraction, so
            // the motion eases out and lands exactly on the target when progress reaches 1.
            float progress = dropTimer / 0.3f;
            if (progress >= 1.0f) {
                fallBounceStep++;
                dropTimer = 0.0f;
                progress = 1.0f;
            }
            for (int i = 0; i < fallingSymbols.length; i++) {
                if (fallingSymbols[i] != null) {
                    float curY = fallingSymbols[i].getPosition().y;
                    // The target sits 0.07 symbol heights below rest: visibleCount 3, slot 1,
                    // symbolHeight 100 and offset 0 give (3 + 0.5 - 1 - 0.07) × 100 = 243, against
                    // a rest position of 250.
                    float targetY = (visibleCount + 0.5f - i - 0.07f) * symbolHeight - offset;
                    fallingSymbols[i].updatePositions(symbolWidth / 2.0f, curY + (targetY - curY) * progress);
                }
            }
            return;
        }

        if (fallBounceStep > 0) {
            advance(delta);
            dropTimer += delta;
            // bounceOffset starts at 7% of symbolHeight and falls to 0 over 0.03 s; with
            // symbolHeight 100, a dropTimer of 0.015 gives 3.5. The first negative value is
            // clamped to 0, which also ends the drop.
            bounceOffset = (1.0f - dropTimer / 0.03f) * (symbolHeight * 0.07f);
            if (bounceOffset < 0) {
                bounceOffset = 0;
                fallBounceStep = 0;
                dropping = false;
            }
            for (int i = 0; i < fallingSymbols.length; i++) {
                if (fallingSymbols[i] != null) {
                    fallingSymbols[i].updatePositions(symbolWidth / 2.0f, (visibleCount + 0.5f - i) * symbolHeight - bounceOffset);
                }
            }
            return;
        }

        // handle scheduled actions
        if (pendingAction != null) {
            advance(delta);
            dropTimer += delta;
            if (dropTimer >= 0.2f) {
                dropTimer = 0;
                // run sets dropping again, so the next frame animates the refilled symbols;
                // clearing pendingAction afterwards keeps it from running twice.
                pendingAction.run();
                pendingAction = null;
            }
        } else {
            super.act(delta);
        }
    }

    @Override
    public void flushSymbols() {
        // nothing to flush
    }

    public int stopIndex;

    public int wrapIndex(int idx) {
        // Works for idx from -stripLength upward; with stripLength 20, -1 gives 19 and 23 gives 3.
        if (idx < 0) idx += stripLength;
        return idx % stripLength;
    }

    /**
     * Removes the symbols flagged as -1 and lets the remaining ones fall into
     * the gaps; the refill of the top rows is scheduled as a pending action.
     *
     * @param dropFlags per visible row, -1 = removed, anything else = kept
     * @param dropInfo  not used
     */
    public void dropSymbols(int[] dropFlags, int[] dropInfo) {
        dropping = false;
        dropTimer = 0;
        // The edge slots are made visible for the move; slot 0 is hidden again after syncing (at
        // once, or in the refill), and the last slot at the end of this method.
        symbols[0].setVisible(true);
        symbols[totalSlots - 2].setVisible(true);
        clearSymbols();
        removedCount = 0;

        for (int i = 0; i < dropFlags.length; i++) {
            // Entry i maps to slot visibleCount - i, so entry 0 is slot visibleCount and the scan
            // moves up the column; removedCount is the number of gaps found below the current
            // slot.
            int slot = visibleCount - i;
            if (dropFlags[i] == -1) {
                removedCount++;
                releaseSymbol(symbols[slot]);
                symbols[slot] = null;
            } else if (removedCount > 0) {
                // Kept symbols move down by the number of gaps below them: with visibleCount 3 and
                // flags [5, -1, 7], slot 3 stays, slot 2 is removed, and the symbol in slot 1
                // moves to slot 2.
                int destSlot = removedCount + slot;
                releaseSymbol(symbols[destSlot]);
                symbols[destSlot] = symbols[slot];
                symbols[destSlot].updatePositions(symbolWidth / 2.0f, (visibleCount - slot + 1) * symbolHeight - offset);
                symbols[slot] = null;
                // Only moved symbols go into fallingSymbols, so act animates just those.
                fallingSymbols[destSlot] = symbols[destSlot];
            }
        }

        if (removedCount > 0) {
            dropping = true;
            // act runs the refill after the shifted symbols land and bounce and the 0.2 s wait
            // passes.
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    dropping = true;
                    dropTimer = 0;
                    int idx = stopIndex;
                    // New symbols are read backwards from the strip starting at stopIndex: with
                    // stopIndex 10 and removedCount 1, slot 1 gets strip index 10, slot 0 gets
                    // index 9, and stopIndex becomes 9 for the next cascade.
                    stopIndex = wrapIndex(idx - removedCount);
                    clearSymbols();
                    // Fills slots 0 through removedCount, one more than were removed, so hidden
                    // slot 0 also gets a fresh symbol; each new symbol starts above its slot and
                    // falls in through act.
                    for (int i = removedCount; i > -1; i--) {
                        releaseSymbol(symbols[i]);
                        symbols[i] = createSymbol(symbolIdAt(idx));
                        symbols[i].updatePositions(symbolWidth / 2.0f,
                                ((float) visibleCount + 0.5f - i + removedCount + 1) * symbolHeight - offset);

                        if (i > -1) {
                            idx--;
                            idx = wrapIndex(idx);
                        }
                        fallingSymbols[i] = symbols[i];
                    }
                    syncVisibleSymbols();
                    symbols[0].setVisible(false);
                    SlotGameState s = SlotGameState.instance;
                    // MsgFallFinish goes out only when no winning lines are recorded and
                    // bonusActive is set.
                    if (s.winLines.size == 0 && s.bonusActive) {
                        EventBus.sendMessage("MsgFallFinish");
                    }
                }
            };
        } else {
            // When nothing was removed there is no animation or refill; the column only resyncs.
            syncVisibleSymbols();
            symbols[0].setVisible(false);
        }
        symbols[totalSlots - 1].setVisible(false);
    }

    @Override
    public void startSpin(long duration) {
        super.startSpin(duration);
        falling = false;
        dropTimer = 0;
    }

    @Override
    public void setStartIndex(int idx, int[] stripIndices) {
        super.setStartIndex(idx, stripIndices);
        // startSpin resets falling, so the strip is patched only once per spin even if
        // setStartIndex is called again.
        if (!falling) {
            falling = true;
            int[] spinStrip = stripOrder.clone();
            int[] gridSymbols = ((SpinLogic) SlotGameState.instance.sessionState).symbolGrid2[this.index];
            // Grid symbols are written backwards from finalIndex + visibleCount, wrapping to the
            // end: stripLength 30, finalIndex 28, visibleCount 3 and three grid symbols write
            // strip positions 1, 0 and 29.
            int insertPos = (finalIndex + visibleCount) % stripLength;
            for (int i = 0; i < gridSymbols.length; i++) {
                spinStrip[insertPos] = gridSymbols[i];
                if (--insertPos < 0) {
                    insertPos = stripLength - 1;
                }
            }
            this.symbolIds = spinStrip;
            stopIndex = finalIndex;
        }
    }

    @Override
    protected void drawMiddleSymbols(Batch batch, float parentAlpha, float speedYRatio, float srcY) {
        // draw symbols for rows 1 through totalSlots-2
        for (int row = 1; row < totalSlots - 1; row++) {
            // dropSymbols can leave slots null until syncing or the refill, so nulls are skipped;
            // slot 0 and the last slot are never drawn here.
            if (symbols[row] == null || !symbols[row].isVisible())
                continue;
            symbols[row].drawLayer(5, batch, parentAlpha, speedYRatio, srcY, true);
        }
    }
}
