package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 13 (free mode): tile13 opens its slot screen; a spin is charged and settles; a forced scatter shows the
 * free-spin start dialog, whose button plays the scatter effect and turns the background to the free reels; the free
 * spins run uncharged to the end dialog, which pays their win; the back key returns to the lobby (theme 4's path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme13Test {
    @Test
    public void tile13SpinsIntoFreeSpins() throws Exception {
        Theme4Test.playsFreeSpins("13", "com.valtavik.godlike.slot.freemode.FreeModeSlot");
    }
}
