/*
 * Places each symbol of a reel from top to bottom and, only for the reel in column 1, scales or
 * hides its symbols depending on whether the shared MapBonus session state reports the map as
 * locked.
 */
package com.valtavik.godlike.slot.bonus.map;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.data.proguard.PicData;

public class MapBallGroup extends SpinReel {

    private final int columnIndex;

    public MapBallGroup(SymbolPlacer provider, SpinListener callback, int reelIndex, int index, ArrayMap<Integer, PicData> rawPics, int[] valueTable, float width, float height,
                        int mainSymbol) {
        super(provider, callback, index, rawPics, valueTable, width, height, mainSymbol);
        columnIndex = reelIndex;
    }

    @Override
    protected void updateSymbolPositions() {
        for (int i = 0; i < totalSlots; i++) {
            // Symbols are centred horizontally; with visibleCount 3, slot 0 sits at 3.5 symbol
            // heights and slot 3 at 0.5, each minus the current offset.
            symbols[i].updatePositions(symbolWidth / 2f, (visibleCount + 0.5f - i) * symbolHeight - offset);
            if (columnIndex == 1) {
                // Column 1 requires the session state to be a MapBonus, otherwise this cast
                // throws.
                boolean locked = ((MapBonus) SlotGameState.instance.sessionState).isMapLocked();
                if (!locked) {
                    if (index == 2) {
                        symbols[i].setScale(3f);
                    }
                    if (index == 1 || index == 3) {
                        symbols[i].setVisible(false);
                    }

                } else {
                    if (index == 2) {
                        symbols[i].setVisible(false);
                    }
                }
            }
        }
    }
}
