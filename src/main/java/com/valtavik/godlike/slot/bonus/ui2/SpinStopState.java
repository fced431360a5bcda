/*
 * Runs the "SHOW" stage of this theme's spin state machine by overriding SpinStateHandler hooks.
 * Each path either switches the screen's state machine to "WAIT" or defers to the superclass. It
 * reads and clears flags on gameState and the SlotGameState singleton, and announces each
 * transition as an EventBus message. The delayApplied field turns endFreeMode into a two-call
 * step: the first call only moves the elapsed timer forward, the second does the real ending, and
 * stopSpin resets the flag for the next spin.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;

public class SpinStopState extends SpinStateHandler {
    private boolean delayApplied = false;

    @Override
    protected void exitBonusMode(SlotScreen screen) {
        // A non-interactive screen returns at once, leaving the state, bonusFlag and any playing
        // sound untouched.
        if (!screen.isInteractive()) return;

        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        gameState.bonusFlag = false;
        EventBus.sendMessage("wickedWildSpinStop");

        // currentSound is nulled after it is stopped, so a later call skips this block.
        Sound sound = this.currentSound;
        if (sound != null) {
            sound.stop();
            SoundPlayer.loadSound("sound/BigWinSound/PrizeWin_BG_End.ogg");
            this.currentSound = null;
        }
        EventBus.sendMessage("HideSideBar");
    }

    @Override
    public boolean tryHandleMode(SlotScreen screen) {
        // While rapid win is active, paused is cleared and false is returned without the
        // superclass handling; the flag itself is cleared in dispatchNextState.
        if (!((RapidWinFeature) SlotGameState.instance.sessionState).isRapidWinActive()) {
            return super.tryHandleMode(screen);
        } else {
            this.paused = false;
            return false;
        }
    }

    @Override
    protected void startBonusEvent(SlotScreen screen, int mode) {
        EventBus.sendMessage("Stop");
        // In bonus mode the state machine is left where it is; pendingSpins is reset in every
        // mode.
        if (gameState.spinMode != GameMode.Bonus) {
            screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        }
        gameState.pendingSpins = 0;

        // The mode picks the effect: 12 opens BigWinDialog2 with mode 12 on the overlay stage,
        // while 9 plays the scale animation instead.
        if (mode >= 10)
            screen.getOverlayStage().addActor(new BigWinDialog2(GameAssets.INSTANCE.numberTextStyle, mode));
        else {
            playScaleAnimation(screen);
        }
    }

    @Override
    protected void stopSpin(SlotScreen screen) {
        super.stopSpin(screen);
        // Resetting here makes the next endFreeMode call do the shortening pass again.
        delayApplied = false;
    }

    @Override
    protected void processMode(SlotScreen screen) {
        // idleLimit is set before the superclass runs, so its processing and endFreeMode both see
        // 2.
        idleLimit = 2f;
        super.processMode(screen);
    }

    @Override
    protected void endFreeMode(SlotScreen screen) {
        // A blocking condition returns without touching delayApplied, so the next call still takes
        // the same branch.
        if (BigWinDialog2.bigWinShowing || BottomBar.dialogShowing || !screen.isInteractive()) return;

        // first pass only shortens the remaining wait
        if (!delayApplied) {
            // With idleLimit 2, elapsed becomes 1.5, leaving 0.5 before the limit is reached.
            this.setElapsed(idleLimit - .5f);
            delayApplied = true;
        } else {
            EventBus.sendMessage("Stop");
            screen.stateMachine.changeState(screen.stateMap.get("WAIT"));

            // A free-game win of zero or less ends free mode after the theme's delay; otherwise
            // the spin budget is refilled from createEndDialog.
            if (SlotGameState.instance.spinTotalWin <= 0) {
                gameState.freeSpinFlag = 0;
                EventBus.sendMessageTimed(gameState.themeData.timeFreeEndDelay, "FreeModeEnd");
            } else {
                screen.attachLayout(AssetMap.getInstance().createEndDialog());
            }

            // The side bar is refreshed only when the bus instance is a SlotScreen, but
            // ShowSideBar is sent either way.
            if (EventBus.getInstance() instanceof SlotScreen)
                ((SlotScreen) EventBus.getInstance()).getBottomBar().refreshSideBar();
            EventBus.sendMessage("ShowSideBar");
        }
    }

    @Override
    protected boolean dispatchNextState(SlotScreen screen) {
        // The rapid win flag is cleared before wickedWildRapid is sent, so later tryHandleMode
        // calls take the superclass path. Returning true reports that the next state was chosen
        // here.
        if (((RapidWinFeature) SlotGameState.instance.sessionState).isRapidWinActive()) {
            ((RapidWinFeature) SlotGameState.instance.sessionState).setRapidWinActive(false);
            screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
            EventBus.sendMessage("wickedWildRapid");
            return true;
        } else {
            return super.dispatchNextState(screen);
        }
    }
}
