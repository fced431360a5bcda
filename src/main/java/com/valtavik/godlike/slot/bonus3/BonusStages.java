package com.valtavik.godlike.slot.bonus3;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;

/**
 * Reel sets of the Vegas Link theme: the base reels, the free-spin reels and the link reels of the bonus round.
 */
public class BonusStages extends BaseSpinEvaluator {
    protected final ThemeData theme;

    public BonusStages(ReelConfigLoader mathLoader, ThemeData theme) {
        super(mathLoader);
        this.theme = theme;
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("Bonus");
    }
}
