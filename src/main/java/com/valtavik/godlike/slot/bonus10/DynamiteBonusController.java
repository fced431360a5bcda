/*
 * Drives the dynamite counter layout during the bonus. The constructor builds the counter group
 * from DynamiteBonusRules.dynamiteName and wraps it in a SpinCounter, and onTouch switches that
 * counter's state by event name.
 */
package com.valtavik.godlike.slot.bonus10;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/***
 * 承载逻辑、UI故事-炸弹玩法
 */
public class DynamiteBonusController extends SpinReelsView {

    private final SpinCounter dynamiteBonus;

    public DynamiteBonusController(ThemeData theme, AssetManager stage1) {
        super(theme, stage1);
        Group dynamiteRemain = theme.createCsdJson(DynamiteBonusRules.dynamiteName);
        dynamiteRemain.setPosition(-gameDataTable.getX(), -gameDataTable.getY());
        addChild(dynamiteRemain);
        dynamiteBonus = new SpinCounter(dynamiteRemain);
        // The counter starts hidden and stays invisible until one of the events below shows it.
        dynamiteBonus.hide();
        gameDataTable.setTouchable(Touchable.enabled);
    }

    @Override
    public boolean onTouch(GameEvent event) {


        // BonusModeReady shows the waiting state only when BonusMode reports full, the same state
        // DynamiteBonusWait sets; other names leave the counter unchanged. Every event still
        // reaches super.onTouch, and that result is returned.
        switch (event.name) {
            case "BonusModeReady":
                dynamiteBonus.showState(BonusMode.getInstance().isFull());
                break;
            case "DynamiteBonusPlay":
                dynamiteBonus.showState(false);
                break;
            case "DynamiteBonusWait":
                dynamiteBonus.showState(true);
                break;
            case "DynamiteBonusLessen":
                dynamiteBonus.fadeOut();
                break;
            case "DynamiteBonusExit":
                dynamiteBonus.hide();
                break;

        }
        return super.onTouch(event);
    }
}
