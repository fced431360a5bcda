/*
 * Bonus-theme symbol grid that reacts to spin events. It reveals bonus symbols held in
 * SlotGameState.instance, draws the symbols of winning pay lines, and plays per-reel stop effects
 * and sounds. showSymbol decodes a row code into one of three animations, and playAnimation
 * animates each cell at most once and adds an overlay on a column's first animated cell. winCount,
 * columnDone and bonusActive are per-spin state: resetGrid clears winCount, and the spin-begin
 * events clear columnDone and bonusActive.
 */
package com.valtavik.godlike.slot.bonus4;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/*
        Symbol grid of the bonus theme: shows bonus symbols, pay-line wins
        and the stop effects of each reel.
*/
public class SpinScreen extends SymbolGrid {
  /**
   * Counts reels that played a scatter sound this spin; it doubles as the sound id and is capped
   * at 4.
   */
  int winCount = 0;
  /**
   * One flag per column, set when a column gets its first animation and cleared at every spin
   * start.
   */
  private boolean[] columnDone = new boolean[5];
  /**
   * Set once the column-win sound has played this spin, so the sound plays only once per spin.
   */
  boolean bonusActive;
  private FreeGameLogic freeGameLogic;

  public SpinScreen(ThemeData themeData, AssetManager stage) {
    super(themeData, stage);
    this.bonusPending = false;
    // The cast needs sessionState to hold a FreeGameLogic when the grid is built, and the
    // reference is kept for all later spins.
    this.freeGameLogic = (FreeGameLogic)SlotGameState.instance.sessionState;
  }

  /**
   * Shows the pending bonus symbols whose row does not exceed the reel count.
   */
  @Override
  protected void getReelCount() {
    // Runs only while the bonus is active or expansion is enabled. Example: with reelCount 5, a
    // point with y 5 is shown and one with y 6 is skipped.
    if (SlotGameState.instance.bonusActive || this.expandEnabled) {
      int reelCount = AssetMap.getInstance().getReelCount();
      int totalArea = SlotGameState.instance.bonusRecords.size;

      for(int i = 0; i < totalArea; ++i) {
        GridPoint gridPoint = SlotGameState.instance.bonusRecords.get(i);
        int sym = gridPoint.y;
        if (sym <= reelCount) {
          this.showSymbolInner(gridPoint.x, gridPoint.y, 0, true, true);
        }
      }
    }

  }

  /**
   * Resets the grid and the scatter sound counter.
   */
  @Override
  protected void resetGrid() {
    super.resetGrid();
    this.bonusPending = false;
    this.winCount = 0;
  }

  /**
   * Shows the symbols of one winning pay line.
   *
   * Columns holding a first-reel symbol play their column win animation instead.
   */
  @Override
  protected void layoutReel(int reel) {
    // The reel argument is a position in the winLines map: the entry there supplies the result,
    // and its key is the pay-line id. A null payLines array or an id beyond its end shows nothing.
    SpinResult theSpinResult = SlotGameState.instance.winLines.getValueAt(reel);
    int jpId = SlotGameState.instance.winLines.getKeyAt(reel).intValue();
    int[][] paylines = this.theme.payLines;
    if (paylines == null) {
      return;
    } else if (jpId >= paylines.length) {
      return;
    } else {
      int[] p = paylines[jpId];
      int show = theSpinResult.num;

      // Only the first num columns of the line are drawn. For example, num 3 draws columns 0 to 2,
      // each at row p[j].
      for(int j = 0; j < show; ++j) {
        if (AssetMap.getInstance().isFirstReel(SlotGameState.instance.reelTable[j][p[j]])) {
          int v = this.freeGameLogic.columnWins[j];
          this.showSymbol(j, v, "show", true, false);
        } else {
          this.placeSymbol(p[j], j, 0, true);
        }
      }

    }
  }

  /**
   * Handles the bonus preparation and the start of every spin.
   */
  @Override
  public boolean onTouch(GameEvent e) {
    switch (e.name) {
      case "BonusModePrepare":
        // The event is consumed here and not passed to super.
        EventBus.getInstance().playSound(1, 10);
        this.showFirstBonus();
        return true;
      case "NormalSpinBegin":
      case "AutoSpinBegin":
      case "FreeSpinBegin":
      case "CouponBegin":
        // Every kind of spin start clears the per-spin column state before the base grid handles
        // the event.
        this.bonusActive = false;

        for(int i = 0; i < this.columnDone.length; ++i) {
          this.columnDone[i] = false;
        }

        return super.onTouch(e);
      default:
        return super.onTouch(e);
    }
  }

  @Override
  protected void showFirstBonus() {
    this.bonusPending = false;

    for (GridPoint3 gridPoint : BonusMode.getInstance().bonusItems.values()) {
      // Bonus items whose x is not triggerable are shown at once; triggerable ones are left
      // hidden.
      if (!BonusMode.getInstance().isTriggerable(gridPoint.x)) {
        this.showSymbolInner(gridPoint.x, gridPoint.y, 0, true, true);
      }
    }

  }

  /**
   * Get cell Group for animation placement.
   */
  public Group getCell(int x, int y) {
    return this.symbols[x][y];
  }

