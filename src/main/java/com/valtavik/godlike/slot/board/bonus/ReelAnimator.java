/*
 * Drives the per-column effect reels of a SpinReelsView. Spin-start, stop and win-display events
 * hide every effect. A column's stop event shrinks that column's effect and hides it after a short
 * delay. Handled events return true without reaching the base view, and others go to
 * super.onTouch.
 */
package com.valtavik.godlike.slot.board.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;

public class ReelAnimator extends SpinReelsView {
    // 构造函数，初始化滚轮动画控制器
    public ReelAnimator(ThemeData themeData, AssetManager stage) {
        super(themeData, stage);
    }

    @Override
    protected void resetReels() {
        // 隐藏所有特效滚轮
        for (SpineActor effect : reels) effect.setVisible(false);
    }

    // 处理游戏事件
    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // 隐藏所有滚轮的事件
            case "Stop":
            case "ShowAll":
            case "ShowScatter":
            case "ShowBonus":
            case "ShowLine":
            case "SpinStopped":
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "FreeSpinBegin":
                resetReels();
                return true;
            case "ReelsStopIndex":
                // 处理单个滚轮停止事件
                int col = (int) event.payload;
                // The payload is the column index; out-of-range values are ignored but still count
                // as handled.
                if (col >= 0 && col < colPositions.length) {
                    // Clearing first keeps an earlier sequence from overlapping the new one, which
                    // waits 0.2 s, scales to 0.1 at once, then hides the reel.
                    reels[col].clearActions();
                    reels[col].addAction(Actions.sequence(Actions.delay(0.2F), // 延迟0.2秒
                            Actions.scaleTo(0.1F, 0.1F),
                            Actions.visible(false) // 设置不可见
                    ));
                }

                return true;
        }

        return super.onTouch(event); // 调用父类事件处理
    }
}
