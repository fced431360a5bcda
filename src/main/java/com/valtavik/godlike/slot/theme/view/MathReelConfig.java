package com.valtavik.godlike.slot.theme.view;

import com.valtavik.godlike.slot.bonus.view.ReelLayout;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;

/**
 * Reel layout config for the theme.
 */
public class MathReelConfig extends ReelLayout {
    /**
     * Creates a math reel config.
     *
     * @param mathLoader math data
     */
    public MathReelConfig(ReelConfigLoader mathLoader) {
        // Kept as its own type because ThemeReelsPanel and SlotGameScreen cast the evaluator to
        // MathReelConfig.
        super(mathLoader);
    }
}
