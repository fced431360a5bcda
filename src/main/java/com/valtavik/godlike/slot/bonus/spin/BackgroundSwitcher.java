package com.valtavik.godlike.slot.bonus.spin;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.game.bonus.BackgroundView;
import com.valtavik.godlike.slot.reel.result.SpinResult;

/**
 * 收到 ChangeBg2 时展示 Bonus 背景, 收到 ChangeBg1 或 BonusModeExit 时展示普通背景
 */
public class BackgroundSwitcher extends BackgroundView {
    /**
     * Field initializers run after the super constructor returns, so rootGroup must already be
     * built by BackgroundView.
     */
    protected OOoOO0_2 normalLayer = rootGroup.Ooooo("normal");
    protected OOoOO0_2 bonusLayer = rootGroup.Ooooo("bonus");
    
    public BackgroundSwitcher(ThemeData theme, ooOOO00o_2 stage, SpinResult evaluator) {
        super(theme, stage, evaluator);
        // Hiding the bonus layer here makes the normal background the initial state.
        bonusLayer.setVisible(false);
    }
    
    @Override
    public boolean handleMessage(OoOOO00_2 event) {
        switch (event.ooOOO000) {
            case "ChangeBg2":
                normalLayer.setVisible(false);
                bonusLayer.setVisible(true);
                break;
            case "BonusModeExit":
            case "ChangeBg1":
                normalLayer.setVisible(true);
                bonusLayer.setVisible(false);
                break;
        }
        // Background events are never consumed here; they always reach the base view too.
        return super.handleMessage(event);
    }
}
