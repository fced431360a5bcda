package com.valtavik.godlike.slot.board;

import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

/**
 * Spin state of this theme. After the symbols have fallen it lets the win display go on.
 */
public class SpinStateHandlerImpl extends SpinStateHandler implements SpinController {

    public SpinStateHandlerImpl() {
        super();
    }

    @Override
    public int getRemaining() {
        return SlotGameState.instance.freeSpinCount;
    }

    @Override
    public void advanceSpin() {
        setFrozen(false);
        canShowWin();
    }
}
