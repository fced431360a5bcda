/*
 * Spin state that holds back the normal flow once, when reel 0 shows the stage's scatter id: 0 on
 * stage 0 and 14 on any later stage.
 */
package com.valtavik.godlike.slot.panda;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class FreeSpinStateHandler extends SpinStateHandler {

    private int getScatterSymbolId() {
        return SlotGameState.instance.stage > 0 ? 14 : 0;
    }

    @Override
    public void enter(SlotScreen screen) {
        // This branch is taken only when pendingShow is false and reel 0 has that id. It sets the
        // flag, moves the machine to WAIT, sends ShowSmallPandaEnter and skips super.enter. Later
        // entries with pendingShow still set go through normally.
        if (!(((PandaReels) screen.reelsController).pendingShow || !hasScatterInFirstRow())) {
            ((PandaReels) screen.reelsController).pendingShow = true;
            screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
            EventBus.sendMessage("ShowSmallPandaEnter");
            return;
        }
        super.enter(screen);
    }

    @Override
    protected void processMode(SlotScreen screen) {
        // In "Wait" mode no base processing runs.
        if (!this.mode.equals("Wait")) {
            super.processMode(screen);
        }
    }

    public boolean hasScatterInFirstRow() {
        // Checks each row of column 0 in reelTable, up to themeData.row rows.
        for (int i = 0; i < SlotGameState.instance.themeData.row; i++) {
            if (SlotGameState.instance.reelTable[0][i] == getScatterSymbolId()) {
                return true;
            }
        }
        return false;
    }
}
