/*
 * A deprecated interface with one boolean query for implementers to supply.
 */
package com.google.android.play.core.missingsplits;

@Deprecated
public interface Ooooo_2 {
    @Deprecated
    boolean Ooooo();
}
