/*
 * Routes reel events while the shared SymbolStyle flag wildSpreadActive is set: SpinStopped
 * broadcasts msgBonusCollect, msgGoTo004 clears the flag and is reported as handled, and every
 * other event returns false. With the flag clear, each event goes to the inherited handling.
 */
package com.valtavik.godlike.slot.bonus.view;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.SpinEventHandler;

public class BonusReels extends SpinEventHandler {

    @Override
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        if (((SymbolStyle) AssetMap.getInstance()).wildSpreadActive) {
            if (event.name.equals("SpinStopped")) {
                EventBus.sendMessage("msgBonusCollect");
            }
            boolean flag = event.name.equals("msgGoTo004");
            if (flag) {
                ((SymbolStyle) AssetMap.getInstance()).wildSpreadActive = false;
            }
            return flag;
        }
        return super.onMessage(screen, event);
    }

}
