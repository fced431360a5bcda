/*
 * Two-value direction enum in the reel package: Forwards or Backwards.
 */
package com.valtavik.godlike.slot.reel;

public enum Direction {
    Forwards, Backwards
}
