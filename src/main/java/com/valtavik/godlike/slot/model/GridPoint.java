/*
 * Integer grid point with value-based equals and hashCode, so points can be used as map keys or
 * set members. Adjacency means the two points differ by exactly one step horizontally or
 * vertically.
 */
package com.valtavik.godlike.slot.model;

import java.util.Objects;

public class GridPoint {
    public int x;
    public int y;

    public GridPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public boolean isAdjacent(GridPoint e)
    {
        // The sum of the absolute coordinate differences must be exactly 1. For example, (2,3) and
        // (2,4) give 0+1=1 and are adjacent. (2,3) and (3,4) give 2 and are not, so diagonal
        // neighbours never count.
        return Math.abs(x - e.x) + Math.abs(y - e.y) == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GridPoint gridPoint = (GridPoint) o;
        return x == gridPoint.x && y == gridPoint.y;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }

}
