/*
 * Keeps its own copy of the given int array, so later writes to the caller's array don't reach
 * values.
 */
package com.valtavik.godlike.slot.model;

public class IntArrayHolder {
    public int[] values;

    public IntArrayHolder(int size, int[] initialValues)
    {
        values = new int[initialValues.length];

        System.arraycopy(initialValues, 0, values, 0, initialValues.length);
    }
}
