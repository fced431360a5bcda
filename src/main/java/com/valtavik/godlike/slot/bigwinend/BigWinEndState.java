/*
 * Ends the big-win sequence. A stop request moves the screen to WAIT, resets the pick count and
 * swaps the looping win sound for its ending clip. It then sends follow-up messages that depend on
 * the current round, and finally hides the side bar.
 */
package com.valtavik.godlike.slot.bigwinend;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class BigWinEndState extends SpinStateHandler {

    @Override
    public void enter(SlotScreen ctx) {
        super.enter(ctx);
        // Set after super.enter so this state's two-second idle limit replaces whatever the base
        // class assigned.
        idleLimit = 2f;
    }

    @Override
    protected void stopSpin(SlotScreen ctx) {
        // Stops are ignored while a bottom-bar dialog is open or the screen is not interactive, so
        // no state change or message is sent.
        if (BottomBar.dialogShowing || !ctx.isInteractive()) {
            return;
        }

        EventBus.sendMessageTimed(1.2f, "Stop");
        ctx.stateMachine.changeState(ctx.stateMap.get("WAIT"));
        gameState.pickCount = 0;
        if (this.currentSound != null) {
            this.currentSound.stop();
            SoundPlayer.loadSound("sound/BigWinSound/PrizeWin_BG_End.ogg");
            this.currentSound = null;
        }

        // Rounds 1 and 2 switch the background and queue TwoOperation after one second. Any other
        // round, including 0, queues Jump after 1.2 seconds.
        switch (gameState.roundCount) {
            case 1:
            case 2:
                EventBus.sendMessage("ChangeBgOtherTwo", 1);
                EventBus.sendMessageTimedWith(1f, "TwoOperation", 1);
                break;
            default:
                EventBus.sendMessageTimed(1.2f, "Jump");
        }

        EventBus.sendMessage("HideSideBar");
    }

    @Override
    protected void enterBonusState(final SlotScreen ctx) {
        super.enterBonusState(ctx);
        // Cleared after the base entry logic so the counter starts from zero for this bonus.
        this.bonusCount = 0;
    }

}
