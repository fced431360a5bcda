/*
 * Draws the symbol grid for one board: the full board when groupIndex is -1, or one of the split
 * free-spin boards chosen by setGroup. In group mode a board copies its slice of the shared
 * reelTable into winMask on StartStopSpin or refreshMask, and getSymbolId then reads from that
 * copy instead of the parent grid. Win-line layout and scatter placement are filtered so each
 * board draws only the entries whose key or column falls in its group's range. Scatter
 * highlighting with numbered sounds runs only in Normal spin mode.
 */
package com.valtavik.godlike.slot.bonus.wheel;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

public class DragonFreeReels extends SymbolGrid {
    /**
     * -1 selects full-board behavior in every override; 0 or more is this board's index in the
     * split layout.
     */
    private int groupIndex = -1;
    private int[][] winMask; //盘面
    /**
     * Counts scatters highlighted across successive showWinRow calls, so each scatter gets the
     * next sound number; reset after the last row.
     */
    private int winCount = 0;

    public DragonFreeReels(ThemeData resource, AssetManager stage) {
        super(resource, stage);
        bonusPending = false;
    }

    /**
     * 展示该行中的散布图案并播放音效
     *
     * @param row 行索引
     */
    @Override
    protected void showWinRow(int row) {

        AssetMap assets = AssetMap.getInstance();
        // Outside Normal mode nothing is highlighted and winCount is left as it is.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] reelTable = SlotGameState.instance.reelTable;
            if (row >= 0 && row < reelTable.length) {
                for (int col = 0; col < reelTable[row].length; col++) {
                    //展示单个元素
                    if (assets.isScatterWin(row, reelTable[row][col])) {
                        // winCount is read for the sound before it is incremented, so the first
                        // scatter plays sound 0, the second sound 1, and so on.
                        showSymbolInner(col, row, 0, false, true);
                        //播放声音
                        playSymbolSound(winCount++);
                    }
                }
            }
            // 结束
            if (row == reelTable.length - 1) winCount = 0;//归零清空
        }
    }

    private void playSymbolSound(int number) {
        // Only numbers 0 to 4 have a sound, so a sixth or later scatter in the same pass is shown
        // without sound.
        if (number >= 0 && number <= 4) {
            EventBus.getInstance().playSound(1, number);
        }
    }


    @Override
    protected void resetGrid() {
        super.resetGrid();
        // Cleared after the parent reset, as in the constructor.
        bonusPending = false;
    }

    /**
     * 只展示属于本组的中奖线
     */
    @Override
    protected void layoutReel(int reel) {
        if (groupIndex == -1) {
            super.layoutReel(reel);
        } else {
            int key = SlotGameState.instance.winLines.getKeyAt(reel);
            // Win-line keys are numbered across all boards, payLines.length per board; e.g. with
            // 20 pay lines, group 1 draws only keys 20 to 39.
            if (key >= groupIndex * (theme.payLines.length) && key < (groupIndex + 1) * (theme.payLines.length)) {
                super.layoutReel(reel);
            }
        }
    }


    /**
     * 事件传递、收集
     */
    @Override
    public boolean onTouch(GameEvent e) {
        // A hidden board ignores events and does not pass them to SymbolGrid.
        if (!isActorVisible()) return false;
        switch (e.name) {
            case "StartStopSpin": {
                //开始停止旋转时，截取本组的盘面
                if (groupIndex != -1) {
                    int[][] reelTable = SlotGameState.instance.reelTable;
                    // Taken when StartStopSpin arrives, with the same arguments refreshMask uses
                    // after a spin result.
                    winMask = FreeSpinTheme.copyRows(reelTable, groupIndex * theme.col, theme.col);
                }
            }
            break;
            default:
                break;
        }
        return super.onTouch(e);
    }

    public void setGroup(int index) {
        this.groupIndex = index;
    }

    @Override
    protected int getSymbolId(int col, int row) {
        //获取图案
        if (groupIndex != -1 && winMask != null) {
            // Indexed row first, then column, the same layout as reelTable.
            return winMask[row][col];
        } else {
            return super.getSymbolId(col, row);
        }
    }

    @Override
    protected void refreshAll() {
        super.refreshAll();
    }

    /**
     * 刷新图案遮罩
     */
    public void refreshMask() {
        // The controller calls this for visible split boards after each free-spin result.
        if (groupIndex != -1) {
            winMask = FreeSpinTheme.copyRows(SlotGameState.instance.reelTable, groupIndex * theme.col, theme.col);
        }
    }

    @Override
    protected void getPicMap() {
        if (SlotGameState.instance.secondaryOverlayActive && reverseEnabled) {
            int rowCount = AssetMap.getInstance().getRowCount();
            for (int i = 0, n = SlotGameState.instance.scatterRecords.size; i < n; i++) {
                // Here the board is chosen by scatter x with theme.row per group; e.g. with row 5,
                // group 2 keeps x from 10 to 14, and group -1 keeps all.
                GridPoint item = SlotGameState.instance.scatterRecords.get(i);
                //x 所在列
                if (groupIndex == -1 || item.x >= groupIndex * theme.row && item.x < (groupIndex + 1) * theme.row) {
                    int point = rowCount;
                    // In this mode a scatter is placed only if its y does not exceed the AssetMap
                    // row count.
                    if (item.y <= point) placeSymbol(item.x, item.y, slideStep, true);
                }
            }
        } else if (SlotGameState.instance.secondaryOverlayActive || slideEnabled) {
            // Otherwise, with either flag set, every in-range scatter is placed without the y
            // check; with neither flag set, nothing is placed.
            for (int i = 0, n = SlotGameState.instance.scatterRecords.size; i < n; i++) {
                GridPoint item = SlotGameState.instance.scatterRecords.get(i);
                if (groupIndex == -1 || item.x >= groupIndex * theme.row && item.x < (groupIndex + 1) * theme.row) {
                    placeSymbol(item.x, item.y, slideStep, true);
                }
            }
        }
    }

    @Override
    protected void layoutReel(int index, int scrollOffset) {
        SpinResult result = SlotGameState.instance.winLines.getValueAt(index);
        int line = SlotGameState.instance.winLines.getKeyAt(index);
        // Turns the global key into a line within one board; e.g. key 27 with 20 pay lines uses
        // payLines[7].
        line = line % theme.payLines.length;
        if (line >= theme.payLines.length) return;
        int[] lineDef = theme.payLines[line];
        int num = result.num;
        // Shows the first result.num positions of the line, taking lineDef[i] for step i.
        for (int i = 0; i < num; i++) {
            int row = lineDef[i];
            showSymbolInner(row, i, scrollOffset, AssetMap.getInstance().isEnabled(), true);
        }
    }


}
