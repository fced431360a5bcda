/*
 * Drives the free-spin spin state by overriding hooks of SpinStateHandler, steering the UI with
 * EventBus messages and recording progress in the free-spin SlotGameState singleton. While
 * freeSpinPending is set, tryHandleMode unpauses and returns false without calling super. In that
 * case dispatchNextState consumes the flag, moves the state machine to WAIT and asks for the star
 * dialog.
 */
package com.valtavik.godlike.slot.game.freespin;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class FreeSpinModeListener extends SpinStateHandler {

    @Override
    protected void resetSideBar(SlotScreen parent) {
        EventBus.sendMessage("HideSideBar");
        // Stage 1 is set between hiding the side bar and showing the free-spin dialog; exit sets 2
        // and a scatter in parseServer sets 3.
        SlotGameState.getInstance().bonusStage = 1;
        EventBus.sendMessage("ShowFreeSpinDialog");
    }

    @Override
    protected void exitBonusMode(SlotScreen parent) {
        // Nothing changes while the screen is not interactive.
        if (!parent.isInteractive()) {
            return;
        }
        parent.stateMachine.changeState(parent.stateMap.get("WAIT"));
        // This is the model package's static bonusStage, a different class from the free-spin
        // singleton updated on the next line.
        com.valtavik.godlike.slot.model.SlotGameState.bonusStage = 0;
        SlotGameState.getInstance().bonusStage = 2;
        EventBus.sendMessage("ShowChangeMode");
        // The end sound is only loaded when a sound was playing; clearing the reference keeps a
        // second exit from repeating it.
        if (this.currentSound != null) {
            this.currentSound.stop();
            SoundPlayer.loadSound("sound/BigWinSound/PrizeWin_BG_End.ogg");
            this.currentSound = null;
        }
        EventBus.sendMessage("HideSideBar");
    }

    @Override
    protected void showLine(SlotScreen parent, int stopMode) {
        this.mode = "A";
        // The stop mode is not used here.
        setElapsed(this.idleLimit);
        showAllWins(parent);
    }

    @Override
    public boolean tryHandleMode(SlotScreen parent) {
        if (SlotGameState.getInstance().freeSpinPending) {
            this.paused = false;
            return false;
        }
        return super.tryHandleMode(parent);
    }

    @Override
    protected boolean dispatchNextState(SlotScreen parent) {
        // The flag is cleared before the state change, so each pending free spin is dispatched
        // once.
        if (SlotGameState.getInstance().freeSpinPending) {
            SlotGameState.getInstance().freeSpinPending = false;
            parent.stateMachine.changeState(parent.stateMap.get("WAIT"));
            EventBus.sendMessage("AnimalsShowStarDialog");
            return true;
        }
        return super.dispatchNextState(parent);
    }
}
