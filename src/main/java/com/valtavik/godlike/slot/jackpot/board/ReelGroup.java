/*
 * Draws and fills one spinning reel column whose children are all symbol actors, and stamps each
 * newly created symbol with the text given to setLabelText.
 */
package com.valtavik.godlike.slot.jackpot.board;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.SymbolPools;

public class ReelGroup extends SpinReel {

    /**
     * Null until setLabelText is called; it is read only when a symbol is created, so a change
     * reaches only symbols created after it.
     */
    private String textContent;

    public ReelGroup(SymbolPlacer placer, SpinListener spinListener, int col, ArrayMap<Integer, PicData> picDataMap, int[] animationFrames, float offsetX, float offsetY, int startRow) {
        super(placer, spinListener, col, picDataMap, animationFrames, offsetX, offsetY, startRow);
    }

    public void setLabelText(String text) {
        this.textContent = text;
    }

    /**
     * Draws this layer for each visible child; begin and end snapshot the children so changes to
     * the list during drawing do not break the loop, and every child must be a SymbolActor or the
     * cast fails.
     */
    @Override
    protected void drawLayer(int layer, Batch batch, float offsetX, float offsetY, float parentX, boolean worldSpace) {
        SnapshotArray children = getChildren();
        Actor[] items = (Actor[]) children.begin();
        int i = 0;

        while (i < children.size) {
            SymbolActor symbol = (SymbolActor) items[i];
            if (symbol.isVisible()) {
                symbol.drawLayer(layer, batch, offsetX, offsetY, parentX, worldSpace);
            }
            ++i;
        }

        children.end();
    }

    /**
     * Takes a symbol from the shared pool, sizes it and adds it as a child; a placer, when set,
     * places it using reelId, index and startPosition, otherwise the texture at startPosition is
     * used. Scale and the stored text are applied last.
     */
    @Override
    protected SymbolActor createSymbol(int startPosition) {
        SymbolActor symbol = SymbolPools.symbolPool.obtain();
        symbol.setHeightOffset(symbolWidth, symbolHeight);
        symbol.setVisible(true);
        addActor((Actor) symbol);

        if (symbolPlacer != null) {
            symbolPlacer.place(symbol, reelId, index, startPosition);
        } else {
            symbol.setPicData(symbolTextures.get(startPosition));
        }

        symbol.applyScale();
        symbol.setAnimationText(textContent);
        return symbol;
    }
}
