/*
 * Holds one reel column for the cascade mode. When a win removes symbols, dropSymbols moves the
 * survivors down over the gaps at once. Refilling the emptied top slots is left to a FallStepTask
 * stored in pendingAction, so removal and refill happen as two separate steps. New actors come
 * from the shared SymbolPools pool.
 */
package com.valtavik.godlike.slot.game.settle;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.board2.ReelColumn;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.SymbolPools;

/**
 *  消行模式下的数据结构
 */
class FallReelStrip extends ReelColumn{

    FallReelStrip(SpinReel.SymbolPlacer symbolPlacer, SpinReel.SpinListener reelFallView, int index, ArrayMap<Integer, PicData> symbolTextures, int[] symbolsId, float x, float y, int rowCount) {
        super(symbolPlacer, reelFallView, index, symbolTextures, symbolsId, x, y, rowCount);
    }

    @Override
    protected SymbolActor createSymbol(int id) {
        // Pooled actors are reused, so size, visibility and parent are reset on every obtain
        // before the picture is set.
        SymbolActor actor = SymbolPools.symbolPool.obtain();
        actor.setHeightOffset(this.symbolWidth, this.symbolHeight);
        actor.setVisible(true);
        this.addActor(actor);
        // A placer, such as ReelFallView, chooses the picture; without one the id is looked up
        // directly in symbolTextures.
        if (this.symbolPlacer != null) {
            this.symbolPlacer.place(actor, this.reelId, this.index, id);
        } else {
            actor.setPicData(this.symbolTextures.get(id), true);
        }
        actor.applyScale();
        return actor;
    }

    @Override
    public void dropSymbols(int[] dropSymbolIds, int[] newSymbolIds) {
        // Reset first so a drop started while a previous one is still pending begins from a clean
        // timer.
        dropping = false;
        dropTimer = 0f;
        symbols[0].setVisible(true);
        symbols[totalSlots - 2].setVisible(true);
        clearSymbols();
        removedCount = 0;
        // dropSymbolIds is read bottom-up: entry i maps to symbols[visibleCount - i], and -1 marks
        // a removed cell. With visibleCount 3 and ids {5,-1,7}, slot 3 stays, slot 2 is released
        // (removedCount 1), then slot 1 moves into slot 2.
        for (int i = 0; i < dropSymbolIds.length; i++) {
            int symbolIndex = (visibleCount - i);
            if (dropSymbolIds[i] == -1) {
                removedCount++;
                releaseSymbol(symbols[symbolIndex]);
                symbols[symbolIndex] = null;
            } else if (removedCount > 0) {
                // A survivor falls by the number of gaps found below it so far; the actor already
                // at the target was either released or already moved, so releasing it frees the
                // old reference.
                int targetIndex = symbolIndex + removedCount;
                releaseSymbol(symbols[targetIndex]);
                symbols[targetIndex] = symbols[symbolIndex];
                symbols[targetIndex].updatePositions(symbolWidth / 2.0f, (visibleCount - symbolIndex + 1) * symbolHeight - offset);
                symbols[symbolIndex] = null;
                fallingSymbols[targetIndex] = symbols[targetIndex];
            }
        }
        // The dropping flag and a refill task are set only when something was removed; otherwise
        // the column is synced right away and the spare top slot is hidden.
        if (removedCount > 0) {
            dropping = true;
            pendingAction = new FallStepTask(this);
        }else {
            syncVisibleSymbols();
            symbols[0].setVisible(false);
        }
        symbols[totalSlots - 1].setVisible(false);
        for (int i = 0; i < fallingSymbols.length; i++) {
            SymbolActor symbol = fallingSymbols[i];
            // Falling symbols play "animation2" once, except those with picId 0, 13, 14 or 27.
            if (symbol != null && symbol.picId != 0 && symbol.picId != 13 && symbol.picId != 14 && symbol.picId != 27) {
                fallingSymbols[i].getSpineAnims()[0].setAnimation("animation2", false);
            }
        }
    }
}
