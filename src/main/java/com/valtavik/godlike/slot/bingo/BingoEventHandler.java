/*
 * Turns two named events that arrive through onTouch into bus messages: the reel-open event starts
 * free spins and the reel-close event ends free mode. Any other name returns false, so the event
 * is not consumed.
 */
package com.valtavik.godlike.slot.bingo;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;

public class BingoEventHandler extends SquareOverlay {
    @Override
    public boolean onTouch(GameEvent gameEvent) {
        int i = -1;
        int hashCode = gameEvent.name.hashCode();
        // The hash is only a pre-filter, and equals confirms the name. A different name that
        // happens to share one of these hashes leaves i at -1 and is rejected.
        if (hashCode != -644107381) {
            if (hashCode == 1119239717 && gameEvent.name.equals("BingoFreeSpineBeginReelOpen")) {
                i = 0;
            }
        } else if (gameEvent.name.equals("BingoFreeSpineEndReelClose")) {
            i = 1;
        }
        if (i == 0) {
            EventBus.sendMessage("FreeSpinBegin");
            return true;
        } else if (i != 1) {
            return false;
        } else {
            EventBus.sendMessage("FreeModeEnd");
            return true;
        }
    }
}
