/*
 * Lays out a slot reel grid and marks winning and overlay cells through a subclass-supplied
 * placeSymbol. The constructor sizes and positions the inherited table from the theme, then
 * precomputes cell-centre coordinates. refreshAll walks every win-line entry in the shared
 * SlotGameState, then places cells from bonusRecords and scatterRecords when the expand or slide
 * flags are set. Every placement funnels into the abstract four-argument placeSymbol.
 */
package com.valtavik.godlike.slot.reel.view;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.model.AssetMap;

public abstract class AbstractReelGroup extends ActorWrapper {


    protected boolean expandEnabled = false;
    protected boolean slideEnabled = false;
    protected boolean reverseEnabled = false;

    protected int[][] cellIndices;

    public ThemeData theme;

    /**
     * 列坐标
     */
    protected float[] colPositions;
    /**
     * 行坐标
     */
    protected float[] rowPositions;

    /**
     * 单元格大小
     */
    protected Vector2 cellSize;
    /**
     * Passed as reelChange when placing bonusRecords cells, as slideStep is for scatterRecords
     * cells.
     */
    protected int expandStep = 1;
    protected int slideStep = 1;

    public AbstractReelGroup(ThemeData theme, AssetManager stage) {
        this.theme = theme;
        gameDataTable.setTransform(false);
        gameDataTable.setTouchable(Touchable.disabled);
        gameDataTable.setSize(theme.reelsSize.x, theme.reelsSize.y);
        gameDataTable.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y);
        // cellSize must be assigned before initGrid, which reads it to offset each coordinate to
        // the cell centre.
        cellSize = theme.cellSize;


        initGrid(theme);

    }


    /**
     * 放置第一组叠加格子（只放行号不超过转轴数的格子）
     */
    protected void getReelCount() {
        // Runs when either the bonus state or expandEnabled is set. The row limit is inclusive:
        // with a count of 3, rows 0 to 3 are placed.
        if (SlotGameState.instance.bonusActive || expandEnabled) {
            int symbolType = AssetMap.getInstance().getReelCount();
            for (int i = 0, length = SlotGameState.instance.bonusRecords.size; i < length; i++) {
                GridPoint item = SlotGameState.instance.bonusRecords.get(i);
                if (item.y <= symbolType) {
                    placeSymbol(item.x, item.y, expandStep, true);
                }
            }
        }
    }


    /**
     * Uses a reelChange of 1.
     */
    protected void layoutReel(int reelIndex) {
        layoutReel(reelIndex, 1);
    }

    protected void initGrid(ThemeData theme) {
        // Indexed [row][col], the reverse of the (col, row) order used by the positions.
        cellIndices = new int[theme.row][theme.col];
        colPositions = new float[theme.col];
        rowPositions = new float[theme.row];
        // 计算每个单元格的中点坐标
        for (int col = 0; col < theme.col; col++) {
            // Example: getPosX(col) of 100 and a cell width of 80 give a centre of 140.
            colPositions[col] = theme.getPosX(col) + cellSize.x / 2;
        }
        for (int row = 0; row < theme.row; row++) {
            rowPositions[row] = theme.getPosY(row) + cellSize.y / 2;
        }
    }

    protected void refreshAll() {
        // Indexes winLines by position, not key, so each entry is laid out once before any
        // overlay.
        for (int i = 0, length = SlotGameState.instance.winLines.size; i < length; i++) {
            layoutReel(i);
        }
        if (expandEnabled) {
            getReelCount();
        }
        if (slideEnabled) {
            getPicMap();
        }
    }

    protected void getScatterCount() {

    }

    /**
     * 放置第二组叠加格子；开启 reverseEnabled 时只放行号不超过行数的格子
     */
    protected void getPicMap() {
        // Only when both flags hold are cells filtered by the row count, inclusively. Otherwise
        // either flag alone places every scatter cell unfiltered.
        if (SlotGameState.instance.secondaryOverlayActive && reverseEnabled) {
            int symbolType = AssetMap.getInstance().getRowCount();
            for (int i = 0, length = SlotGameState.instance.scatterRecords.size; i < length; i++) {
                GridPoint item = SlotGameState.instance.scatterRecords.get(i);
                if (item.y <= symbolType) {
                    placeSymbol(item.x, item.y, slideStep, true);
                }
            }
        } else if (SlotGameState.instance.secondaryOverlayActive || slideEnabled) {
            for (int i = 0, length = SlotGameState.instance.scatterRecords.size; i < length; i++) {
                GridPoint item = SlotGameState.instance.scatterRecords.get(i);
                placeSymbol(item.x, item.y, slideStep, true);
            }
        }
    }


    protected void layoutReel(int reelIndex, int reelChange) {
        SpinResult value = SlotGameState.instance.winLines.getValueAt(reelIndex);
        int key = SlotGameState.instance.winLines.getKeyAt(reelIndex);

        if (theme.payLines != null) {
            // Keys with no matching pay line are skipped silently.
            if (key >= theme.payLines.length) return;
            int[] axisList = theme.payLines[key];
            for (int i = 0, length = value.num; i < length; i++) {
                // The pay line supplies the row for each of the first value.num reels. With num 3,
                // reels 0, 1 and 2 are marked.
                placeSymbol(axisList[i], i, reelChange, AssetMap.getInstance().isEnabled());
            }
        } else {
            // Without pay lines, each of the first value.num reels is scanned up to its own
            // height. A cell is marked if it holds the winning type or passes isFirstReel.
            int[][] tableData = SlotGameState.instance.reelTable;
            int[] reelLengthSet = SlotGameState.instance.reelHeights;
            int symbolType = value.type;
            for (int i = 0, length = value.num; i < length; i++) {
                for (int k = 0; k < reelLengthSet[i]; k++) {
                    if (tableData[i][k] == symbolType || AssetMap.getInstance().isFirstReel(tableData[i][k])) {
                        placeSymbol(k, i, reelChange, AssetMap.getInstance().isEnabled());
                    }
                }
            }
        }
    }

    protected void placeSymbol(int reel, int index, int reelChange) {
        // Defaults enabled to true.
        placeSymbol(reel, index, reelChange, true);
    }

    protected abstract void placeSymbol(int reel, int index, int reelChange, boolean enabled);

    protected void onReset() {
    }
}
