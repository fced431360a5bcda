/*
 * Base for bonus asset maps that supply a Spine model. It always reports itself disabled, and
 * BonusBoard passes its -1 noBonusState to getItems.
 */
package com.valtavik.godlike.slot.bonus2;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

public abstract class BonusState extends AssetMap {
    public static int noBonusState = -1;

    public abstract SpineActor getBonusModel();

    @Override
    public boolean isEnabled() {
        return false;
    }
}