  /**
   * Plays the stop effects of one reel: scatter and bonus symbols in normal mode,
   * a revealed bonus cell in bonus mode.
   */
  @Override
  protected void showWinRow(int reel) {
    ThemeData data = SlotGameState.instance.themeData;
    AssetMap symNames = AssetMap.getInstance();
    if (SlotGameState.instance.spinMode == GameMode.Normal) {
      int[][] lastPanel = SlotGameState.instance.reelTable;
      // A reel outside the table produces no effect.
      if (reel < 0 || reel >= lastPanel.length) {
        return;
      }

      boolean scatterPlayed = false;
      boolean isLogicScatterVisible = false;
      int j = 0;

      for(int pLen = lastPanel[reel].length; j < pLen; ++j) {
        int scatterScore;
        if (symNames.isScatter(lastPanel[reel][j])) {
          scatterScore = j;
          // The scatter is placed only if this reel triggers, but its sound plays once per reel
          // either way. Over successive reels the sound ids run 0, 1, 2, 3, 4, 4.
          boolean totalLabel = symNames.isScatterTriggered(reel);
          if (totalLabel) {
            this.placeSymbol(scatterScore, reel, 0, false);
          }

          if (!isLogicScatterVisible) {
            EventBus.getInstance().playSound(1, this.winCount);
            ++this.winCount;
            if (this.winCount > 4) {
              this.winCount = 4;
            }

            isLogicScatterVisible = true;
          }
        } else if (symNames.isBonus(lastPanel[reel][j])) {
          // A bonus symbol is shown only when its reel is available, and sound 9 plays at most
          // once per reel.
          if (symNames.isAvailable(reel)) {
            this.bonusPending = false;
            this.showSymbolInner(j, reel, 1, false, true);
          }

          if (!scatterPlayed) {
            EventBus.getInstance().playSound(1, 9);
            scatterPlayed = true;
          }
        }
      }
    } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
      // In bonus mode, reel is a flat cell index. Example: with colBonus 5, reel 7 gives row 1 and
      // column 2, and index 5*1+2 = 7 is checked for a bonus value before sound 9 and the win
      // animation play.
      int[][] lastPanel = BonusMode.getInstance().bonusValues;
      int colBonus = data.colBonus;
      int logicRows = reel / colBonus;
      int logicCols = reel % colBonus;
      int lastPanelTotal = colBonus * logicRows + logicCols;
      if (lastPanel != null && reel >= 0 && lastPanelTotal < lastPanel.length
              && symNames.isBonus(lastPanel[lastPanelTotal][0])) {
        EventBus.getInstance().playSound(1, 9);
        this.playSymbolAnimation(BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus
                * logicRows + logicCols][0], logicRows, logicCols, "win", "show", false, true, true, false);
      }
    }

  }

  /**
   * Row codes 10-19 use animation 2 (13 plays rows 0 and 2), 20-29 play animation 27
   * on row 1 shifted by half a cell, 30 and above play animation 28 on row 1.
   */
  public void showSymbol(int col, int row, String animation, boolean success, boolean second) {
    // Codes below 10 do nothing. Example: 11 plays animation 2 on row 1, and 13 plays it on rows 0
    // and 2. For 22, animation 27 plays on row 1 and the cell moves half a cell one way; any other
    // 2x code moves it half a cell the other way.
    if (row >= 10 && row < 20) {
      row %= 10;
      if (row == 3) {
        this.playAnimation(col, 0, 2, animation, success, second);
        this.playAnimation(col, 2, 2, animation, success, second);
      } else {
        this.playAnimation(col, row, 2, animation, success, second);
      }
    } else if (row >= 20 && row < 30) {
      row %= 20;
      this.playAnimation(col, 1, 27, animation, success, second);
      float offset = row == 2 ? this.theme.cellSize.y : -this.theme.cellSize.y;
      offset /= 2.0F;
      float ty = this.rowPositions[1] + this.theme.normalOffsetY;
      // Row 1 is repositioned after its animation starts, from its base position plus
      // normalOffsetY.
      this.symbols[1][col].setPosition(this.colPositions[col], ty + offset);
    } else if (row >= 30) {
      this.playAnimation(col, 1, 28, animation, success, second);
    }

  }

  /**
   * The first call in a spin plays sound 8. Out-of-range cells and cells already marked 1 are
   * skipped, so repeated codes never replay. A column's first animated cell adds overlay 29 with
   * "1_2" after animation 27 or "1_3" after animation 28.
   */
  private void playAnimation(int col, int row, int index, String aname, boolean fadeIn, boolean removeAfter) {
    if (!this.bonusActive) {
      EventBus.getInstance().playSound(1, 8);
      this.bonusActive = true;
    }

    if (row < this.cellIndices.length && col < this.cellIndices[row].length) {
      if (this.cellIndices[row][col] != 1) {
        this.cellIndices[row][col] = 1;
        this.showAnimation(index, row, col, aname, fadeIn, removeAfter, false);
        if (!this.columnDone[col]) {
          this.columnDone[col] = true;
          if (index == 27) {
            this.showAnimation(29, row, col, "1_2", false, true, false);
          } else if (index == 28) {
            this.showAnimation(29, row, col, "1_3", false, true, false);
          }
        }
      }

    }
  }
}
