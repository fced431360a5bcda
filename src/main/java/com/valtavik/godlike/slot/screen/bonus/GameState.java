/*
 * Holds one lazily created set of public bonus and free-mode fields that the train bonus panel and
 * scene read and write directly. reset clears per-round flags, setFreeModeActive and checkCoinBoom
 * pass the coin-wait flags between them, and tryStartTrainBonus moves bonusPhase from 0 to 1.
 * computeReels turns reelCost into per-station digits, sized by triggerIndex, which the panel
 * reads back from reelSymbols.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.Arrays;

public class GameState {

  private static GameState instance;

  private GameState() {}

  public int bonusPhase = 0;

  public long bonusTime;

  public int coinCount;

  public int totalFreeSpins;

  public long[] coinHistory = {0L, 0L, 0L, 0L, 0L};


  public final int[] freeSpinSteps = {2, 3, 4, 5};

  public final int[] trainTriggerCounts = {3, 7, 12};

  public static GameState getInstance() {
    if (instance == null) {
      instance = new GameState();
    }
    return instance;
  }


  public int reelCost;

  public boolean isSpinLocked;
  public boolean isFreeModeEnded;
  public int reelRows;
  public int reelColumns;
  public int bonusState;

  public int bonusStage;
  public boolean isTrainBonusReady;

  /**
   * Restores per-round flags and sets multiplier back to its initial 1.8; bonusStage, reel sizes,
   * triggerIndex and coinHistory keep their values.
   */
  public void reset() {
    isSpinLocked = false;
    coinCount = 0;
    roundCount = 0;
    isBonusRunning = false;
    hasCoinBoomed = false;
    isWaitingCoins = false;
    isCoinBoomShown = false;
    bonusPhase = 0;
    isFreeModeEnded = false;
    isBinaryHit = false;
    isTrainBonusReady=false;
    multiplier=1.8f;
  }

  /**
   * In free mode returns true at once. Otherwise, while neither coin flag is set, it returns true
   * if the three SlotGameState counters sum to zero, or else posts MsgCoinBoom once, marks it
   * shown and returns isWaitingCoins.
   */
  public boolean checkCoinBoom() {
    if (isFreeModeActive) {
      return true;
    } else if (!isWaitingCoins && !isCoinBoomShown) {
      if (SlotGameState.instance.pendingFree
          + SlotGameState.instance.phase
          + SlotGameState.instance.pendingBoom == 0) {
        return true;
      } else {
        EventBus.sendMessage("MsgCoinBoom");
        isCoinBoomShown = true;
      }
    }
    return isWaitingCoins;
  }

  /**
   * Switching off also clears isCoinBoomShown, so the next checkCoinBoom can post MsgCoinBoom
   * again.
   */
  public void setFreeModeActive(boolean active) {
    if (!active) {
      isWaitingCoins = false;
      isCoinBoomShown = false;
    } else {
      isWaitingCoins = true;
    }
  }

  /**
   * From phase 0 it needs six reels, a special symbol at reel 5 row 1 and a non-zero
   * lastTriggerTime; the dialog's symbol comes from SlotGameState's reelTable[5][1].
   */
  public boolean tryStartTrainBonus(int[][] reels) {
    if (bonusPhase == 1) {
      return true;
    } else if (bonusPhase == 0 && reels.length == 6 &&
        TrainBonusScene.isSpecialSymbol(reels[5][1])) {
      if (getInstance().lastTriggerTime != 0) {
        bonusPhase = 1;
        EventBus eventBus = EventBus.getInstance();
        eventBus.showDialog(new JackpotDialog(eventBus.getStageWidth(),
            eventBus.getLayoutHeight(), true, SlotGameState.instance.reelTable[5][1]));
        return true;
      }
    }
    return false;
  }

  public long lastTriggerTime;

  public boolean isFreeModeActive;

  public int triggerIndex;

  public boolean isCoinBoomShown;

  public int roundCount;

  public boolean isWaitingCoins;

  public boolean hasCoinBoomed;

  public boolean isBinaryHit;

  public int freeSpinCount;

  public int[] reelSymbols;

  public boolean isBonusRunning;

  public long lastSpinTime;

  public boolean isTrainPending;

  public int[] bonusValues;

  // Decimal digits of i, least significant first
  private int[] toDigits(int i) {
    String str = new StringBuffer(Integer.toString(i)).reverse().toString();
    int ch[] = new int[str.length()];
    for (int x = 0; x < str.length(); x++) {
      ch[x] = Integer.parseInt(Character.toString(str.charAt(x)));
    }
    return ch;
  }

  public float multiplier=1.8f;
  public long lastBoomTime;

  public int selectedReel;

  public long freeWin;

  public boolean reelChanged;

  public int freeGameCount;

  public int[] computeReels() {
    // Bucket ends below run 3, 7, 12, 18, so isBinaryHit is true exactly when triggerIndex lands
    // on one of the first three.
    isBinaryHit = Arrays.binarySearch(trainTriggerCounts, triggerIndex) >= 0;
    int count = 0;
    int[] digits = toDigits(getInstance().reelCost);
    // Example: triggerIndex 5 passes 3 and stops at 7 with elem 3, so reelSymbols has length 3 and
    // reelCost 42 yields [2, 4, 0].
    for (int elem : freeSpinSteps) {
      count += elem + 1;
      if (getInstance().triggerIndex <= count) {
        reelSymbols = new int[elem];
        break;
      }
    }
    Arrays.fill(reelSymbols, 0);
    System.arraycopy(digits, 0, reelSymbols, 0, digits.length);
    return reelSymbols;
  }
}
