/*
 * Drives the free-spin reel state so that each winning board cascades before play moves on. While
 * winning lines remain, finishSpinCycle, dispatchNextState and a SpinPress in onMessage each park
 * the handler in waitUpdate and send MsgExplode, and BoardLayout.animating keeps finishSpinCycle
 * and SpinPress from starting a second explosion while one runs. processMode does nothing in
 * waitUpdate until resumeNormal sets the mode back to N. getRemaining reloads the line counters
 * from the game state, scatters pass through the spurtFire mode, and endFreeMode closes free play
 * once no dialog is showing.
 */
package com.valtavik.godlike.slot.themes.board;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.board.BoardLayout;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class FreeSpinStateHandler extends SpinStateHandler {

    public FreeSpinStateHandler() { super(true, true); }

    @Override
    public void finishSpinCycle() {
        // In these modes the rest of the line display is skipped by moving the index to the end.
        if (mode.equals("A") || mode.equals("L")) {
            lineIndex = lineCount;
            return;
        }
        // An explosion starts only during free spins with wins, and only when none is already
        // running.
        if (lineCount > 0 && SlotGameState.instance.freeSpinFlag == 1 && !BoardLayout.getInstance().animating) {
            BoardLayout.getInstance().animating = true;
            setElapsed(0.0f);
            mode = "waitUpdate";
            EventBus.sendMessage("MsgExplode");
        }
    }

    @Override
    protected void processMode(SlotScreen screen) {
        if (tryHandleMode(screen)) return;
        if (mode.equals("N")) {
            loadSpinSound();
            if (lineCount > 0) {
                showAllWins(screen);
                mode = "Ext";
                // With a bonus active, the handler shows all wins at once and waits.
                if (SlotGameState.isBonusActive()) {
                    setElapsed(0.0f);
                    mode = "waitUpdate";
                    EventBus.sendMessage("ShowAll");
                }
            } else {
                dispatchNextState(screen);
            }
        } else if (mode.equals("Ext")) {
            // With lines left, dispatchNextState starts an explosion instead of moving on.
            dispatchNextState(screen);
        } else if (!mode.equals("waitUpdate")) {
            if (mode.equals("spurtFire")) {
                // enterScatterState clears scatterFlag on a retrigger, so a retrigger moves
                // straight on; otherwise SpurtFire is sent and mode S follows.
                if (!gameState.scatterFlag) {
                    dispatchNextState(screen);
                } else {
                    mode = "S";
                    EventBus.sendMessage("SpurtFire");
                    setElapsed(1.0f);
                }
            } else {
                super.processMode(screen);
            }
        }
    }

    @Override
    protected void enterScatterState(SlotScreen screen) {
        mode = "spurtFire";
        setElapsed(0.0f);
        EventBus.sendMessage("ShowScatter");
        if (scatterEnabled && SlotGameState.instance.scatterAllowed && gameState.scatterFlag) {
            gameState.scatterFlag = false;
            scatterCount = 0;
            EventBus.sendMessage("ScatterReTrigger");
        }
    }

    public int getRemaining() {
        // totalLines counts the lines plus one each for the bonus and scatter flags, e.g. 3 lines
        // with both flags set gives 5.
        lineIndex = 0;
        bonusCount = gameState.bonusFlag ? 1 : 0;
        scatterCount = gameState.scatterFlag ? 1 : 0;
        lineCount = gameState.winLines.size;
        totalLines = lineCount + bonusCount + scatterCount;
        EventLogger.log("hawaii updateLine count: " + lineCount + " " + totalLines);
        return lineCount;
    }

    @Override
    protected void endFreeMode(SlotScreen screen) {
        // Returns without ending while a win dialog or bottom-bar dialog is showing or the screen
        // is not interactive.
        if (BigWinDialog2.bigWinShowing || BottomBar.dialogShowing || !screen.isInteractive()) return;
        EventBus.sendMessage("Stop");
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        // With no free-spin winnings the flag is cleared and FreeModeEnd is sent after the theme
        // delay; otherwise SpurtFire is sent instead.
        if (SlotGameState.instance.bonusWin <= 0L) {
            gameState.freeSpinFlag = 0;
            EventBus.sendMessageTimed(gameState.themeData.timeFreeEndDelay, "FreeModeEnd");
        } else {
            EventBus.sendMessage("SpurtFire");
        }
        if (EventBus.getInstance() instanceof SlotScreen) {
            ((SlotScreen)EventBus.getInstance()).reelsController.resetCurrentReel();
        }
        EventBus.sendMessage("ShowSideBar");
    }

    @Override
    protected boolean dispatchNextState(SlotScreen screen) {
        // While winning lines remain, the next state waits and the explosion runs instead;
        // returning true reports the step as handled.
        if (lineCount > 0) {
            setElapsed(0.0f);
            mode = "waitUpdate";
            EventBus.sendMessage("ShowAll");
            EventBus.sendMessage("MsgExplode");
            return true;
        } else {
            return super.dispatchNextState(screen);
        }
    }

    @Override
    public void enter(SlotScreen screen) {
        super.enter(screen);
        // Set after super.enter, so this value is the one in effect.
        idleLimit = 2.0f;
    }

    @Override
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        // A spin press is consumed while wins remain, and it starts an explosion only when none is
        // running.
        if (event.name.equals("SpinPress") && lineCount > 0) {
            if (!BoardLayout.getInstance().animating) {
                BoardLayout.getInstance().animating = true;
                setElapsed(0.0f);
                mode = "waitUpdate";
                EventBus.sendMessage("MsgExplode");
            }
            return true;
        } else if (BoardLayout.getInstance().explodeTriggered && event.name.equals("SpinHold")) {
            return true;
        } else {
            return super.onMessage(screen, event);
        }
    }

    public void resumeNormal() {
        // Elapsed starts at the idle limit as the handler returns to mode N.
        setElapsed(idleLimit);
        mode = "N";
    }

    @Override
    public boolean isIdleReady() {
        // True only in turbo mode with the bonus active, no pending spins, no bonus or scatter
        // flag, free spins off and no winning lines.
        return SlotGameState.isBonusActive() && gameState.isTurboMode() && gameState.pendingSpins == 0 && !gameState.bonusFlag && !gameState.scatterFlag && gameState.freeSpinFlag == 0 && gameState.winLines.size == 0;
    }
}
