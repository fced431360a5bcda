package com.valtavik.godlike.slot.bonus.freespin;

import com.badlogic.gdx.scenes.scene2d.Group;
import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.bonus.effect.HeroView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Background of the piggy theme with the pig hero spine.
 */
public class BonusModeScreen extends HeroView {

    public BonusModeScreen(Group group, ThemeData theme, float viewWidth, float viewHeight) {
        super(group, theme, viewWidth, viewHeight);
    }

    @Override
    protected void playAnimation(String anim, String skin, int loop, Runnable beginRun, String sound, Runnable showInIntro) {
        hero.playAnimation(anim, skin, loop, beginRun, sound, showInIntro);
    }

    /**
     * The pig's scatter animations: after the one into the free spins their begin dialog shows, after the one out of
     * them their end dialog.
     */
    @Override
    public boolean onTouch(GameEvent e) {
        switch (e.name) {
            case "heroinscatteranimation":
                hero.playAnimation("show", "default", 1,
                        () -> ((SlotScreen) EventBus.getInstance()).attachLayout(AssetMap.getInstance().canDismiss()), null, null);
                break;
            case "heroendscatteranimation":
                hero.playAnimation("show", "default", 1,
                        () -> ((SlotScreen) EventBus.getInstance()).attachLayout(AssetMap.getInstance().createEndDialog()), null, null);
                break;
            default:
                break;
        }
        return super.onTouch(e);
    }

    /**
     * The pig's "open": the bonus board comes in.
     */
    @Override
    protected void onHeroOpen() {
        BonusMode.getInstance().init();
        EventBus.sendMessage("BonusModePrepare");
    }

    @Override
    protected void onHeroAction() {
        EventBus.getInstance().playMusic(1, 1, false, SlotGameState.instance.freeSpinCount > 0);
    }

    /**
     * Back from the bonus: the pig shows again and loops "idle".
     */
    public void finishBonus() {
        showHero();
        hero.setAnimation("idle", true);
    }
}
