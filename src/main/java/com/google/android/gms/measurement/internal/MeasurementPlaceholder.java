/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.google.android.gms.measurement.internal;

public final class MeasurementPlaceholder {
}
