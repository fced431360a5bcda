/*
 * Axis-aligned rectangle of grid cells for one bonus shape, with start inclusive and end
 * exclusive, so end is start plus the width in columns and the height in rows. The overlap test
 * and the centres both rely on these half-open bounds, and the raw shape id is folded into a
 * smaller shape type.
 */
package com.valtavik.godlike.slot.bonus10;

import com.valtavik.godlike.slot.background.bonus.GridPosition;

public class DynamiteBlock {
    public int shapeType;
    public GridPosition size;
    public GridPosition start;
    public GridPosition end;

    /**
     * Width counts columns and height counts rows; for example, start col 1, row 0 with width 2
     * and height 3 gives end col 3, row 3.
     */
    public DynamiteBlock(int type, int width, int height, GridPosition start) {
        shapeType = shapeTypeOf(type);
        size = new GridPosition(width, height);
        this.start = start;
        end = new GridPosition(start.col + width, start.row + height);
    }

    /**
     * Midpoint of the half-open span, so rows 0 to 3 centre at 1.5.
     */
    public float centerY() {
        return (start.row + end.row) / 2f;
    }

    public float centerX() {
        return (start.col + end.col) / 2f;
    }

    /**
     * Strict comparisons against the exclusive ends mean blocks that only share an edge do not
     * overlap: a block ending at col 2 and one starting at col 2 return false.
     */
    public boolean overlaps(DynamiteBlock dynamiteblock) {
        return start.row < dynamiteblock.end.row &&
                end.row > dynamiteblock.start.row &&
                start.col < dynamiteblock.end.col &&
                end.col > dynamiteblock.start.col;
    }

    @Override
    public String toString() {
        return "start=[" + start.row + "," + start.col + "]  pos[" + size.row + "," + size.col + "]";
    }

    /**
     * Maps ids 0 to 44 onto types 0 to 19 by range; ids 30 to 34 each get their own type (32 gives
     * 12), and any id outside 0 to 44 gives -1.
     */
    protected int shapeTypeOf(int i) {
        if (i == 0) {
            return 0;
        }
        if (i == 1 || i == 2) {
            return 1;
        }
        if (i >= 5 && i <= 7) {
            return 2;
        }
        if (i == 12 || i == 13) {
            return 3;
        }
        if (i == 14 || i == 15) {
            return 4;
        }
        if (i == 3 || i == 4) {
            return 5;
        }
        if (i >= 8 && i <= 11) {
            return 6;
        }
        if (i >= 16 && i <= 21) {
            return 7;
        }
        if (i >= 22 && i <= 25) {
            return 8;
        }
        if (i >= 26 && i <= 29) {
            return 9;
        }
        if (i >= 30 && i <= 34) {
            return i - 30 + 10;
        }
        if (i == 35 || i == 36) {
            return 15;
        }
        if (i == 37 || i == 38) {
            return 16;
        }
        if (i == 39 || i == 40) {
            return 17;
        }
        if (i == 41 || i == 42) {
            return 18;
        }
        return (i == 43 || i == 44) ? 19 : -1;
    }
}
