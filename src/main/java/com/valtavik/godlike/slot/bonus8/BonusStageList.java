/*
 * Registers six reel set names for the bonus screen's evaluator, in order: Main, Bonus, then Free2
 * through Free5.
 */
package com.valtavik.godlike.slot.bonus8;

import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;

public class BonusStageList extends BaseSpinEvaluator {

    public BonusStageList(ReelConfigLoader mathLoader) {
        super(mathLoader);
    }

    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Bonus");
        reelNames.add("Free2");
        reelNames.add("Free3");
        reelNames.add("Free4");
        reelNames.add("Free5");
    }
}
