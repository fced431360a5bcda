/*
 * Keeps a rows-by-cols array of Spine symbol actors on gameDataTable, plus an int flag per cell: 1
 * when the cell is shown and 0 when hidden. Cells are addressed by the flat index r * cols + c
 * throughout. The constructor positions the table and allocates arrays but creates no actors, so
 * createSymbols must run before showSymbol, setSymbolShown or applyPattern, which dereference
 * them. hideAll skips missing actors, and applyPattern sets each cell from a 0/1 matrix through
 * setSymbolShown.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

/**
 * Manages a grid of symbol actors for bonus/free game displays.
 * Handles positioning, animation (show/hide), and pattern-based visibility.
 */
public class SymbolGrid extends ActorWrapper implements CellGrid {
    protected final ThemeData theme;
    protected int rows;
    protected int cols;

    /**
     * Per-cell shown flag, read by getCell and kept in step with actor visibility.
     */
    protected final int[] shownFlags;
    protected final SpineActor2[] symbols;

    /**
     * Cell centre coordinates inside gameDataTable, filled by createSymbols and reused by
     * setSymbolShown to reset a hidden symbol's position.
     */
    protected float[] colX;
    protected float[] rowY;

    /**
     * Table position captured at construction, after it is placed.
     */
    protected float startX;
    protected float startY;

    public SymbolGrid(ThemeData theme) {
        this(theme, theme.row, theme.col);
    }

    /**
     * No bounds check; an out-of-range cell throws.
     */
    public int getCell(int r, int c) {
        return shownFlags[r * cols + c];
    }

    /**
     * Columns are centred about x = 0 using theme.col: with width 100 and 5 columns, centres run
     * from -200 to 200. Rows stack upward from y = 0 at half-cell offsets, e.g. 50, 150, 250 for
     * height 100. The local startX shadows the field.
     */
    protected void createSymbols(String symbolAsset) {
        float width = theme.cellSize.x;
        float height = theme.cellSize.y;
        float startX = -(theme.col - 1) / 2f * width;
        for (int r = 0; r < rows; r++) {
            rowY[r] = height * (r + 0.5f);
            for (int c = 0; c < cols; c++) {
                colX[c] = c * width + startX;
                SpineActor2 symbol = AssetLoader.loadSpineFromManager(symbolAsset, theme.getManager());
                symbol.setPosition(colX[c], rowY[r], Align.center);
                symbols[r * cols + c] = symbol;
                shownFlags[r * cols + c] = 0;
                symbol.setVisible(false);
                gameDataTable.addActor(symbol);
            }
        }
    }

    /**
     * Loops "show" directly, without the "in" animation that setSymbolShown plays.
     */
    protected void showSymbol(int r, int c) {
        symbols[r * cols + c].setAnimation("show", true);
        symbols[r * cols + c].setVisible(true);
        shownFlags[r * cols + c] = 1;
    }

    /**
     * Skips null actors, so it is usable before createSymbols; flags are cleared in every case.
     */
    public void hideAll() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (symbols[r * cols + c] != null)
                    symbols[r * cols + c].setVisible(false);
                shownFlags[r * cols + c] = 0;
            }
        }
    }

    public SymbolGrid(ThemeData theme, int rows, int cols) {
        this.theme = theme;
        this.rows = rows;
        this.cols = cols;

        Vector2 center = theme.reelPosCenter;
        // Places the table's origin at the reel centre's x and the bottom edge of the reel area.
        gameDataTable.setPosition(center.x, center.y - theme.reelsSize.y / 2f);

        gameDataTable.setTouchable(Touchable.disabled);

        shownFlags = new int[rows * cols];
        symbols = new SpineActor2[rows * cols];

        colX = new float[cols];
        rowY = new float[rows];

        startX = gameDataTable.getX();
        startY = gameDataTable.getY();
    }

    /**
     * A null pattern leaves the grid unchanged; cells outside a short or ragged pattern, and any
     * value other than 1, are hidden.
     */
    public void applyPattern(int[][] pattern) {
        if (pattern == null)
            return;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (r < pattern.length && c < pattern[r].length && pattern[r][c] == 1) {
                    setSymbolShown(r, c, true);
                } else {
                    setSymbolShown(r, c, false);
                }
            }
        }
    }

    /**
     * Returns true only when a hidden symbol is newly revealed. The guard rejects only flat
     * indices past the array end. Hiding stops actions and snaps the actor back to its cell
     * centre. Revealing plays "in" then loops "show" only if the actor was not already visible, so
     * repeated calls do not restart it.
     */
    public boolean setSymbolShown(int r, int c, boolean show) {
        boolean shown = false;
        if (r * cols + c >= symbols.length)
            return false;
        if (!show) {
            symbols[r * cols + c].setVisible(false);
            symbols[r * cols + c].clearActions();
            symbols[r * cols + c].setPosition(colX[c], rowY[r], Align.center);
            shownFlags[r * cols + c] = 0;
            shown = false;
        } else {
            if (!symbols[r * cols + c].isVisible()) {
                SlotUtils.playSpineAnimation(symbols[r * cols + c], "in", "show", true);
                shown = true;
            }
            symbols[r * cols + c].setVisible(true);
            shownFlags[r * cols + c] = 1;
        }
        return shown;
    }
}
