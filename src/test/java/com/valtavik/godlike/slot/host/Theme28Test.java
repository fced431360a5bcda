package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 28: a new guest opens tile28 (the lock free game's screen), one seeded spin is charged and settles on the
 * stand-in's balance, and its back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme28Test {
    static final String THEME28 = "com.valtavik.godlike.slot.screen.bonus.freegame.FreeGameScreen";

    @Test
    public void tile28EntersSpinsAndReturns() throws Exception {
        Theme26Test.enterSpinAndReturn("tile28", THEME28);
    }
}
