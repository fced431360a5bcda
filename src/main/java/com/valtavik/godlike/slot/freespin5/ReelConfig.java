package com.valtavik.godlike.slot.freespin5;

import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Reel size, scatter id and minimum bet of the loaded bank theme, read by the win effects.
 */
public class ReelConfig {
    public static int col;
    public static int row;
    public static int scatter;
    public static int betMin;

    public static void load(ThemeData theme) {
        col = theme.col;
        row = theme.row;
        scatter = theme.scatter;
        betMin = theme.betMin;
    }
}
