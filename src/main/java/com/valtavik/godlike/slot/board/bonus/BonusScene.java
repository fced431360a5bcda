/*
 * Wraps the bonus layout in an actor that hosts an AllBonusReels presenter in mode 2 with short
 * stops off, plus a PrizeTexts readout of the prize values. The presenter's actor takes the place
 * of the "kuang" placeholder if the layout has one; otherwise it is appended. BetLevelChanged
 * refreshes the prize texts, and every touch event is then passed on to the presenter, whose
 * answer is returned.
 */
package com.valtavik.godlike.slot.board.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.AllBonusReels;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

public class BonusScene extends ActorWrapper {
    private final AllBonusReels        presenter;    // 奖励图控制器
    private final PrizeTexts           prizeTexts;   // 奖金文本控制器


    public BonusScene(ThemeData themeData, AssetManager stage) {
        super(AssetLoader.loadAnimation(stage, themeData.layoutBonus));       // 加载布局资源文件
        // 创建滚轮控制器
        presenter = new AllBonusReels(themeData, stage, SlotGameState.instance.sessionState);
        presenter.mode = 2;
        presenter.shortStopEnabled = false;

        // 替换奖励图占位元素
        if (gameDataTable.findActor("kuang") != null) {
            SlotUtils.replaceActorWith(presenter.getActor(), gameDataTable.findActor("kuang"));
        } else {
            gameDataTable.addActor(presenter.getActor());
        }

        // 初始化奖金文本控制器
        prizeTexts = new PrizeTexts(gameDataTable);
    }


    @Override
    public boolean onTouch(GameEvent event) {
        // 处理下注档位变化事件
        switch (event.name) {
            case "BetLevelChanged":
                prizeTexts.updateTexts();  // 更新奖金文本显示
                // There is no return here, so the event still reaches the presenter.
                break;
        }

        return presenter.onTouch(event);  // 事件继续交给滚轮控制器
    }


    // 刷新奖金显示
    public void refreshPrizes() {
        prizeTexts.updateTexts();
    }
}
