/*
 * Runs a column-0 sequence for a mode reel, driven by the stop callbacks forwarded to it. When
 * column 0 stops and the session has a feature, isStopAllowed counts the run of symbol 13 in that
 * column and sets phase and pendingShift. onSymbolSet then rolls the column on the next settle of
 * column 0 and finishes the sequence on the settle after that. onEvent clears this state at each
 * spin start, and highlightWilds writes session cells onto the board with delayed symbol swaps.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public abstract class AbstractReelMode extends BaseReel {
    /** 列 0 をずらす量（負なら不足分を下から補う） */
    protected int pendingShift = 0;
    /** 彩虹演出の段階：0 待機、1 列 0 のシフト待ち、2 終了処理待ち */
    protected int phase = 0;

    /** true なら列 0 以外の停止時に enterMode を呼ぶ */
    protected boolean waitingForSpin = false;
    /** 列 0 を正方向にシフト中か */
    protected boolean heroSpinning = false;

    /** sessionState の参照 */
    protected WheelState freeSettings = (WheelState)SlotGameState.instance.sessionState;

    public AbstractReelMode(ModeReelManager reel, ThemeData manager, ArrayMap<Integer, PicData> reelConfig, Group parent) {
        super(reel, manager, reelConfig, parent);
    }

    /**
     * 列 0 の停止時に彩虹演出の段階を決める。常に false を返す。
     */
    public boolean isStopAllowed(int index, int symbol) {
        // The second argument acts as a column index, because ModeReelManager passes its reel
        // index here; 0 means the first column stopped.
        if (symbol == 0) {
            if (this.freeSettings.hasFeature && phase == 0) {
                int[][] table = SlotGameState.instance.reelTable;
                int heroCount = 0;

                // Counts the 13s in column 0 from row 2 toward row 0 and stops at the first other
                // symbol, so rows 0..2 holding [x, 13, 13] give heroCount 2.
                for(int row = 2; row >= 0 && table[0][row] == 13; --row) {
                    ++heroCount;
                }

                if (heroCount >= 3 || heroCount <= -1) {
                    this.phase = 2;
                } else {
                    // A full column needs three, so the shortfall becomes a negative shift:
                    // heroCount 2 gives pendingShift -1 and heroCount 0 gives -3, which
                    // onSymbolSet applies.
                    this.pendingShift = -(3 - heroCount);
                    this.phase = 1;
                }

                if (this.phase > 0) {
                    EventBus.getInstance().playSound(1, 10);
                }
            }
        } else if (this.waitingForSpin) {
            this.enterMode(symbol);
        }

        return false;
    }

    /**
     * spin 開始時に状態をリセットし、STARTSTOPREEL で reel の停止を始める。
     */
    public boolean onEvent(GameEvent event) {
        ThemeData theme = SlotGameState.instance.themeData;
        int id;
        switch (event.name) {
            case "FreeSpinBegin":
                id = 1;
                break;
            case "STARTSTOPREEL":
                id = 0;
                break;
            case "NormalSpinBegin":
                id = 2;
                break;
            case "AutoSpinBegin":
                id = 3;
                break;
            default:
                id = -1;
                break;
        }

        switch(id) {
            case 0:
                Reel main = this.reel;
                main.stopFrom(1, theme.stopDuration, main.stopDelay);
                return true;
            case 1:
            case 2:
            case 3:
                // Each spin start clears the column-0 sequence, so an unfinished phase from the
                // previous spin does not carry over.
                this.reset();
                return true;
            default:
                return false;
        }
    }

    // =========================================================
    // 関数: highlightWilds
    // 役割: freeSettings.newBall の各セル [row, reel, symbol] を盤面に書き込み、
    //       reel ごとに遅延させてシンボルを差し替える
    //
    // 引数: maxRows = 差し替え位置 (maxRows - row) の計算に使う行数
    // =========================================================
    protected void highlightWilds(int maxRows) {
        for(int wildCellIdx = 0; wildCellIdx < this.freeSettings.newBall.length; ++wildCellIdx) {
            final int[] wildCell = this.freeSettings.newBall[wildCellIdx];
            int reelIdx = wildCell[1];
            int displayRow = wildCell[0];
            if (displayRow >= SlotGameState.instance.reelTable[reelIdx].length) {
                continue; // skip if out of range
            }
            // The board value changes at once while the visible swap waits for the delay, so
            // readers of reelTable see the new symbol before it is drawn.
            SlotGameState.instance.reelTable[reelIdx][displayRow] = wildCell[2];
            SpinReel reel = this.reel.getColumn(reelIdx);

            float delay = (float)(wildCell[1] - 1) * 0.2F;
            reel.getSymbolFromEnd(displayRow).addAction(Actions.delay(delay, Actions.run(() -> {
                // 遅延後に reel のシンボルを差し替える
                int runtimeRow = maxRows - displayRow;
                // Display rows run opposite to table rows, so with maxRows 3 table row 0 becomes
                // display row 3 and row 2 becomes display row 1. The column is looked up again
                // when the action runs.
                this.reel.getColumn(reelIdx).replaceSymbol(runtimeRow, wildCell[2]);
            })));
            SlotGameState.instance.winCells.add(new GridPoint(wildCell[0], wildCell[1]));
        }

    }

    public void reset() {
        this.pendingShift = 0;
        this.phase = 0;
        this.heroSpinning = false;
        this.waitingForSpin = false;
    }

    public void onSymbolSet(int symbol, int reelIndex) {
        if (reelIndex == 0) {
            if (this.phase == 1) {
                if (this.pendingShift != 0) {
                    SpinReel firstColumn = this.reel.getColumn(0);
                    if (this.pendingShift > 0) {
                        this.heroSpinning = true;
                    } else {
                        // For a negative shift, 13 is first written into table rows 0..2 and
                        // display rows 1..3. The column then rolls with a step count of
                        // |pendingShift|, so pendingShift -1 gives one step.
                        for(int row = 0; row < 3; ++row) {
                            SlotGameState.instance.reelTable[0][row] = 13;
                            firstColumn.replaceSymbol(row + 1, 13);
                        }
                    }

                    firstColumn.startRolling(0.2F, this.pendingShift < 0, Math.abs(this.pendingShift), 0.3F);
                }

                // Phase 2 is set even when no shift was needed, so the next settle of column 0
                // takes the finish branch.
                this.phase = 2;
            } else if (this.phase == 2) {
                // The finish branch fixes all three table rows to 13, plays the sound, posts the
                // hide message and clears the state back to phase 0.
                for(int row = 0; row < 3; ++row) {
                    SlotGameState.instance.reelTable[0][row] = 13;
                }

                EventBus.getInstance().playSound(1, 23);
                EventBus.sendMessage("HIDEHEROCAIHONGSPINE");
                this.phase = 0;
                this.heroSpinning = false;
                this.pendingShift = 0;
            }
        }

    }

    protected abstract void enterMode(int reelIndex);
}
