/*
 * Draws hot-spin and free-spin animations on the symbol grid as the reels stop. onTouch receives
 * each reel-stop index, fires the hot-spin trigger on column 0 and calls showWinsOnReel.
 * showWinRow, placeSymbol and showWinGrid animate scatter cells and cells holding 0 or 1. Each of
 * these drawing paths marks a cell in cellIndices before animating it, so a marked cell is not
 * animated again. The value grids are indexed [column][row], while cellIndices and symbols are
 * indexed [row][column].
 */
package com.valtavik.godlike.slot.freespin.view;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.badlogic.gdx.assets.AssetManager;

public class HotSpinReelScene extends SymbolGrid {
    /**
     * Set on the first column-0 stop during free spins so the trigger fires once there; cleared by
     * finishHotSpin.
     */
    private boolean hotSpinActive = false; // 是否是hotSpin模式

    public HotSpinReelScene(ThemeData theme, AssetManager stage) {
        super(theme, stage);
    }

    /**
     * Uses pendingGrid during free spins, or the live reelTable only when its top row is full.
     * With neither, or with a negative index, nothing is drawn.
     */
    private void showWinsOnReel(int index) {
        if (index >= 0) {
            int[][] reels = null;
            if (FreeSpinFeature.freeSpinActive) {
                reels = FreeSpinFeature.pendingGrid;
            } else {
                if (FreeSpinFeature.isTopRowFull(SlotGameState.instance.reelTable)) {
                    reels = SlotGameState.instance.reelTable;
                }
            }
            if (reels != null) {
                for (int y = 0; y < reels[index].length; y++) {
                    // Only cells holding 0 or 1 animate, and only where heldGrid does not already
                    // hold 0 or 1 for that cell.
                    if (reels[index][y] == 0 || reels[index][y] == 1) {
                        if (FreeSpinFeature.heldGrid[index][y] != 0 && FreeSpinFeature.heldGrid[index][y] != 1) {
                            // Meeting an already marked cell ends the whole method, so later rows
                            // of this column are skipped.
                            if (cellIndices[y][index] == 1) {
                                return;
                            } else {
                                cellIndices[y][index] = 1;
                            }
                            int special = reels[index][y];
                            // Value 1 plays "win1" in bonus mode and "win2" otherwise; value 0
                            // plays "win".
                            showAnimation(special, y, index, SlotGameState.instance.bonusMode > 0 && reels[index][y] == 1 ? "win1" :
                                    reels[index][y] == 1 ? "win2" : "win", true, false, false);

                            if (AssetMap.getInstance().getPic(special).id == 0) {
                                symbols[y][index].holdCount = 3;
                            } else {
                                symbols[y][index].holdCount = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    private void playReelSound(int index) {
        if (index < 0) return;
        // Sound effect 7 plays only when the column is marked settled.
        if (FreeSpinFeature.columnSettled[index]) {
            SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[7], theme);
        } else {
            if (FreeSpinFeature.isGridBinary() && FreeSpinFeature.columnSettled[index]) {
                SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[7], theme);
            }
        }
    }

    /**
     * Plays the count sound for col only when every column from 0 through col holds a scatter.
     */
    private void playCountSound(int col) {
        int[][] reels = SlotGameState.instance.reelTable;
        if (col >= 0) {
            int i = 0;
            // i counts the leading columns that hold a scatter and stops at the first column
            // without one.
            while (i <= col) {
                if (AssetMap.getInstance().countScatters(reels, i) > 0)
                    i++;
                else
                    break;
            }
            // i > col means no column failed, and i <= 3 limits this to columns 0 to 2. For
            // example, col 1 with scatters in columns 0 and 1 gives i = 2 and plays effect 1,
            // while col 3 gives i = 4 and plays nothing.
            if (i > col && i <= 3)
                SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[col], theme);
        }

    }

    @Override
    protected void showWinRow(int index) {
        AssetMap map = AssetMap.getInstance();
        int[][] reels = SlotGameState.instance.reelTable;
        // When isRowFull holds for index on either grid, the scatter animation is skipped but the
        // two sounds at the end still play.
        if (index >= 0 && index < reels.length) {
            if (FreeSpinFeature.isRowFull(reels, index) || FreeSpinFeature.isRowFull(FreeSpinFeature.pendingGrid, index))
                ;
            else
                for (int i = 0; i < reels[index].length; i++) {
                    // A scatter animates only when isScatterTriggered reports true for this index.
                    if (map.isScatter(reels[index][i]) && map.isScatterTriggered(index)) {
                        // 有scatter播放动画
                        if (cellIndices[i][index] == 1) {
                            // Returning on a marked cell also skips both sounds at the end of the
                            // method.
                            return;
                        } else {
                            cellIndices[i][index] = 1;
                        }
                        // Three scatter records always use playSymbolAnimation with its sixth
                        // argument true. With fewer records, column 0 uses it with false, and
                        // column 1 uses it with false only when there are two records and the
                        // first has y of 0. Every other case falls back to showAnimation.
                        if (index == 0) {
                            if (SlotGameState.instance.scatterRecords.size == 3)
                                playSymbolAnimation(theme.scatter, i, index, "special", "show", false, true, true, false);
                            else
                                playSymbolAnimation(theme.scatter, i, index, "special", "show", false, false, true, false);
                        } else if (index == 1) {
                            int total = SlotGameState.instance.scatterRecords.size;
                            if (total == 3) {
                                playSymbolAnimation(theme.scatter, i, index, "special", "show", false, true, true, false);
                            } else if (total == 2) {
                                if (SlotGameState.instance.scatterRecords.first().y == 0) {
                                    playSymbolAnimation(theme.scatter, i, index, "special", "show", false, false, true, false);
                                } else {
                                    showAnimation(theme.scatter, i, index, "special", false, true, false);
                                }
                            } else {
                                showAnimation(theme.scatter, i, index, "special", false, true, false);
                            }
                        } else {
                            if (SlotGameState.instance.scatterRecords.size == 3)
                                playSymbolAnimation(theme.scatter, i, index, "special", "show", false, true, true, false);
                            else
                                showAnimation(theme.scatter, i, index, "special", false, true, false);
                        }
                        // Scatters shown here hold for 5.
                        symbols[i][index].holdCount = 5;
                    }

                }
        }

        playCountSound(index);

        playReelSound(index);
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        // During free spins the pending grid's 0 and 1 cells are drawn again right after the base
        // reset.
        if (FreeSpinFeature.freeSpinActive) {
            showWinGrid(FreeSpinFeature.pendingGrid);
        }
    }

    @Override
    protected void layoutReel(int i) {
        super.layoutReel(i);
        // With exactly three scatter records, each one is placed again immediately with the "show"
        // animation after layout. point.x is passed as the first index of cellIndices and symbols.
        int total = SlotGameState.instance.scatterRecords.size;
        if (total == 3) {
            for (int k = 0; k < total; k++) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(k);
                placeSymbol(point.x, point.y, 0, true);
            }
        }
    }

    @Override
    protected void placeSymbol(int i, int j, int type, boolean immediate) {
        if (cellIndices[i][j] == 1)
            return;
        else
            cellIndices[i][j] = 1;
        // In normal mode the value comes from reelTable[j][i]; otherwise it comes from bonusValues
        // at colBonus * i + j. For example, colBonus 5, i 1 and j 2 give entry 7.
        int special = SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[j][i] :
                BonusMode.getInstance().bonusValues[theme.colBonus * i + j][0];
        String mode;
        if (type == 0) mode = "show";
        else mode = "win";

        // The win1/win2 upgrade tests reelTable even when special came from bonusValues, and it
        // applies only in "win" mode.
        showAnimation(special, i, j, SlotGameState.instance.bonusMode > 0 && SlotGameState.instance.reelTable[j][i] == 1 && mode.equals("win") ? "win1" :
                SlotGameState.instance.reelTable[j][i] == 1 && mode.equals("win") ? "win2" : mode, immediate, false, bonusPending);
        int id = AssetMap.getInstance().getPic(special).id;
        // Scatters hold for 5, picture id 0 holds for 3, and every other symbol holds for 0.
        if (id == theme.scatter) {
            symbols[i][j].holdCount = 5;
        } else if (id == 0) {
            symbols[i][j].holdCount = 3;
        } else {
            symbols[i][j].holdCount = 0;
        }
    }

    @Override
    protected void refreshAll() {
        super.refreshAll();
        int total = SlotGameState.instance.scatterRecords.size;
        // Repeats the three-scatter placement from layoutReel, this time after a full refresh.
        if (total == 3) {
            for (int k = 0; k < total; k++) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(k);
                placeSymbol(point.x, point.y, 0, true);
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent evt) {
        switch (evt.name) {
            case "ReelsStopIndex":
                // The payload is the index of the reel that just stopped.
                int index = ((Integer) evt.payload).intValue();
                if (index == 0) {
                    if (FreeSpinFeature.freeSpinActive) {
                        if (!hotSpinActive) {
                            hotSpinActive = true;
                            FreeSpinFeature.columnSettled[0] = false;
                            EventBus.sendMessage("hotSpinTrigger");
                            //hotSpin音效
                            SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[5], theme);
                        }
                    } else {
                        // Outside free spins hotSpinActive is not set here, so the trigger can
                        // fire on every column-0 stop while the grid is binary.
                        if (!hotSpinActive && FreeSpinFeature.isGridBinary()) {
                            FreeSpinFeature.columnSettled[0] = false;
                            EventBus.sendMessage("hotSpinTrigger");
                            //hotSpin音效
                            SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[5], theme);
                        }
                    }
                }

                // Runs for every stopped reel, not only column 0.
                showWinsOnReel(index);
                // break falls through to super.onTouch, so the base grid still handles the stop.
                break;
            case "finishHotSpin":
                hotSpinActive = false;
                int total = SlotGameState.instance.winLines.size;
                // Consumed here without passing the event to the superclass.
                return true;
        }
        return super.onTouch(evt);
    }

    /**
     * Walks columns, then rows, animating every 0 or 1 cell with the same animation names and hold
     * counts as showWinsOnReel, but without the heldGrid filter.
     */
    private void showWinGrid(int[][] reelTable) {
        for (int col = 0; col < theme.col; col++) {
            for (int row = 0; row < theme.row; row++) {
                if (reelTable[col][row] == 1 || reelTable[col][row] == 0) {
                    // A marked cell ends the whole scan, so every later cell stays unanimated.
                    if (cellIndices[row][col] == 1) {
                        return;
                    } else {
                        cellIndices[row][col] = 1;
                    }
                    int special = reelTable[col][row];
                    showAnimation(special, row, col, SlotGameState.instance.bonusMode > 0 && reelTable[col][row] == 1 ? "win1" :
                            reelTable[col][row] == 1 ? "win2" : "win", true, false, false);
                    if (AssetMap.getInstance().getPic(special).id == 0) {
                        symbols[row][col].holdCount = 3;
                    } else {
                        symbols[row][col].holdCount = 0;
                    }
                }
            }
        }
    }
}
