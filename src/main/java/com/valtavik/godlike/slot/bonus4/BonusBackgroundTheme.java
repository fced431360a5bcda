/*
 * A bonus background that adds a layout animation to the reels frame and switches between the
 * "bgNormal" and "bgBonus" children found there. Action type 1 swaps them instantly, and the
 * "ChangeBg1" and "ChangeBg2" events cross-fade them in opposite directions. Mode enter and exit
 * events are consumed here, while every other event name goes to the superclass.
 */
package com.valtavik.godlike.slot.bonus4;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;

/**
 * 免费背景主题
 */
public class BonusBackgroundTheme extends BonusBackground {
    private Actor bgBonus;
    private Actor bgNormal;
    private Group spineBoard;

    public BonusBackgroundTheme(ThemeData theme, float width, float height) {
        super(theme, width, height);
        spineBoard = AssetLoader.loadAnimation(theme.getManager(), theme.layoutReels);
        reelsFrame.addActor(spineBoard);
        bgNormal = reelsFrame.findActor("bgNormal");
        bgBonus = reelsFrame.findActor("bgBonus");
        // The normal background is shown first.
        bgBonus.setVisible(false);
    }

    @Override
    public void onAction(int type) {
        super.onAction(type);
        if (type == 1) {
            setChildVisible(bgNormal, false);
            setChildVisible(bgBonus, true);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BonusModeEnter":
                // Returns true without calling super.onTouch, unlike the cross-fade cases, which
                // break and then fall through to it.
                return true;
            case "ChangeBg1":
                ActionEffects.crossFade(bgBonus, 1.5f, bgNormal, 1.5f, 0.5f);
                break;
            case "ChangeBg2":
                ActionEffects.crossFade(bgNormal, 1.5f, bgBonus, 1.5f, 0.5f);
                break;
            case "BonusModeExit":
                return true;
        }
        return super.onTouch(event);
    }
}
