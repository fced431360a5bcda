/*
 * An empty final class with no fields, methods or declared constructor.
 */
package com.google.android.play.core.assetpacks;

public final class EmptyPlaceholderTwo {
}
