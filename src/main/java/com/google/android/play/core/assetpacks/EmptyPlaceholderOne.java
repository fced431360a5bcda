/*
 * Declares no members; PackBuilder's constructor accepts one and ignores it.
 */
package com.google.android.play.core.assetpacks;

public final class EmptyPlaceholderOne {
}
