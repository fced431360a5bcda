/*
 * Runs the bingo grid as a single transposed Reel in which every cell is a separate SpinReel. The
 * cells are stored in reels3 in row-major order, at index colCount * row + col. createReel builds
 * the grid, and setCurrentReel fills it either from the shared reelTable or, in free-spin mode 1,
 * from the current record's "freetable". stopCurrentReel and isStopAllowed stop cells using
 * timings from the theme, and BonusReels.collectFreeCells, given reelStopped, chooses which cells
 * stop. onTouch handles the free-spin begin and end-pre events, and place maps symbol ids for
 * display and sets the bingo ball prize labels through prizeFor.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.qs.utils.json.PythonArray;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import java.util.ArrayList;
import java.util.Arrays;

public class FreeSpinReelController extends ReelsController {

    /**
     * Holds one flag per row plus one per column, not one per cell. It is cleared at each stop and
     * passed to collectFreeCells.
     */
    protected boolean[] reelStopped;
    /**
     * Every cell of the grid in row-major order. createReel fills it and also hands it to the Reel
     * as its columns.
     */
    protected SpinReel[] reels3;

    public FreeSpinReelController(ThemeData themeData, AssetManager stage, BaseSpinEvaluator evaluator) {
        super(themeData, stage, evaluator);
        // Sized from rowCount and colCount as they stand after the base constructor, so 3 rows and
        // 5 columns give 8 flags.
        this.reelStopped = new boolean[this.rowCount + this.colCount];
    }

    @Override
    protected void stopCurrentReel() {
        Arrays.fill(this.reelStopped, false);
        Reel reel = this.reels[this.currentReelIndex];
        // stopNowDuration is used when a bonus is active or a reply is pending, and stopDuration
        // otherwise.
        float duration = !SlotGameState.instance.bonusActive && !SlotGameState.isPendingReply() ? this.theme.stopDuration : this.theme.stopNowDuration;
        boolean slowDown = this.theme.bSlowDown;
        SlotGameState state = SlotGameState.instance;
        reel.stopSpin(duration, slowDown, state.stopTable, state.reelTable);
    }

    @Override
    public void setCurrentReel(int reelIndex) {
        // Any positive index resets currentReelIndex to 0, because only one reel exists. Cell
        // contents change only for freeReelIndex in free-spin mode 1 with a current record.
        if (reelIndex > 0) {
            this.currentReelIndex = 0;

            try {
                int[][] table = null;
                SpinReel[] cells = null;
                if (reelIndex == this.freeReelIndex && 1 == SlotGameState.instance.freeSpinMode && null != SlotGameState.instance.currentRecord) {
                    table = PythonArray.arrayToTable2D(SlotGameState.instance.currentRecord.geta("freetable"));
                    cells = super.reels[0].getColumns();
                }

                // Tables are indexed [column][row]
                if (table != null && table.length > 0) {
                    // Cell colCount*row+col takes table[col][row]. With 5 columns, row 1 column 2
                    // is cell 7 and reads table[2][1].
                    for (int row = 0; row < super.rowCount; ++row) {
                        for (int col = 0; col < super.colCount; ++col) {
                            cells[super.colCount * row + col].replaceSymbol(1, table[col][row]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Index 0 refills the grid from the shared reelTable, and negative indexes change
            // nothing.
            if (reelIndex == 0) {
                this.currentReelIndex = 0;

                try {
                    if (null != SlotGameState.instance.reelTable && null != super.theme) {
                        SpinReel[] cells = super.reels[0].getColumns();
                        int[][] table = SlotGameState.instance.reelTable;
                        if (table != null && table.length > 0) {
                            for (int row = 0; row < super.rowCount; ++row) {
                                for (int col = 0; col < super.colCount; ++col) {
                                    cells[super.colCount * row + col].replaceSymbol(1, table[col][row]);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public boolean isStopAllowed(int reelIndex, int stopIndex) {
        EventBus.sendMessage("ReelsStopIndex", stopIndex);
        if (SlotGameState.instance.bonusActive) {
            SpinReel[] cells = this.reels3;
            int length = cells.length;

            for (int i = 0; i < length; ++i) {
                SpinReel cell = cells[i];
                if (!cell.locked) {
                    cell.stopSpin(0.0F, SlotGameState.instance.themeData.bSlowDownBonus);
                }
            }

            return true;
        } else {
            ArrayList<Integer> freeCells = BonusReels.collectFreeCells(reelIndex, stopIndex, this.rowCount, this.colCount, this.reelStopped, this.reels3);
            if (freeCells == null) {
                return false;
            } else {
                SpinReel[] cells = this.reels3;
                // Unlocked cells are counted before any cell stops in this call, so the last-three
                // rule uses the count at entry.
                int spinning = 0;

                for (SpinReel cell : cells) {
                    if (!cell.locked) {
                        ++spinning;
                    }
                }

                int size = freeCells.size();

                for (int i = 0; i < size; ++i) {
                    int index = freeCells.get(i);
                    // With reelTable.length 5, index 7 reads reelTable[2][1], the same
                    // [column][row] mapping that setCurrentReel uses.
                    SpinReel cell = this.reels3[index];
                    // The stop count comes from stopCounts at the flat cell index. The start
                    // symbol is read from reelTable using reelTable.length as the divisor.
                    cell.setStartIndex(SlotGameState.instance.stopTable[index], new int[]{SlotGameState.instance.reelTable[index % SlotGameState.instance.reelTable.length][index / SlotGameState.instance.reelTable.length]});
                    // The last few spinning cells use the dedicated bonus speed
                    if (spinning <= 3) {
                        // Speed and baseSpeed are both set to speedBonusLast3 before the stop,
                        // which uses stopBonusLast3 and passes true.
                        cell = this.reels3[index];
                        cell.speed = SlotGameState.instance.themeData.speedBonusLast3;
                        this.reels3[index].baseSpeed = this.reels3[index].speed;
                        cell.stopSpin(SlotGameState.instance.themeData.stopBonusLast3, true);
                    } else {
                        // This speed is the reel's stopDelay, which createReel set to
                        // speedStandard.
                        this.reels3[index].speed = this.reels[0].stopDelay;
                        this.reels3[index].baseSpeed = this.reels3[index].speed;
                        SpinReel target = this.reels3[index];
                        float duration;
                        if (SlotGameState.instance.bonusActive) {
                            duration = 0.0F;
                        } else {
                            duration = SlotGameState.instance.themeData.stopDurationBonus;
                        }

                        target.stopSpin(duration, SlotGameState.instance.themeData.bSlowDownBonus);
                    }
                }

                return true;
            }
        }
    }

    @Override
    public void createReels(ThemeData themeData, ArrayMap<Integer, PicData> pics) {
        // Only one Reel is ever created, and the grid cells live inside it.
        this.reels = new Reel[1];
        this.createReel(0, themeData, pics);
    }

    @Override
    protected void getReelCount() {
    }

    @Override
    protected void createReel(int reelIndex, ThemeData themeData, ArrayMap<Integer, PicData> pics, boolean flag) {
        // stopDelay holds the standard speed and stopSpeed the stop-down speed. isStopAllowed
        // later copies stopDelay into cell speeds.
        this.reels[reelIndex] = new Reel(reelIndex, themeData.row, themeData.col, this, flag);
        super.reels[reelIndex].stopDelay = themeData.speedStandard;
        super.reels[reelIndex].stopSpeed = themeData.speedStopDown;
        super.reels[reelIndex].setTransposed(true);
        // Each call replaces the cell array, so cells from an earlier build are dropped from
        // reels3.
        this.reels3 = new SpinReel[super.rowCount * super.colCount];

        // Every cell of the bingo grid spins on its own
        for (int row = 0; row < super.rowCount; ++row) {
            for (int col = 0; col < super.colCount; ++col) {
                int index = super.colCount * row + col;
                SpinReel cell = new SpinReel(this, this.reels[reelIndex], index, AssetMap.getInstance().getPicMap(), super.symbolLayout.isBonusWin(reelIndex, index), super.cellSize.x, super.cellSize.y, 1);
                cell.keepVisible = false;
                cell.stopOnMatch = themeData.slowDownAfterAdjust;
                cell.frameInterval = themeData.fpsTimeDelta;
                // Each cell is centred on its column and row position, shifted by the theme's
                // reelPosCenter.
                cell.setPosition(super.colPositions[col] - themeData.reelPosCenter.x, super.rowPositions[row] - themeData.reelPosCenter.y, Align.center);
                // The name holds only the reel index and the row, so cells in the same row share a
                // name.
                cell.setName(reelIndex + "-" + row);
                this.reels3[index] = cell;
            }
        }

        super.reels[reelIndex].setColumns(this.reels3);
        super.gameDataTable.addActor(super.reels[reelIndex]);
    }

    @Override
    public SymbolActor getSymbol(int reelIndex, int row, int col) {
        // Uses theme.col as the row stride, which has to match colCount in createReel. It returns
        // position 0 from the end of that cell.
        return super.reels[reelIndex].getColumn(row * super.theme.col + col).getSymbolFromEnd(0);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        String type = event.name;
        byte action = -1;
        // Only FreeSpinBegin and FreeModeEndPre are handled here. A name match picks an action,
        // and every other event goes to the base class.
        switch (type.hashCode()) {
            case -1161028517:
                if (type.equals("FreeSpinBegin")) {
                    action = 0;
                }
                break;
            case 1926760183:
                if (type.equals("FreeModeEndPre")) {
                    action = 1;
                }
        }

        switch (action) {
            case 0:
                this.resetCurrentReel();
                this.beginSpin();
                return true;
            // At the end of free mode the grid is refilled from the base reelTable through
            // setCurrentReel(0) and then reset.
            case 1:
                this.currentReelIndex = 0;
                this.setCurrentReel(0);
                this.resetCurrentReel();
                return true;
            default:
                return super.onTouch(event);
        }
    }

    @Override
    public void place(SymbolActor symbol, int reelIndex, int position, int symbolId) {
        // Bingo balls 50 to 59 keep their id and get a prize count label, so 52 shows 150.
        if (symbolId >= 50 && symbolId <= 59) {
            super.place(symbol, reelIndex, position, symbolId);
            symbol.setLabel1Count(prizeFor(symbolId));
        } else {
            int shownId = symbolId;
            // Symbol 22 is shown as a random regular symbol
            if (symbolId == 22) {
                // nextInt(12) gives 0 to 11, so the shown id is 1 to 12, drawn again at every
                // placement.
                shownId = 1 + BingoTheme.random.nextInt(12);
            }

            super.place(symbol, reelIndex, position, shownId);
        }
    }

    // Prize value of the bingo ball symbols 50-59
    public static int prizeFor(int symbolId) {
        // Ids 50 to 53 scale linearly: 50 gives 50, 51 gives 100, 52 gives 150 and 53 gives 200.
        // Ids 54 to 59 have fixed values, and any other id gives 0.
        if (symbolId < 54 && symbolId > 49) {
            return (symbolId - 49) * 50;
        } else if (symbolId == 54) {
            return 300;
        } else if (symbolId == 55) {
            return 500;
        } else if (symbolId == 56) {
            return 800;
        } else if (symbolId == 57) {
            return 1000;
        } else if (symbolId == 58) {
            return 3000;
        } else {
            return symbolId == 59 ? 5000 : 0;
        }
    }

}
