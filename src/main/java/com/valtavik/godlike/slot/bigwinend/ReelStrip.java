/*
 * Reel for the bigwinend screen that keeps three spare symbol slots beyond the visible count. On
 * each spin start it swaps some buffered slots for new symbols with picture id 0, choosing them
 * from what the board shows. It then writes 0 into every strip entry the spin will pass over.
 */
package com.valtavik.godlike.slot.bigwinend;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;

public class ReelStrip extends SpinReel {
    SlotReelStage board;

    public ReelStrip(SlotReelStage reelStage, SpinListener listener, int reelIndex, ArrayMap<Integer, PicData> pics, int[] strip, float width, float height, int visibleCount) {
        super( reelStage, listener, reelIndex, pics, strip, width, height, visibleCount);

        this.board = reelStage;
        // The three extra slots matter because startRolling writes fixed slots 3 to 5, so
        // visibleCount must be at least 3 or those indices fall outside the array.
        this.totalSlots = visibleCount + 3;
        this.symbols = new SymbolActor[ this.totalSlots ];
    }

    @Override
    public void startRolling(float speed, boolean forward, int steps, float delay) {
        int i;
        super.startRolling(speed, forward, steps, delay);
        this.shifted = false;

        // Id 0 at board cell (0,0) swaps the last two slots; failing that, id 0 at (2,0) swaps
        // slots 4 and 5; any other case swaps slots 3 to 5.
        int picId = this.board.getCurrentSymbol(0, 0).picId;
        if (picId == 0) {
            this.releaseSymbol(this.symbols[this.totalSlots - 2]);
            this.releaseSymbol(this.symbols[this.totalSlots - 1]);
            this.symbols[this.totalSlots - 2] = this.createSymbol(0);
            this.symbols[this.totalSlots - 1] = this.createSymbol(0);
        } else if ((picId = this.board.getCurrentSymbol(2, 0).picId) == 0) {
            this.releaseSymbol(this.symbols[4]);
            this.releaseSymbol(this.symbols[5]);
            this.symbols[4] = this.createSymbol(0);
            this.symbols[5] = this.createSymbol(0);
        } else {
            this.releaseSymbol(this.symbols[3]);
            this.releaseSymbol(this.symbols[4]);
            this.releaseSymbol(this.symbols[5]);
            this.symbols[3] = this.createSymbol(0);
            this.symbols[4] = this.createSymbol(0);
            this.symbols[5] = this.createSymbol(0);
        }

        // Indices wrap modulo stripLength. On a 20-entry strip at index 18, 3 forward steps zero
        // entries 19, 0 and 1. From index 1, 3 backward steps zero 0, 19 and 18, and adding
        // stripLength keeps the backward index from going negative.
        if (forward) {
            for (i = 0; i < steps; ++i) {
                this.symbolIds[(this.currentIndex + i + 1) % this.stripLength] = 0;
            }
        } else {
            for (i = 0; i < steps; ++i) {
                this.symbolIds[(this.currentIndex - i - 1 + this.stripLength) % this.stripLength] = 0;
            }
        }
    }
}
