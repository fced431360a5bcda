/*
 * Spin-state handler that tunes idleLimit. It sets 2 on entry and whenever there are no win lines,
 * and 6 after wins are shown if any win line exists.
 */
package com.valtavik.godlike.slot.dialog;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class MammothDialogState extends SpinStateHandler {
    @Override
    protected void showAllWins(SlotScreen stateMachine) {
        super.showAllWins(stateMachine);
        if(ThemeConfig.winLines.isEmpty() == false) {
            idleLimit = 6f;
        }
    }

    @Override
    public void enter(SlotScreen stateMachine) {
        super.enter(stateMachine);
        idleLimit = 2f;
    }

    @Override
    protected void processMode(SlotScreen stateMachine) {
        super.processMode(stateMachine);
        if(ThemeConfig.winLines.isEmpty() && idleLimit != 2f) {
            idleLimit = 2f;
        }
    }

    @Override
    protected void showLine(SlotScreen stateMachine, int line) {
        // Per-line display is replaced. The handler sets mode "A" and enters the free state using
        // whatever idleLimit currently holds.
        mode = "A";
        enterFreeState(idleLimit);
    }
}
