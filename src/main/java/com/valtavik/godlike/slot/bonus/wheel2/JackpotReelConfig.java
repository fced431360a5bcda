package com.valtavik.godlike.slot.bonus.wheel2;

import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;

/**
 * Reel sets of the jackpot theme: the main reels and the free-spin reels.
 */
public class JackpotReelConfig extends ReelTableBase {

    public JackpotReelConfig(ReelConfigLoader loader) {
        super(loader);
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free");
    }
}
