/*
 * Holds a mutable 2D float coordinate; only x can be changed after construction.
 */
package com.valtavik.godlike.slot.network.util;

public class Point {
    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }
}
