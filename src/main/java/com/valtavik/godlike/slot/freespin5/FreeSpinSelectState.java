/*
 * Handles the SHOW state of the bank free-spin scene. As each round's side bar resets, it queues
 * the scatter record count into the session's CashFeature, and when free mode ends it decides
 * whether another stored selection follows or free mode finishes. freeSpinCount limits queueing
 * during free spins and is reset from FreeSpinBankScene through setFreeSpinCount. inputLocked,
 * also set by the scene, suppresses win display.
 */
package com.valtavik.godlike.slot.freespin5;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;

public class FreeSpinSelectState extends SpinStateHandler {
  /**
   * Counts queued entries during free spins; resetSideBar stops queueing once it passes 8.
   */
  private int freeSpinCount = 0;
  /**
   * While true, showAllWins and showLine skip the base win display.
   */
  private boolean inputLocked;

  @Override
  protected void resetSideBar(SlotScreen screen) {
    SlotGameState data = SlotGameState.instance;
    // With freeSpinFlag 0 the current scatterRecords size is always queued. Otherwise it is queued
    // only while freeSpinCount is 8 or less. Each such call increments the count, so from 0 at
    // most nine calls queue.
    if (data.freeSpinFlag == 0) {
      ((CashFeature) data.sessionState).getPendingSpins().addLast(data.scatterRecords.size);
      EventBus.sendMessage("bankFreeSpinSelect");
    } else if (freeSpinCount <= 8) {
      ((CashFeature) data.sessionState).getPendingSpins().addLast(data.scatterRecords.size);
      // A currentFreeSpin of 0 restores the base view and requests another selection; any other
      // value starts the next free spin.
      if (data.currentFreeSpin == 0) {
        ((SlotScreen) EventBus.getInstance()).reelsController.resetCurrentReel();
        EventBus.sendMessage("scatterEnd");
        EventBus.sendMessage("ChangeBg1");
        EventBus.sendMessage("bankFreeSpinSelect");
      } else {
        EventBus.sendMessage("FreeSpinBegin");
      }
      freeSpinCount++;
    }
    EventBus.sendMessage("HideSideBar");
  }

  @Override
  protected void showAllWins(SlotScreen screen) {
    if (!isInputLocked()) {
      super.showAllWins(screen);
    }
  }

  @Override
  protected void showLine(SlotScreen screen, int index) {
    if (!isInputLocked()) {
      super.showLine(screen, index);
    }
  }

  public void setFreeSpinCount(int count) {
    freeSpinCount = count;
  }

  @Override
  protected void endFreeMode(SlotScreen screen) {
    // Returns with no state change while a big-win or bottom-bar dialog is open or the screen is
    // not interactive.
    if (BigWinDialog2.bigWinShowing || BottomBar.dialogShowing || !screen.isInteractive()) {
      return;
    }

    EventBus.sendMessage("Stop");
    screen.stateMachine.changeState(screen.stateMap.get("WAIT"));

    // Queued entries mean another stored selection follows, so the base view is restored and a
    // selection requested instead of ending free mode.
    if (!((CashFeature) SlotGameState.instance.sessionState).getPendingSpins().isEmpty()) {
      ((SlotScreen) EventBus.getInstance()).reelsController.resetCurrentReel();
      EventBus.sendMessage("scatterEnd");
      EventBus.sendMessage("ChangeBg1");
      EventBus.sendMessage("bankFreeSpinSelect");
    } else {
      if (EventBus.getInstance() instanceof SlotScreen) {
        ((SlotScreen) EventBus.getInstance()).reelsController.resetCurrentReel();
      }
      // With no free-game win, free mode ends after the theme's delay. Otherwise the end dialog
      // shows the win and ends it when closed.
      if (SlotGameState.instance.spinTotalWin <= 0) {
        SlotGameState state = this.gameState;
        state.freeSpinFlag = 0;
        EventBus.sendMessageTimed(state.themeData.timeFreeEndDelay, "FreeModeEnd");
      } else {
        screen.attachLayout(AssetMap.getInstance().createEndDialog());
      }
    }
    // ShowSideBar is sent on every path past the early return.
    EventBus.sendMessage("ShowSideBar");
  }

  public boolean isInputLocked() {
    return inputLocked;
  }

  public void setInputLocked(boolean isLock) {
    this.inputLocked = isLock;
  }
}
