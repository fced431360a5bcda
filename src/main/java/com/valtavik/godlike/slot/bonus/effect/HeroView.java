/*
 * Shows a Spine hero in the bonus background. It places the hero over the layout's "hero"
 * placeholder plus a theme offset, plays the "bonus" animation on entering bonus mode and returns
 * to a looping idle before exit. playHeroAction waits 0.2 s, then calls playAnimation and the
 * onHeroAction hook; the hook's base version throws, so subclasses must override it. The stored
 * position is the base for viewport shifts.
 */
package com.valtavik.godlike.slot.bonus.effect;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.SkeletonData;

/**
 * 左右英雄的 基类
 */
public class HeroView extends BonusBackground {

    public SpineActor hero;

    private final float heroX;
    private final float heroY;

    public HeroView(Group bonusBg, ThemeData gameData, float viewWidth, float score) {
        super(bonusBg, gameData, viewWidth, score);
        // The skeleton must already be loaded in the theme's asset manager under the theme path
        // joined with the hero path.
        SkeletonData skeletonData = gameData.getManager().get(gameData.path +
                gameData.hero.path);
        hero = new SpineActor(skeletonData);
        SlotUtils.alignCenterTo(hero, bonusBg.findActor("hero"));
        hero.setAnimation("idle", true);
        gameDataTable.addActor(hero);
        // The theme offset is applied after centering on the placeholder, and the result is stored
        // as the base position.
        hero.moveBy(gameData.hero.posCenter.x, gameData.hero.posCenter.y);
        heroX = hero.getX();
        heroY = hero.getY();
    }

    @Override
    public boolean onTouch(GameEvent e) {
        switch (e.name) {
            case "BonusModeEnter":
                playHeroAction("bonus");
                break;
            case "BonusModeExitPre":
                hero.setAnimation("idle", true);
                break;
            default:
                break;
        }
        return super.onTouch(e);
    }

    public void showHero() {
        hero.setVisible(true);
    }

    protected void hideHero() {
        hero.setVisible(false);
    }

    protected void playHeroAction(String action) {
        hero.addAction(Actions.delay(0.2f,
                Actions.run(() -> {
                    // Plays the animation once with the "default" skin; the action hook runs right
                    // away, not when the animation ends.
                    this.playAnimation(action, "default", 1,
                            () -> hideHero(), "open", () -> onHeroOpen());
                    onHeroAction();
                })));
    }

    @Override
    public void onViewportChanged(float worldWidth, float worldHeight, float w, float h) {
        super.onViewportChanged(worldWidth, worldHeight, w, h);
        // Same downward shift as the bonus board, three quarters of half the extra world height,
        // measured from the stored position so repeated calls don't drift.
        hero.setPosition(heroX, heroY - 0.75f * (worldHeight - h) / 2.f);
    }

    protected void playAnimation(String anim, String skin, int loop, Runnable beginRun, String sound, Runnable showInIntro) {
        // Only loop counts of 1 or more are accepted, and the animation is set without looping
        // whatever the count.
        if (loop < 1)
            throw new IllegalArgumentException("playTimes is " + loop + ", less than 1!");
        hero.setAnimationWithSkin(anim, skin, false);
    }

    /**
     * 英雄动作开始播放后调用，子类重写
     */
    protected void onHeroAction() {
        throw new NullPointerException();
    }

    /**
     * 默认不处理，子类可以重写
     */
    protected void onHeroOpen() {

    }
}
