/*
 * Runs the win display loop for a cascading board as a state machine keyed by mode strings. In
 * mode N with winning lines it shows all wins and moves to Ext. The next dispatch, still seeing
 * lines, resets the mode to N and posts ShowAll and MsgExplode. updateLineCount, which
 * FreeSpinBoard calls after symbols fall, refreshes lineCount, so the loop repeats until a recount
 * finds no lines and the base class takes over.
 */
package com.valtavik.godlike.slot.board2;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.analytics.EventLogger;

/**
 * Match3 win flow: while winning lines remain, the wins are shown and
 * exploded, the symbols fall, and the lines are counted again.
 */
public class WinLineState extends SpinStateHandler {
    public WinLineState() {
        super(true, true);
    }

    @Override
    public void finishSpinCycle() {
        // Only in modes A and L does this skip ahead, moving lineIndex to lineCount.
        if (!mode.equals("A") && !mode.equals("L"))
            return;
        lineIndex = lineCount;
    }

    @Override
    protected void processMode(SlotScreen screen) {
        // A mode that the base class handles through tryHandleMode is not processed further here.
        if (tryHandleMode(screen))
            return;

        if (mode.equals("N")) {
            loadSpinSound();
            if (lineCount > 0) {
                showAllWins(screen);
                mode = "Ext";
            } else {
                dispatchNextState(screen);
            }
        } else if (mode.equals("Ext")) {
            dispatchNextState(screen);
        } else {
            super.processMode(screen);
        }
    }

    @Override
    protected boolean dispatchNextState(SlotScreen screen) {
        if (lineCount > 0) {
            setElapsed(0.0f);
            mode = "N";
            EventBus.sendMessage("ShowAll");
            EventBus.sendMessage("MsgExplode");
        } else {
            return super.dispatchNextState(screen);
        }
        return true;
    }

    @Override
    public void enter(SlotScreen screen) {
        super.enter(screen);
        if (lineCount > 0) {
            gameState.setBonusActive(false);
        }
        // This runs after super.enter, so the 2-second idleLimit replaces whatever value the base
        // class set.
        idleLimit = 2.0f;
    }

    @Override
    public boolean onMessage(SlotScreen screen, GameEvent msg) {
        // SpinStop is swallowed while lines remain, so the base handler cannot cut the cascade
        // short.
        if (msg.name.equals("SpinStop") && lineCount > 0) {
            return false;
        }
        return super.onMessage(screen, msg);
    }
    public void updateLineCount() {
        lineIndex = 0;
        SlotGameState s = gameState;
        // Each flag counts as 0 or 1: two lines plus a scatter flag give lineCount 2 and
        // totalLines 3.
        bonusCount = s.bonusFlag ? 1 : 0;
        scatterCount = s.scatterFlag ? 1 : 0;
        lineCount = s.winLines.size;
        totalLines = lineCount + bonusCount + scatterCount;
        // bonusActive is set only when no lines remain; ReelColumn checks it before posting
        // MsgFallFinish.
        s.setBonusActive(lineCount == 0);
        EventLogger.log("match3 updateLine count: " + lineCount + " " + totalLines);
    }
}
