/*
 * Runs the hot-spin loop on top of the normal spin state handler. enter decides whether a hot spin
 * starts, continues or ends. While hotSpinState is above zero, update starts a spin every
 * triggerInterval seconds. pendingHotSpin, cleared in enter, lets processMode intercept stage 1
 * once per entry.
 */
package com.valtavik.godlike.slot.freespin.view;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class HotSpinController extends SpinStateHandler { // 控制hotspin流程
    private float triggerInterval = 2;
    private float elapsedTime = 0;
    private int hotSpinState = 0;
    private boolean pendingHotSpin = false;

    /**
     * Sends FreeSpinBegin only when bonusMode is 1 and freeSpinCount is non-negative; otherwise it
     * sends NormalSpinBegin.
     */
    private void beginSpin(SlotScreen screen) {
        screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
        SlotGameState.spinStarted = true;
        if (gameState.bonusMode == 1 && gameState.freeSpinCount >= 0) {
            EventBus.sendMessage("FreeSpinBegin");
        } else {
            EventBus.sendMessage("NormalSpinBegin");
        }
    }

    @Override
    protected void processMode(SlotScreen screen) {
        if (!pendingHotSpin && gameState.spinStage == 1) {
            // By operator precedence this reads: binary grid, OR top row full AND no free spins
            // left.
            if (FreeSpinFeature.isGridBinary() ||
                    (FreeSpinFeature.isTopRowFull(SlotGameState.instance.reelTable)) && FreeSpinFeature.remainingFreeSpins == 0) {
                pendingHotSpin = true;
                // Returning here skips super.processMode for this call.
                elapsed = 1;
                return;
            }
        }
        if (!FreeSpinFeature.freeSpinActive) {
            super.processMode(screen);
        }
    }

    @Override
    protected void enterScatterState(SlotScreen screen) {
        super.enterScatterState(screen);
    }

    @Override
    public void enter(SlotScreen screen) {
        pendingHotSpin = false;
        super.enter(screen);
        elapsedTime = 0;

        // The first entry with free spins remaining raises hotSpinState to 1. Later free-spin
        // entries only unlock, and the first entry after free spins end resets the state.
        if (FreeSpinFeature.freeSpinActive && FreeSpinFeature.remainingFreeSpins > 0 && hotSpinState == 0) {
            hotSpinState = 1;
            SlotGameState.instance.setFreeSpinLocked(false);
            EventBus.sendMessage("intoHotSpin");
        } else if (FreeSpinFeature.freeSpinActive) {
            SlotGameState.instance.setFreeSpinLocked(false);
        } else if (hotSpinState > 0) {
            hotSpinState = 0;
            EventBus.sendMessage("finishHotSpin");
        }

    }

    @Override
    public void update(SlotScreen screen, float delta) {
        if (hotSpinState > 0) {
            elapsedTime += delta;
            if (elapsedTime > triggerInterval) {
                // Restarting at -10 needs 12 more seconds to pass the 2-second interval, unless
                // enter resets the timer first.
                elapsedTime = -10;
                beginSpin(screen);
            }
        } else {
            super.update(screen, delta);
        }
    }
}
