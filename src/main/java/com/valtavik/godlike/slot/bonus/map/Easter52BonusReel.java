package com.valtavik.godlike.slot.bonus.map;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;

/**
 * Reels of the easter bonus board.
 */
public class Easter52BonusReel extends ReelsController {
    public boolean speedBonus = true;
    public int mode;

    public Easter52BonusReel(ThemeData theme, AssetManager parent, BaseSpinEvaluator evaluator) {
        super(theme, parent, evaluator);
    }
}
