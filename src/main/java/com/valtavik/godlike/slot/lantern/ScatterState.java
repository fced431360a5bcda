package com.valtavik.godlike.slot.lantern;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

/**
 * A spin state that can hold back its win display. While scatterLocked is set, showing all wins or
 * a single line does nothing. Entering the scatter state skips the base logic: it sets mode "S",
 * restarts the elapsed time and sends ShowScatter.
 */
public class ScatterState extends SpinStateHandler {
    private boolean scatterLocked;

    public ScatterState() {
        super(true, false);
    }

    @Override
    protected void showAllWins(final SlotScreen ctx) {
        if (!scatterLocked) {
            super.showAllWins(ctx);
        }
    }

    @Override
    protected void showLine(final SlotScreen ctx, final int id) {
        if (!scatterLocked) {
            super.showLine(ctx, id);
        }
    }

    @Override
    protected void enterScatterState(SlotScreen ctx) {
        this.mode = "S";
        this.setElapsed(0);
        EventBus.sendMessage("ShowScatter");
    }

    public void setScatterLocked(boolean locked) {
        this.scatterLocked = locked;
    }

}
