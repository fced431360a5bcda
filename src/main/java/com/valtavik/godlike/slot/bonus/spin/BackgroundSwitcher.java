/*
 * Toggles two child actors of freeSpinLayer on named events. "ChangeBg2" shows the "bonus" actor
 * and hides "normal", while "ChangeBg1" and "BonusModeExit" do the reverse.
 */
package com.valtavik.godlike.slot.bonus.spin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bonus10.BonusReels;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

/**
 * 收到 ChangeBg2 时展示 Bonus 背景, 收到 ChangeBg1 或 BonusModeExit 时展示普通背景
 */
public class BackgroundSwitcher extends BonusReels {
    /**
     * Field initializers run after the superclass constructor returns, so both lookups see
     * whatever freeSpinLayer holds by then.
     */
    protected Actor normalLayer = freeSpinLayer.findActor("normal");
    protected Actor bonusLayer = freeSpinLayer.findActor("bonus");
    
    public BackgroundSwitcher(ThemeData theme, AssetManager stage, BaseSpinEvaluator evaluator) {
        super(theme, stage, evaluator);
        // Only "bonus" is hidden at construction, so "normal" keeps whatever visibility it already
        // had.
        bonusLayer.setVisible(false);
    }
    
    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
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
        // No case returns early, so every event, including the background ones, still reaches the
        // superclass handler and its result is returned.
        return super.onTouch(event);
    }
}
