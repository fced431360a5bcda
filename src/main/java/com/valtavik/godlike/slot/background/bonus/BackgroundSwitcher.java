package com.valtavik.godlike.slot.background.bonus;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

// 背景资源切换
public class BackgroundSwitcher extends ReelFrame {
    protected OOOOO0O_2 baseBg, bonusBg;

    public BackgroundSwitcher(ooOOO00o_2 reelFrame) {
        super(reelFrame);
        baseBg = (OOOOO0O_2) reelsFrame.Ooooo("bg");
        bonusBg = (OOOOO0O_2) reelsFrame.Ooooo("bgBonus");
        // Falls back to an actor named "bonus" when "bgBonus" is absent.
        if (bonusBg == null) {
            bonusBg = (OOOOO0O_2) reelsFrame.Ooooo("bonus");
        }
        if (bonusBg != null) {
            bonusBg.setVisible(false);
        }
    }

    @Override
    public void onAction(int stopCount) {
        // A stop count of 0 leaves both backgrounds unchanged. Otherwise they switch at once,
        // without a fade.
        if (stopCount > 0) {
            setActorVisible(baseBg, false);
            setActorVisible(bonusBg, true);
        }
    }

    @Override
    public boolean onTouch(OoOOO00_2 event) {
        switch (event.ooOOO000) {
            case "BonusModeEnter":
            case "ChangeBg2":
                if (baseBg != null && bonusBg != null) {
                    // Fades only when bonusBg is still hidden, so repeated enter events don't
                    // restart the fade.
                    if (!bonusBg.isVisible()) {
                        ActionEffects.crossFade(baseBg, 1.5f, bonusBg, 1.5f, 0.5f);
                    }
                }
                // These events are consumed even when either background is missing.
                return true;
            case "BonusModeExit":
            case "BonusModeExitPre":
            case "ChangeBg1":
                if (baseBg != null && bonusBg != null && !baseBg.isVisible()) {
                    ActionEffects.crossFade(bonusBg, 1.5f, baseBg, 1.5f, 1.5f);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onViewportChanged(float rawX, float rawY, float scaleX, float scaleY) {
        super.onViewportChanged(rawX, rawY, scaleX, scaleY);
        // Either background may be absent, so each one is fitted separately.
        if (bonusBg != null) {
            EventBus.getInstance().fitActor(bonusBg, true, true);
        }
        if (baseBg != null) {
            EventBus.getInstance().fitActor(baseBg, true, true);
        }
    }
}
