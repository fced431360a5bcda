package com.valtavik.godlike.slot.ui.wheel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * {@link SymbolGrid} for the base (normal) spin mode.
 *
 * <p>Adds scatter and bonus-symbol feedback on top of the parent class:
 * <ul>
 *   <li>Normal mode — shows landed scatter and bonus symbols and plays a
 *       sound via {@link EventBus}; the scatter sound rises with each hit.</li>
 *   <li>Bonus mode — shows the landed cell when its entry in
 *       {@link BonusMode#bonusValues} is a bonus or scatter symbol.</li>
 * </ul>
 */
public class NormalReelEffect extends SymbolGrid {
    /** Scatter hits so far; picks the scatter sound level. */
    private int spinCount;

    /**
     * bonusPending starts false. resetGrid clears it again together with the scatter count.
     */
    public NormalReelEffect(ThemeData themeData, AssetManager stage) {
        super(themeData, stage);
        this.bonusPending = false;
    }

    /**
     * Shows the scatter or feature symbols that landed on one reel.
     *
     * <p>In {@link GameMode#Normal} mode, scans the reel for scatter symbols
     * and bonus-mode scatters and plays the matching sound via {@link EventBus}.</p>
     *
     * <p>In {@link GameMode#Bonus} mode, shows the symbol at the given cell
     * when its {@link BonusMode#bonusValues} entry is a bonus or scatter symbol.</p>
     *
     * @param row reel index in normal mode, cell index in bonus mode
     */
    @Override
    protected void showWinRow(int row) {
        ThemeData theme = SlotGameState.instance.themeData;
        AssetMap map = AssetMap.getInstance();
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] grid = SlotGameState.instance.reelTable;
            // Rows outside the result grid are ignored rather than indexed.
            if (row < 0 || row >= grid.length) {
                return;
            }
            for (int col = 0; col < grid[row].length; col++) {
                if (map.isScatterWin(row, grid[row][col])) {
                    this.showSymbolInner(col, row, 0, map.supportsReel(row), true);
                    this.spinCount++;
                    // Scatter sound levels: the first hit plays 4, the second 5, and the third and
                    // later play 6. The count is cleared only in resetGrid.
                    EventBus.getInstance().playSound(1, this.spinCount <= 2 ? this.spinCount + 4 - 1 : 6);
                } else if (map.isBonusAndScatter(row, grid[row][col])) {
                    this.showSymbolInner(col, row, 0, map.getActor(), true);
                    EventBus.getInstance().playSound(1, 3);
                }
            }
        } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            int[][] values = BonusMode.getInstance().bonusValues;
            int bonusCol = theme.colBonus;
            // Splits the cell index by colBonus. Example: with colBonus 3, row 7 gives col 2 and
            // index 1, and reelIdx = colCount*2+1.
            int col = row / bonusCol;
            int index = row % bonusCol;
            int reelIdx = this.colCount * col + index;
            if (values != null && row >= 0 && reelIdx < values.length
                    && map.isBonusOrScatter(row, values[reelIdx][0])) {
                this.showSymbolInner(col, index, 0, map.getActor(), true);
            }
        }
    }

    /**
     * Resets the grid and clears the scatter counter.
     */
    @Override
    protected void resetGrid() {
        super.resetGrid();
        this.bonusPending = false;
        this.spinCount = 0;
    }

    /**
     * Keeps the grid vertically centred on the reels, shifted by half the
     * difference between {@code height} and {@code baseHeight}.
     *
     * @param width      new width (unused)
     * @param height     new height
     * @param baseWidth  reference width (unused)
     * @param baseHeight reference height
     */
    @Override
    public void onViewportChanged(float width, float height, float baseWidth, float baseHeight) {
        Actor actor = this.gameDataTable;
        ThemeData themeData = this.theme;
        // Bottom edge of the grid: reel centre minus half of the grid height. Example: centre 400,
        // cell height 100 and 3 rows give 250.
        float y = themeData.reelPosCenter.y - ((themeData.cellSize.y * themeData.row) / 2.0f);
        // Example: height 1080 with base 960 gives an offset of 60, so the grid moves down by 60.
        float offset = (height - baseHeight) / 2.0f;
        actor.setY(y - offset);
    }
}
