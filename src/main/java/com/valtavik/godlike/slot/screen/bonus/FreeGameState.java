/*
 * Processes finished spins in free and bonus mode for the slot screen's state machine. processMode
 * sends a spin to the WAIT state when a train bonus is pending or starting, and otherwise on to
 * showAllWins or dispatchNextState. dispatchNextState chooses among the wheel or game dialog, the
 * next free spin, endFreeMode, and the scatter state. These methods share fields on the GameState
 * and SlotGameState singletons (coinCount, roundCount, bonusPhase, freeSpinFlag) and signal other
 * parts through EventBus messages. endFreeMode sets coinCount to -100 when it sends
 * "SuperFreeGameEnd", and dispatchNextState treats -1 as a request for ShowGameDialog instead of
 * the wheel.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;
import com.valtavik.godlike.slot.reel.view.BottomBar;

public class FreeGameState extends SpinStateHandler {
    @Override
    public boolean canShowWin() {
        // Works as a one-shot latch. The first accepted call sets isBonusRunning, so later calls
        // return false until endFreeMode clears it (ShowWin's handling may already do so).
        if (GameState.getInstance().isBonusRunning || !enabled || paused) {
            return false;
        }
        GameState.getInstance().isBonusRunning = true;
        EventBus.sendMessage("ShowWin");
        return true;
    }

    @Override
    public void enter(SlotScreen slotScreen) {
        // bonusPhase 2 and 3 survive entering; any other value goes back to 0. Free mode is
        // cleared before super.enter runs.
        if (GameState.getInstance().bonusPhase != 2 && GameState.getInstance().bonusPhase != 3) {
            GameState.getInstance().bonusPhase = 0;
        }
        GameState.getInstance().setFreeModeActive(false);
        super.enter(slotScreen);
        // Turbo is switched off and tips disabled only when freeSpinFlag is below 1 and roundCount
        // is not 0.
        if (this.gameState.freeSpinFlag >= 1 || GameState.getInstance().roundCount == 0) {
            return;
        }
        this.gameState.SetTurbo(false);
        EventBus.sendMessage("tipsDisabled");
    }

    @Override
    protected void processMode(SlotScreen slotScreen) {
        // tryHandleMode gets first chance unless a train is pending, and a handled mode ends this
        // pass.
        if (!GameState.getInstance().isTrainPending && tryHandleMode(slotScreen)) {
            return;
        }
        String str = mode;
        // Maps mode to a branch code through hash and equals: "N" gives 0, "W" gives 1, and
        // anything else keeps 65535.
        char c = 65535;
        int hashCode = str.hashCode();
        if (hashCode != 78) {
            if (hashCode == 87 && str.equals("W")) {
                c = 1;
            }
        } else if (str.equals("N")) {
            c = 0;
        }
        // "W" returns at once, modes other than "N" go to the superclass, and only "N" reaches the
        // code below.
        if (c != 0) {
            if (c != 1) {
                super.processMode(slotScreen);
                return;
            }
            return;
        }
        // Processing goes on after this switch to WAIT.
        if (GameState.getInstance().isTrainPending) {
            slotScreen.stateMachine.changeState(slotScreen.stateMap.get("WAIT"));
            EventBus.sendMessage("GoldenShowNextRound");
        }
        // Scanning happens only when free mode is inactive, free spins are flagged and roundCount
        // is 0. The inner loop leaves a column at its first train symbol, and the outer loop goes
        // on to the next column.
        if (!GameState.getInstance().isFreeModeActive && this.gameState.freeSpinFlag > 0 && this.gameState.roundCount == 0) {
            // Scan each reel column for a train symbol.
            boolean foundTrain = false;
            int i = 0;
            while (true) {
                if (i >= this.gameState.reelTable.length) {
                    break;
                }
                int j = 0;
                while (true) {
                    int[][] table = this.gameState.reelTable;
                    if (j >= table[i].length) {
                        i++;
                        break;
                    } else if (TrainBonusScene.isTrainSymbol(table[i][j])) {
                        foundTrain = true;
                        i++;
                        break;
                    } else {
                        j++;
                    }
                }
            }
            // A train found outside phase 2 ends the pass here unless checkCoinBoom returns true.
            if (foundTrain && GameState.getInstance().bonusPhase != 2 && !GameState.getInstance().checkCoinBoom()) {
                return;
            }
        }
        // Once tryStartTrainBonus returns true, this pass ends. Phase 1 also marks free mode
        // active and moves to WAIT.
        if (!GameState.getInstance().isSpinLocked && GameState.getInstance().tryStartTrainBonus(this.gameState.reelTable)) {
            if (GameState.getInstance().bonusPhase == 1) {
                GameState.getInstance().isFreeModeActive = true;
                slotScreen.stateMachine.changeState(slotScreen.stateMap.get("WAIT"));
            }
            return;
        }
        loadSpinSound();
        // When free spins run out in phase 2, the phase moves to 3 and lastTriggerTime is added to
        // the win. It is then zeroed, so no later pass can add it again.
        if (this.gameState.freeSpinFlag == 0 && GameState.getInstance().bonusPhase == 2) {
            GameState.getInstance().bonusPhase = 3;
            this.gameState.addWin(GameState.getInstance().lastTriggerTime);
            GameState.getInstance().lastTriggerTime = 0;
            if (tryHandleMode(slotScreen)) {
                return;
            }
        }
        mode = "A";
        if (lineCount > 0) {
            showAllWins(slotScreen);
        } else {
            dispatchNextState(slotScreen);
        }
    }

    @Override
    protected void endFreeMode(SlotScreen slotScreen) {
        // While a big-win or bottom-bar dialog is showing, or the screen is not interactive, this
        // call does nothing.
        if (BigWinDialog2.bigWinShowing || BottomBar.dialogShowing || !slotScreen.isInteractive()) {
            return;
        }
        EventBus.sendMessage("Stop");
        slotScreen.stateMachine.changeState(slotScreen.stateMap.get("WAIT"));
        // With no total win and coinCount -1 and isFreeModeEnded false, coinCount becomes -100 and
        // "SuperFreeGameEnd" is sent. Otherwise the ended flag is cleared. Either way,
        // "FreeModeEnd" follows after timeFreeEndDelay. With a win, the end dialog is attached
        // instead.
        if (SlotGameState.instance.spinTotalWin <= 0) {
            this.gameState.freeSpinFlag = 0;
            if (GameState.getInstance().coinCount != -1 || GameState.getInstance().isFreeModeEnded) {
                GameState.getInstance().isFreeModeEnded = false;
            } else {
                GameState.getInstance().coinCount = -100;
                EventBus.sendMessage("SuperFreeGameEnd");
            }
            EventBus.sendMessageTimed(this.gameState.themeData.timeFreeEndDelay, "FreeModeEnd");
        } else {
            slotScreen.attachLayout(AssetMap.getInstance().createEndDialog());
        }
        if (EventBus.getInstance() instanceof SlotScreen) {
            ((SlotScreen) EventBus.getInstance()).getBottomBar().refreshSideBar();
        }
        // Clearing isBonusRunning re-arms canShowWin for the next win.
        GameState.getInstance().isBonusRunning = false;
        EventBus.sendMessage("ShowSideBar");
        // Counts are copied back only when coinCount is neither 0 nor -100, so the -100 path above
        // skips this step.
        if (!(GameState.getInstance().coinCount == 0 || GameState.getInstance().coinCount == -100)) {
            this.gameState.freeSpinCount = GameState.getInstance().freeSpinCount;
            this.gameState.winStreak = GameState.getInstance().totalFreeSpins;
            this.gameState.SetTurbo(false);
        }
    }

    @Override
    protected boolean dispatchNextState(SlotScreen slotScreen) {
        // Taken when free spins are used up and coinCount still holds a wheel value. Mode "W"
        // makes a later processMode return at once. hasCoinBoomed records whether the spin had no
        // winning lines.
        if (!GameState.getInstance().isFreeModeEnded && this.gameState.freeSpinFlag <= 0 && GameState.getInstance().coinCount != 0 && GameState.getInstance().coinCount != -100) {
            mode = "W";
            if (this.lineCount <= 0) {
                GameState.getInstance().hasCoinBoomed = true;
            } else {
                GameState.getInstance().hasCoinBoomed = false;
            }
            EventBus.getInstance().playSound(0, 17);
            if (GameState.getInstance().coinCount == -1) {
                EventBus.sendMessage("ShowGameDialog");
                if (GameState.getInstance().totalFreeSpins != 0 || GameState.getInstance().freeSpinCount != 0) {
                    this.gameState.freeSpinCount = GameState.getInstance().freeSpinCount;
                    this.gameState.winStreak = GameState.getInstance().totalFreeSpins;
                }
                slotScreen.stateMachine.changeState(slotScreen.stateMap.get("WAIT"));
            } else {
                EventBus.sendMessage("GoldenShowWheel");
            }
            return true;
        } else if (this.scatterCount != 1 || GameState.getInstance().coinCount == -1) {
            if (SlotGameState.instance.freeSpinFlag > 0) {
                if (!GameState.getInstance().checkCoinBoom()) {
                    return true;
                }
                // A freeSpinCount below zero does nothing this pass. Zero closes free mode. Above
                // zero starts the next spin once elapsed passes minDelay by 0.1.
                int i = this.gameState.freeSpinCount;
                if (i <= 0) {
                    if (i == 0) {
                        endFreeMode(slotScreen);
                    }
                } else if (this.elapsed > this.minDelay + 0.1f) {
                    beginFreeSpin(slotScreen);
                }
                return true;
            }
            // A pending reply gives 0 with lines, or idleLimit - 0.8 without them (for example, 5
            // gives 4.2). No pending reply gives -10.
            setElapsed(SlotGameState.isPendingReply() ? this.totalLines > 0 ? 0.0f : this.idleLimit - 0.8f : -10.0f);
            return false;
        } else {
            // Reached only when scatterCount is 1 and coinCount is not -1.
            if (this.gameState.scatterState == 1) {
                this.currentSound = EventBus.getInstance().playSound(0, 17);
            }
            enterScatterState(slotScreen);
            return true;
        }
    }

    @Override
    public void getActor() {
        SlotGameState slotGameState = SlotGameState.instance;
        if (paused) {
            paused = false;
            slotGameState.spinIndex = 0;
            slotGameState.spinState = 0;
            slotGameState.startTime = 0;
        }
        if (slotGameState.spinState == 1 && !GameState.getInstance().isTrainPending) {
            paused = true;
        }
    }
}
