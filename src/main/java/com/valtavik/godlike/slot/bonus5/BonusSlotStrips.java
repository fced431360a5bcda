package com.valtavik.godlike.slot.bonus5;

import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;

/**
 * Reel sets of this theme: the base reels, the free-spin reels and the bonus reels (one strip per bonus cell).
 */
public class BonusSlotStrips extends ReelTableBase {

    public BonusSlotStrips(ReelConfigLoader loader) {
        super(loader);
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("Bonus");
    }
}
