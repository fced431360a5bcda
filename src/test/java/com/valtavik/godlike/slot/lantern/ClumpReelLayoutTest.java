/*
 * Loads the lantern theme's reel strip file through ReelConfigLoader into a ClumpReelLayout with a
 * default ThemeData. It then builds windows with generateWindow at every stop from 0 to 21, the
 * same stop on all five reels, and requires that no cell holds -1.
 */
package com.valtavik.godlike.slot.lantern;

import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.files.FileHandle;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;

import java.io.File;

import org.junit.Test;

public class ClumpReelLayoutTest {
    @Test
    public void theLanternStripsPlaceholdersNeverReachTheWindow() {
        ClumpReelLayout layout = new ClumpReelLayout(new ReelConfigLoader(new FileHandle(new File("src/main/assets/themes/33lantern/lantern001.txt"))), new ThemeData());
        layout.init();
        // Reels 1 and 2 of the main set hold -1 placeholders; every window over them shows rolled symbols instead.
        for (int stop = 0; stop < 22; stop++) {
            int[][] window = layout.generateWindow(0, new int[]{stop, stop, stop, stop, stop}, 5, 5);
            for (int[] reel : window) {
                for (int symbol : reel) {
                    // The message names the stop, so a failure shows which window still held a
                    // placeholder.
                    assertNotEquals("stop " + stop, -1, symbol);
                }
            }
        }
    }
}
