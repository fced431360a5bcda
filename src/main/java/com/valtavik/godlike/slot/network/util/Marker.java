/*
 * Empty interface with no methods; it declares no behavior of its own.
 */
package com.valtavik.godlike.slot.network.util;

public interface Marker {
}
