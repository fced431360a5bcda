/*
 * Runs the bonus game screen: it supplies a PrizeBinController evaluator and a spin-state handler
 * with shorter idle waits, and on bus events it swaps the reel layer and the bonus scene layer.
 * Entering bonus mode adds bonusScene after reelsController, lays the scene out, then drops the
 * reels. Leaving does the reverse and copies the reel bonus count into SlotGameState.instance.
 * bonusScene must be set before these events arrive, and reelsController must be a BonusReels for
 * the exit path.
 */
package com.valtavik.godlike.slot.board.bonus;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.background.bonus.BonusPopup;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public abstract class BonusFlow extends SlotScreen {
    protected BonusPopup bonusView;  // 奖励弹窗
    protected BonusScene bonusScene; // 主奖励场景


    public BonusFlow(boolean portrait) {
        super(portrait);
    }


    @Override
    public BaseSpinEvaluator createEvaluator() {
        // 创建奖励游戏专用评估器
        return new PrizeBinController(themeData.mathLoader);
    }


    @Override
    protected SpinStateHandler createSpinState() {
        // 配置奖励游戏状态处理器
        spinStateHandler = new SpinStateHandler() {
            @Override
            public void enter(SlotScreen dialog) {
                super.enter(dialog);
                // With features on, idleLimit keeps whatever super.enter left in it.
                if (!SlotGameState.instance.isFeatureEnabled()) {
                    idleLimit = 2.7F;  // 设置空闲等待时间
                }
                // Set after super.enter so it overrides any value the base handler assigns.
                scatterEnabled = false;
            }

            @Override
            protected void processMode(SlotScreen dialog) {
                super.processMode(dialog);
                // 根据不同模式设置等待时间
                if (mode.equals("B")) {
                    // "B" and "N" both get 2.0 seconds, and any other mode falls back to the same
                    // 2.7 used in enter.
                    idleLimit = 2.0F;
                } else if (mode.equals("N")) {
                    idleLimit = 2.0F;
                } else {
                    idleLimit = 2.7F;
                }
            }
        };
        return spinStateHandler;
    }


    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            // The scene is inserted before the reels are removed so that it is placed next to a
            // layer still in the list.
            case "BonusModePrepare":
                // 切换到奖励场景
                insertLayerAfter(reelsController, bonusScene);
                bonusScene.refreshPrizes();
                bonusScene.onViewportChanged(getWorldWidth(false), getWorldHeight(false), getLayoutWidth(), getLayoutHeight());
                removeLayer(reelsController);
                break;

            // The round is reset only in phase 0.
            case "BonusModeExitPre":
                // 准备退出奖励模式
                // 初始化奖励状态
                if (SlotGameState.instance.phase == 0) SlotGameState.instance.resetRound();
                // 配置Scatter符号显示
                for (int i = 0; i < themeData.pics.size; i++) {
                    // The loop checks every pic, so each one whose id matches the scatter id is
                    // drawn on top and above the mask.
                    PicData j = themeData.pics.get(i);
                    if (j.id == themeData.scatter) {
                        j.isAlwaysUpper = true;
                        j.drawAboveMask = true;    // 在遮罩上方显示
                    }
                }

                // 更新奖励次数
                SlotGameState.instance.bonusCount = reelsController.getBonusCount();
                // 添加奖励场景
                insertLayerAfter(bonusScene, reelsController);
                // 显示奖励场景
                removeLayer(bonusScene);
                ((BonusReels) reelsController).refreshPrizes();  // 刷新奖金显示
                break;

            case "FreeModeEnd":
                // 免费模式结束
                playMusic(1, 0);
                break;
        }
        // Each event, handled above or not, still goes to super.onEvent, and its result is
        // returned.
        return super.onEvent(event);
    }
}
