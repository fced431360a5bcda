/*
 * Mutable three-coordinate integer point with a readable toString. It has no equals or hashCode,
 * so points compare by identity.
 */
package com.valtavik.godlike.slot.model;

public class GridPoint3 {
    public int x;
    public int y;
    public int z;

    public GridPoint3(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }

}
