package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 17: tile17 opens its slot screen; a spin that asks the stand-in for a scatter shows the free-spin begin dialog,
 * whose button plays the transition to the free background and the free spins, uncharged; the end dialog's button
 * returns to the normal background with the free game's win on the stand-in's balance and the coin label, and the
 * back button (BackUp) leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme17Test {
    static final String THEME17 = "com.valtavik.godlike.slot.freespin4.FreeSpinGameScreen";

    @Test
    public void tile17PlaysItsFreeSpins() throws Exception {
        Theme16Test.playsFreeSpins("17", THEME17);
    }
}
