package com.valtavik.godlike.slot.bonus.freespin;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.bonus.effect.HeroView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Background of the piggy theme with the pig hero spine.
 */
public class BonusModeScreen extends HeroView {

    public BonusModeScreen(Group group, ThemeData theme, float viewWidth, float viewHeight) {
        super(group, theme, viewWidth, viewHeight);
    }

    /**
     * Back from the bonus: the pig shows again and loops "idle".
     */
    public void finishBonus() {
        showHero();
        hero.setAnimation("idle", true);
    }
}
