/*
 * Joins two or three strings with colons, presizing the builder to the exact result length.
 */
package com.google.android.play.core.assetpacks.OOOOO0O;

public final class OOoOO0_2 {
    public static String Ooooo(String first, String second) {
        // String.valueOf turns a null second part into "null", and the length is counted for that,
        // so "a" and null give "a:null".
        return new StringBuilder(first.length() + 1 + String.valueOf(second).length()).append(first).append(":").append(second).toString();
    }

    public static String Ooooo(String first, String second, String third) {
        return new StringBuilder(((first.length() + 2) + String.valueOf(second).length()) + String.valueOf(third).length()).append(first).append(":").append(second).append(":").append(third).toString();
    }
}
