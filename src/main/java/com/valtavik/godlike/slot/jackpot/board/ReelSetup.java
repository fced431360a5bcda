/*
 * Symbol map that scales each skeleton as it is fetched, supplies no free spin dialogs, and
 * classifies symbol ids by fixed values. Ids 0–5 are low and paying, 12 also pays, and every other
 * id is reel type 3.
 */
package com.valtavik.godlike.slot.jackpot.board;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;

public class ReelSetup extends AssetMap {
    @Override
    public void load(ThemeData data, AssetManager stage) {
        super.load(data, stage);
    }

    @Override
    public SkeletonContext[] getActors(int symbol) {
        SkeletonContext[] actors = super.getActors(symbol);
        // A null array from super would fail here; an empty array just returns empty.
        for (SkeletonContext actor : actors) {
            actor.applyScale();
        }
        return actors;
    }

    public int getReelType(int symbol) {
        if (symbol >= 0 && symbol <= 5) {
            return 1;
        } else if (symbol == 12) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // Both dialog hooks return null.
        return null;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return null;
    }

    public boolean isPayingSymbol(int symbol) {
        return (symbol >= 0 && symbol <= 5)
                || symbol == 12;
    }

    public int getPayMultiplier(int symbol) {
        // Only ids 0–5 have nonzero multipliers, for example 3 gives 10; 12 counts as paying yet
        // falls through to 0.
        switch (symbol) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 10;
            case 4:
                return 100;
            case 5:
                return 500;
            case 6:
            case 7:
            case 8:
            case 9:
                return 0;
        }
        return 0;
    }

    public boolean isLowSymbol(int symbol) {
        return symbol >= 0 && symbol <= 5;
    }
}
