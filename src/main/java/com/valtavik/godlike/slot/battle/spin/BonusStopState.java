package com.valtavik.godlike.slot.battle.spin;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

/**
 * Spin state handler for the free-spin session: stops by itself at tier 2 or above 3,
 * and in mode "B" either continues or ends the session.
 */
class BonusStopState extends SpinStateHandler {

    @Override
    protected void stopSpin(SlotScreen game) {
        FreeSpinState session = (FreeSpinState) SlotGameState.instance.sessionState;
        int tier = session.tier;
        // Only tier 2 or a tier above 3 takes the branch below. That branch does nothing while a
        // skip is requested or the game is not ready to stop.
        if (tier != 2 && tier <= 3) {
            super.stopSpin(game);
        } else if (!BottomBar.dialogShowing && game.isInteractive()) {
            EventBus.sendMessage("Stop");
            game.stateMachine.changeState(game.stateMap.get("WAIT"));
            gameState.pickCount = 0;
            if (currentSound != null) {
                currentSound.stop();
                SoundPlayer.loadSound("sound/BigWinSound/PrizeWin_BG_End.ogg");
                // Cleared so a later stop does not stop the sound or load the end sound again.
                currentSound = null;
            }
            EventBus.sendMessage("UPDATAMAP");
        }
    }

    @Override
    protected void processMode(SlotScreen game) {
        // Mode B is handled only here and never reaches the base handler. With stage 0 there is no
        // session and nothing happens.
        if (mode.equals("B")) {
            FreeSpinState session = (FreeSpinState) SlotGameState.instance.sessionState;
            if (session.stage != 0) {
                if (!session.collecting) {
                    // An unfinished session starts its next spin only once elapsed is positive.
                    if (elapsed > 0) {
                        beginFreeSpin(game);
                    }
                } else {
                    endFreeMode(game);
                }
            }
            return;
        }
        super.processMode(game);
    }


    @Override
    protected boolean dispatchNextState(SlotScreen game) {
        FreeSpinState session = (FreeSpinState) SlotGameState.instance.sessionState;
        // Phase 1 always goes to the base handler.
        if (scatterCount != 1) {
            // An active session is continued or ended here instead of in the base handler.
            if (session.stage != 0) {
                if (!session.collecting) {
                    if (elapsed > 0) {
                        beginFreeSpin(game);
                    }
                } else {
                    endFreeMode(game);
                }
                // Returns true whenever a session is active, even when no spin was started.
                return true;
            }
        }
        return super.dispatchNextState(game);
    }


    @Override
    protected void endFreeMode(SlotScreen game) {
        // stage is reset after the base call, so processMode and dispatchNextState see no active
        // session afterwards. The battle's replies keep one free spin to its last; none is left
        // once it ends, so the win display that follows FreeModeEnd credits the coin label.
        super.endFreeMode(game);
        ((FreeSpinState) SlotGameState.instance.sessionState).stage = 0;
        SlotGameState.instance.freeSpinCount = 0;
    }
}
