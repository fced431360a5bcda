/*
 * Cupid text layer that pauses one counter when told to, and unpauses all counters when the bonus
 * ends.
 */
package com.valtavik.godlike.slot.bonus9;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

/**
 * Text layer of the Cupid theme, built from the theme's text layout.
 */
public class TextPanel extends BonusMeter {

    public TextPanel(ThemeData theme) {
        super(AssetLoader.loadAnimation(theme.getManager(), theme.layoutText), theme);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // The payload is the counter index. The event counts as handled and is not passed on.
            case "TEXT_PAUSE_INDEX":
                this.setCounterPaused((Integer) event.payload, true);
                return true;

            case "BonusModeExit":
                // Unpauses everything before the base class handles the exit.
                this.setAllPaused(false);
                return super.onTouch(event);

            default:
                return super.onTouch(event);
        }
    }
}
