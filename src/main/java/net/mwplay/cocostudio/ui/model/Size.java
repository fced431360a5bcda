/*
 * A plain pair of public float fields, X and Y, with no methods.
 */
package net.mwplay.cocostudio.ui.model;

public class Size {
    public float X;
    public float Y;
}
