/*
 * Evaluator type that SlotGame creates and casts to; it adds nothing to ReelLayout.
 */
package com.valtavik.godlike.slot.freespin.state;

import com.valtavik.godlike.slot.bonus.view.ReelLayout;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;

public class StopState extends ReelLayout {

    public StopState(ReelConfigLoader source) {
        super(source);
    }
}
