/*
 * Spin state handler that holds back the spin flow while the RichCaveBonus coin collection runs.
 * dispatchNextState checks a pending bat bonus first (stop, wait state, coin prize messages). It
 * then runs the free-round loop, which waits on isCollectReady before starting the next free spin
 * or settling the round in endFreeMode; other cases fall through to the base class. stopSpin and
 * processMode use the same readiness gate, and onMessage ignores spin presses while the bonus flag
 * is set.
 */
package com.valtavik.godlike.slot.bonus.ui;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class FreeSpinController extends SpinStateHandler {

    /**
     * Acts only when no bottom-bar dialog is up and the screen is interactive; otherwise nothing
     * changes and the bonus flag stays set.
     */
    protected void handleStopAndPrize(SlotScreen screen) {
        if (!BottomBar.dialogShowing && screen.isInteractive()) {
            screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
            // Clearing the flag here keeps dispatchNextState from routing to this method again.
            RichCaveBonus.getInstance().bonusFlag = false;
            EventBus.sendMessage("Stop");
            // 1. 展示bonus收集的金币信息
            EventBus.sendMessageTimed(1, "MsgShowCoinPrizePre");
            EventBus.sendMessageTimed(1, "NormalButtonUnClick");
        }
    }

    @Override
    protected void stopSpin(SlotScreen screen) {
        // Stopping is refused until the bonus collection reports ready.
        if (!RichCaveBonus.getInstance().isCollectReady()) {
            return;
        }
        super.stopSpin(screen);
    }

    @Override
    protected void processMode(SlotScreen screen) {
        if (tryHandleMode(screen)) return;
        // 1. 若 mode 是 N，开启音乐，并展示中奖或进入下一状态
        if (mode.equals("N")) {
            // While freeSpinFlag is set and roundCount is 0, mode stays 'N' until collection is
            // ready, so this check is met again on the next call.
            if (gameState.freeSpinFlag > 0 && gameState.roundCount == 0) {
                if (!RichCaveBonus.getInstance().isCollectReady()) {
                    return;
                }
            }
            loadSpinSound();
            // Switching to 'A' keeps this branch from running again until mode is set back to 'N'.
            mode = "A";

            // 先进行中奖动画添加
            if (lineCount > 0) {
                showAllWins(screen);
            } else {
                dispatchNextState(screen);
            }
            return;
        }
        super.processMode(screen);
    }

    @Override
    protected void enterScatterState(SlotScreen screen) {
        super.enterScatterState(screen);
        // The extra sound plays only with scatters enabled, the scatter flag set and feature type
        // 1.
        if (scatterEnabled && SlotGameState.instance.scatterFlag && this.gameState.featureType == 1) {
            com.valtavik.godlike.slot.audio.EventBus.getInstance().playSound(1, 15);
        }
    }

    @Override
    protected void endFreeMode(SlotScreen screen) {
        //4. 若没有弹窗显示，并且 screen当前可以停下，则需要将免费轮的结算信息进行处理
        if (!BigWinDialog2.bigWinShowing && !BottomBar.dialogShowing && screen.isInteractive()) {
            // 4.1  隐藏stop弹窗
            EventBus.sendMessage("Stop");

            // 4.2 换到wait状态
            screen.stateMachine.changeState(screen.stateMap.get("WAIT"));

            // 4.3 remaining Win 加上 免费轮获得的奖励
            SlotGameState.instance.spinTotalWin += RichCaveBonus.getInstance().getUnitsBWin();

            // 4.4 如果remainingWin没超过0，则结束免费轮，否则继续免费轮
            if (SlotGameState.instance.spinTotalWin <= 0L) {
                // With freeSpinFlag at 0, the next dispatch no longer enters the free-round branch.
                gameState.freeSpinFlag = 0;
                // Free mode ends after the theme's timeFreeEndDelay; a positive total shows the
                // end dialog instead.
                EventBus.sendMessageTimed(gameState.themeData.timeFreeEndDelay
                        , "FreeModeEnd");
            } else {
                // 4.4.1 重置 free spin 次数
                screen.attachLayout(AssetMap.getInstance().createEndDialog());
            }
            // The reel reset runs only when the EventBus instance is itself a SlotScreen.
            if (EventBus.getInstance() instanceof SlotScreen) {
                (((SlotScreen) EventBus.getInstance()).reelsController).resetCurrentReel();
            }
            EventBus.sendMessage("ShowSideBar");
        }

    }

    @Override
    protected boolean dispatchNextState(SlotScreen screen) {
        if (RichCaveBonus.getInstance().bonusFlag) {
            handleStopAndPrize(screen);
            return true;
        }
        //1.判断是否为 free 轮 的loop的判断并处理
        if (SlotGameState.instance.freeSpinFlag > 0 && SlotGameState.instance.roundCount == 0) {
            if (!RichCaveBonus.getInstance().isCollectReady()) {
                // 如果bonus 没有准备就绪，则返回过，继续等着
                return true;
            }
            //2.处理 pending 的 line 个数
            if (gameState.freeSpinCount > 0) {
                // 2.1 如果 pending 的 line 个数大于 0 并且当前经过的时间大于 0 ，则继续开始下一轮的 free spin
                if (elapsed > 0) {
                    // With free spins left but elapsed at 0 or below, nothing starts; true is
                    // still returned, so the base dispatch is skipped.
                    beginFreeSpin(screen);
                }
            } else if (gameState.freeSpinCount == 0) {
                //3 结束免费轮
                endFreeMode(screen);
            }
            // Every path in the free-round branch returns true, including a negative
            // freeSpinCount, which does nothing.
            return true;
        }
        return super.dispatchNextState(screen);
    }

    @Override
    public void enter(SlotScreen screen) {
        // Collection is marked inactive before the base enter runs.
        RichCaveBonus.getInstance().setCollectActive(false);
        super.enter(screen);
        // A pending bat bonus clears the bonus-active state and resets the round.
        if (RichCaveBonus.getInstance().bonusFlag) {
            gameState.setBonusActive(false);
            gameState.resetRound();
        }
    }

    @Override
    public void update(SlotScreen screen, float delta) {
        if (gameState.freeSpinFlag > 0) {
            // Set before super.update so the base class sees the shorter limit during free rounds;
            // this method does not restore it when the flag clears.
            idleLimit = 0.1f;
        }
        super.update(screen, delta);
    }

    @Override
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        // Returning false without calling super leaves spin presses and holds unhandled while the
        // bat bonus is pending.
        if (event.name.equals("SpinPress") || event.name.equals("SpinHold")) {
            if (RichCaveBonus.getInstance().bonusFlag) {
                return false;
            }
        }
        return super.onMessage(screen, event);
    }

}
