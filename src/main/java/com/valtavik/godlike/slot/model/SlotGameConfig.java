/*
 * Holds a slot game list with layout position, size and bonus rates. findGame scans linearly by id
 * and returns null when there is no list or no match.
 */
package com.valtavik.godlike.slot.model;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;

public class SlotGameConfig {
    public DataSlotGame[] games;
    public Vector2 position;
    public Vector2 size;
    public float[] bonusRates;

    public DataSlotGame findGame(int gameId) {
        if (games == null) {
            return null;
        }

        for (DataSlotGame game : games) {
            if (game.id == gameId) {
                return game;
            }
        }
        return null;

    }
}
