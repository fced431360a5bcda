/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.valtavik.godlike.slot.analytics;

public interface Marker {
}
